/*
 * Answers the parameter queries that Equalizer makes when it is constructed and when its bands are
 * read. Each answer is a buffer laid out as the framework reads it: two shorts for the range, one
 * short for a band level, one int for a centre frequency. Any other parameter falls back to
 * Robolectric's shadow.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The host's part: Robolectric's Equalizer knows only its band count, so tests that need a device's
 * equalizer add what one reports: a level range of -1500..1500 mB, flat bands and five centre
 * frequencies in milliHertz.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    static final int[] CENTER_FREQS = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // Read in native byte order to match how the framework packs keys; duplicate leaves the
        // caller's buffer position and order unchanged.
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                // flip sets the limit to the 4 bytes written and rewinds to 0, so the reader sees
                // both shorts, minimum first.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).flip());
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 0).flip());
            case Equalizer.PARAM_CENTER_FREQ:
                // The int at offset 4 is the band index, 0 to 4 here; a higher index throws
                // ArrayIndexOutOfBoundsException.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(CENTER_FREQS[key.getInt(4)]).flip());
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
