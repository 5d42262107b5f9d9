/*
 * Checks the secondary screens and the overlay that volumwaliService adds: design choice, maximum
 * boost, help, equalizer and booster. Settings reach the other screens only through the default
 * preferences: VolDesign picks the overlay's look and maxLoudAllowed bounds both boost sliders.
 * The Equalizer and LoudnessEnhancer sit in static fields of Eq2 and VolBooster2, read here by
 * reflection, so they persist across activity instances within a test. Screens with an
 * interstitial must drop it on back and finish only in a task that the next idle runs.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * DeviceEqualizer is registered as a Robolectric shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Each test starts the app's process afresh, so VolBooster2 sets up its statics again. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(VolBooster2.class, "initialization", false);
    }

    /**
     * Runs only the main-looper tasks already due; delayed ones stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest view held by the window manager, which the tests take to be the overlay
     * the service just added; with no views the index is -1 and the call throws.
     */
    private View overlay() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().get(windowManager.getViews().size() - 1);
    }

    @Test
    public void chosenDesignIsTheOverlayStartedNext() {
        VolDesigns designs = Robolectric.buildActivity(VolDesigns.class).setup().get();
        // The design buttons are found by tag, so "3" picks design 3; the choice is stored as
        // VolDesign and the chooser closes.
        designs.findViewById(android.R.id.content).findViewWithTag("3").performClick();
        assertEquals(3, prefs.getInt("VolDesign", 1));
        assertTrue(designs.isFinishing());

        // Creating the service alone adds the overlay, and its background colour follows the
        // stored design.
        Robolectric.buildService(volumwaliService.class).create();
        assertEquals(0xFFBF360C, ((ColorDrawable) overlay().getBackground()).getColor());
    }

    @Test
    public void maximumBoostSetInSettingsBoundsBothBoosterSliders() {
        // With no stored value the maximum boost reads 60%, the same default the test passes to
        // getInt.
        Settingss settings = Robolectric.buildActivity(Settingss.class).setup().get();
        TextView value = settings.findViewById(R.id.max_boost_value);
        assertEquals("60%", value.getText().toString());
        ((SeekBar) settings.findViewById(R.id.max_boost_seekbar)).setProgress(80);
        // Moving the slider updates the label and the preference at once.
        assertEquals("80%", value.getText().toString());
        assertEquals(80, prefs.getInt("maxLoudAllowed", 60));

        // The booster screen and the overlay are built after the change, and each slider's max
        // becomes 80.
        VolBooster2 booster = Robolectric.buildActivity(VolBooster2.class).setup().get();
        assertEquals(80, ((SeekBar) booster.findViewById(R.id.boost_vol_seekBar)).getMax());
        Robolectric.buildService(volumwaliService.class).create();
        assertEquals(80, ((SeekBar) overlay().findViewById(R.id.seekbar)).getMax());
    }

    @Test
    public void helpOpensFromMainScreenWithItsText() {
        // Consent flags are seeded so that no dialog covers the main screen.
        prefs.edit().putBoolean("consent", true).putBoolean("consent_for_battery", true).apply();
        PahliClass main = Robolectric.buildActivity(PahliClass.class).setup().get();
        main.openHelpo(null);
        Intent help = shadowOf(main).getNextStartedActivity();
        // The help screen is built from the very intent PahliClass started. Its content is a
        // scrolling container whose first child shows help_text.
        Helpovolume screen = Robolectric.buildActivity(Helpovolume.class, help).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void equalizerScreenLabelsSetsSwitchesResetsAndShowsItsAds() {
        Eq2 screen = Robolectric.buildActivity(Eq2.class).setup().get();
        // Eq2 keeps the Equalizer in a static field, so this is the same object the screen drives.
        Equalizer equalizer = ReflectionHelpers.getStaticField(Eq2.class, "equalizer");
        int[] labels = {R.id.slider_label_1, R.id.slider_label_2, R.id.slider_label_3, R.id.slider_label_4, R.id.slider_label_5};
        String[] expected = {"60Hz", "230Hz", "910Hz", "3kHz", "14kHz"};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], ((TextView) screen.findViewById(labels[i])).getText().toString());
        }
        // slider_4 drives band 3, the fourth band, labelled 3kHz. Progress 50 gives level 0 (see
        // the reset below) and 90 gives 1200.
        SeekBar slider = screen.findViewById(R.id.slider_4);
        assertEquals(50, slider.getProgress());
        slider.setProgress(90);
        assertEquals(1200, equalizer.getBandLevel((short) 3));

        Switch enabled = screen.findViewById(R.id.enabledSwitch);
        assertTrue(enabled.isChecked());
        enabled.setChecked(false);
        assertFalse(equalizer.getEnabled());
        enabled.setChecked(true);
        assertTrue(equalizer.getEnabled());

        // reset_all returns the band to 0 and its slider to the middle, 50.
        screen.reset_all(null);
        assertEquals(0, equalizer.getBandLevel((short) 3));
        assertEquals(50, slider.getProgress());

        // As on the main screen, the native ad appears after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TemplateView template = screen.findViewById(R.id.my_template);
        assertEquals(View.VISIBLE, template.getVisibility());
        assertNotNull(template.getNativeAd());

        // Back press hands off the interstitial, so getAder becomes null, and finishes the screen
        // only in a posted task, which the idle runs.
        assertNotNull(screen.inters_ad.getAder());
        screen.back_press(null);
        assertNull(screen.inters_ad.getAder());
        assertFalse(screen.isFinishing());
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void boosterScreenSetsVolumeAndBoostAndShowsABannerFallingBackToTheSecondUnit() {
        // A music volume of 9 is shown as 60%, that is 9 of 15; setting 20% gives 15 × 20 / 100 =
        // 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        VolBooster2 screen = Robolectric.buildActivity(VolBooster2.class).setup().get();
        assertEquals("60%", ((TextView) screen.findViewById(R.id.progress_vol)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.seekbar_vol_2)).setProgress(20);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("20%", ((TextView) screen.findViewById(R.id.progress_vol)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.boost_vol_seekBar)).setProgress(30);
        // Boost sets the enhancer's target gain at 80 per percent: 30% gives 2400, and 20% later
        // gives 1600.
        LoudnessEnhancer enhancer = ReflectionHelpers.getStaticField(VolBooster2.class, "loud_enhancer");
        assertEquals(2400f, enhancer.getTargetGain(), 0f);
        assertEquals("30%", ((TextView) screen.findViewById(R.id.progress_boost)).getText().toString());
        // A second screen must reuse the static enhancer rather than create another.
        Robolectric.buildActivity(VolBooster2.class).setup();
        assertSame(enhancer, ReflectionHelpers.getStaticField(VolBooster2.class, "loud_enhancer"));
        ((SeekBar) screen.findViewById(R.id.boost_vol_seekBar)).setProgress(0);
        // Boost 0 sets the gain to 0.
        enhancer = ReflectionHelpers.getStaticField(VolBooster2.class, "loud_enhancer");
        assertEquals(0f, enhancer.getTargetGain(), 0f);
        // as when the enhancer could not be created
        ReflectionHelpers.setStaticField(VolBooster2.class, "loud_enhancer", null);
        ((SeekBar) screen.findViewById(R.id.boost_vol_seekBar)).setProgress(20);
        // When the field is null, moving the slider must create an enhancer and apply 20% as 1600.
        enhancer = ReflectionHelpers.getStaticField(VolBooster2.class, "loud_enhancer");
        assertEquals(1600f, enhancer.getTargetGain(), 0f);

        // The banner is added in a posted task, so idle before inspecting the container.
        idle();
        FrameLayout container = screen.findViewById(R.id.ad_view_container);
        assertEquals(screen.getString(R.string.Banner1), ((AdView) container.getChildAt(0)).getAdUnitId());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline the screen falls back to the BannerAdplus unit, leaving exactly one AdView in
        // the container, not two.
        VolBooster2 offline = Robolectric.buildActivity(VolBooster2.class).setup().get();
        idle();
        FrameLayout offlineContainer = offline.findViewById(R.id.ad_view_container);
        assertEquals(1, offlineContainer.getChildCount());
        assertEquals(screen.getString(R.string.BannerAdplus), ((AdView) offlineContainer.getChildAt(0)).getAdUnitId());

        // Back press is handled the same way as on the equalizer screen.
        assertNotNull(screen.InterAd.getAder());
        screen.back_press(null);
        assertNull(screen.InterAd.getAder());
        assertFalse(screen.isFinishing());
        idle();
        assertTrue(screen.isFinishing());
    }
}
