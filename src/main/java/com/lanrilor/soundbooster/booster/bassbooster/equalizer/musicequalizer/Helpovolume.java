/*
 * Only inflates the help layout; it keeps no state and registers no listeners, and the tests use
 * it as a plain activity to drive lifecycle events.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen: how to use the overlays, the booster and equalizer screens, designs and settings.
 */
public class Helpovolume extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpovolume);
    }
}
