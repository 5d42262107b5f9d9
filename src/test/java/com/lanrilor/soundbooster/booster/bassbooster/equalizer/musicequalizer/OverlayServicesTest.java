/*
 * Exercises the overlay services and the screens that start them under Robolectric, with
 * DeviceEqualizer answering the equalizer's parameter queries. Tests find the overlay panels
 * through the window manager shadow, drive them with real touch events and seek bar changes, and
 * read private statics by reflection to check the audio effects. Time moves only when the main
 * looper is idled. Tests use that to step past posted service starts and the ten-second hold on
 * outside volume changes. The asserted numbers fit a music stream maximum of 15.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class OverlayServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Each test starts the app's process afresh, so VolBooster2 sets up its statics again. */
    @Before
    public void newProcess() {
        // VolBooster2 sets up its statics only while this flag is false, and static fields keep
        // their values from one test to the next, so the flag is reset before each test.
        ReflectionHelpers.setStaticField(VolBooster2.class, "initialization", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> overlays() {
        // The shadow lists every view currently added to the window manager; removeView takes a
        // view off the list.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private View overlay() {
        List<View> views = overlays();
        // Fails at once if a service added no panel or more than one.
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** A finger goes down at (0, 0), moves to (dx, dy) and lifts there. */
    private static void swipe(View view, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp and the finger starts at (0, 0), so the panel's touch
        // handling sees a displacement of exactly (dx, dy).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // No MOVE event is sent for a tap, so a zero swipe reaches the view as DOWN followed by
        // UP.
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx, dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    private static void tap(View view) {
        swipe(view, 0, 0);
    }

    /** Taps the foreground notification's Stop action and checks that the service stops itself. */
    private static void stopFromNotification(Service service) throws Exception {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title.toString());
        // Sending the action's PendingIntent delivers the Stop intent, and the idle lets the
        // service handle it.
        notification.actions[0].actionIntent.send();
        idle();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private PahliClass launchMainScreen() {
        prefs.edit().putBoolean("consent", true).putBoolean("consent_for_battery", true).apply();
        PahliClass activity = Robolectric.buildActivity(PahliClass.class).setup().get();
        // past the main screen's own EquService start and stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Forgets the services started so far, so the next getNextStartedService call returns only
        // what the test itself triggers.
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private void assertOverlayPermissionPathStarts(PahliClass activity, Runnable start, int requestCode, Class<?> service) {
        // With overlay permission off, the start call must open the system overlay settings for
        // this package and wait for a result under requestCode.
        ShadowSettings.setCanDrawOverlays(false);
        start.run();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        assertEquals(requestCode, request.requestCode);
        // The default of true makes this assert fail if Permission_given was never written as
        // false.
        assertFalse(prefs.getBoolean("Permission_given", true));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Nothing has started yet when the result arrives; the service start runs on a later
        // looper task.
        assertNull(shadowOf(app).getNextStartedService());
        idle();
        assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Permission_given is written about a second later, so the clock moves one second before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(prefs.getBoolean("Permission_given", false));
    }

    @Test
    public void startLoudnessAndStartEquAskForOverlayPermissionThenStartTheirServiceAfterTheInterstitial() {
        PahliClass activity = launchMainScreen();
        // startLoudness uses request code 0 and starts volumwaliService; startEqu uses 1 and
        // starts EquService.
        assertOverlayPermissionPathStarts(activity, () -> activity.startLoudness(null), 0, volumwaliService.class);
        assertOverlayPermissionPathStarts(activity, () -> activity.startEqu(null), 1, EquService.class);
    }

    @Test
    public void overlayResultWithoutPermissionStartsNothingButStillSetsPermissionGiven() {
        PahliClass activity = launchMainScreen();
        ShadowSettings.setCanDrawOverlays(false);
        for (int requestCode : new int[]{0, 1}) {
            prefs.edit().putBoolean("Permission_given", false).apply();
            // A cancelled result with permission still off shows the toast and starts no service,
            // but still sets Permission_given after the same one-second delay as the granted path.
            activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            idle();
            assertEquals("Permission Required", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedService());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(prefs.getBoolean("Permission_given", false));
        }

        ShadowSettings.setCanDrawOverlays(true);
        // With permission already granted, no settings page opens and the service starts on the
        // next looper pass.
        activity.startLoudness(null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idle();
        assertEquals(volumwaliService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void boosterOverlaySetsVolumeAndBoostAndFollowsOutsideVolumeChanges() {
        // startCommand(0, 1) passes no flags and start id 1; the panel is in place as soon as this
        // returns.
        volumwaliService service = Robolectric.buildService(volumwaliService.class).create().startCommand(0, 1).get();
        View panel = overlay();
        SeekBar volume = panel.findViewById(R.id.seekbar2);
        SeekBar boost = panel.findViewById(R.id.seekbar);
        // The boost bar's maximum comes from maxLoudAllowed, which is unset here, so its default
        // of 60 applies.
        assertEquals(60, boost.getMax());

        volume.setProgress(50);
        // 50 percent of 15 is 7.5, which is truncated to 7.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("50", ((TextView) panel.findViewById(R.id.progress2)).getText().toString());
        boost.setProgress(25);
        LoudnessEnhancer loudness = ReflectionHelpers.getStaticField(volumwaliService.class, "loudness");
        // Target gain is 80 mB per boost percent: 25 gives 2000, 30 gives 2400 and 0 gives 0.
        assertEquals(2000f, loudness.getTargetGain(), 0f);
        assertEquals("25", ((TextView) panel.findViewById(R.id.progress)).getText().toString());
        // Moving the boost bar creates only the loudness enhancer; the equalizer static stays
        // null.
        assertNull(ReflectionHelpers.getStaticField(volumwaliService.class, "equalizer"));
        boost.setProgress(0);
        loudness = ReflectionHelpers.getStaticField(volumwaliService.class, "loudness");
        assertEquals(0f, loudness.getTargetGain(), 0f);
        // as when the enhancer could not be created
        ReflectionHelpers.setStaticField(volumwaliService.class, "loudness", null);
        boost.setProgress(30);
        loudness = ReflectionHelpers.getStaticField(volumwaliService.class, "loudness");
        assertEquals(2400f, loudness.getTargetGain(), 0f);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // The service observes Settings.System, so this notification makes it reread the stream
        // volume: 12 × 100 / 15 = 80 percent.
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(80, volume.getProgress());

        // After onDestroy the observer is gone, so the outside change to 3 leaves the bar at 80.
        service.onDestroy();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(80, volume.getProgress());
    }

    @Test
    public void outsideVolumeChangesWaitWhileTheUserDragsAndTenSecondsAfter() {
        Robolectric.buildService(volumwaliService.class).create().startCommand(0, 1);
        SeekBar volume = overlay().findViewById(R.id.seekbar2);
        int before = volume.getProgress();
        // The listener is taken from the SeekBar's private field so the test can call start and
        // stop tracking directly, as a drag would.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(volume, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(volume);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(before, volume.getProgress());
        listener.onStopTrackingTouch(volume);
        // At 9900 ms after release the hold still applies; the extra 100 ms reaches ten seconds,
        // and the next change goes through to 80.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(before, volume.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(80, volume.getProgress());
    }

    @Test
    public void boosterOverlayCollapsesDragsClosesOpensSettingsAndStopsFromItsNotification() throws Exception {
        volumwaliService service = Robolectric.buildService(volumwaliService.class).create().startCommand(0, 1).get();
        View panel = overlay();
        View expander = panel.findViewById(R.id.expander);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        int x = params.x;
        int y = params.y;

        // A tap on the expander collapses the panel to the expander alone; a second tap restores
        // it without moving the window.
        tap(expander);
        assertEquals(View.GONE, panel.findViewById(R.id.seekbar).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.close).getVisibility());
        assertEquals(View.VISIBLE, expander.getVisibility());
        tap(expander);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.seekbar).getVisibility());
        assertEquals(x, params.x);

        // Dragging the panel body moves the window by the finger's displacement, here (60, 30).
        swipe(panel.findViewById(R.id.layoutBig), 60, 30);
        assertEquals(x + 60, params.x);
        assertEquals(y + 30, params.y);
        // A 19 px move on the expander moves the window and still toggles the panel like a tap; a
        // 20 px move only moves it. x ends at 60 + 19 + 20 = 99 past its start.
        swipe(expander, 19, 0);
        assertEquals(View.GONE, panel.findViewById(R.id.seekbar).getVisibility());
        swipe(expander, 20, 0);
        assertEquals(View.GONE, panel.findViewById(R.id.seekbar).getVisibility());
        assertEquals(x + 99, params.x);

        tap(panel.findViewById(R.id.settings));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(PahliClass.class.getName(), settings.getComponent().getClassName());
        // The main screen is started from a service context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Close removes the panel, but the service stays in the foreground until its
        // notification's Stop action.
        tap(panel.findViewById(R.id.close));
        assertTrue(overlays().isEmpty());
        stopFromNotification(service);
    }

    @Test
    public void equalizerOverlaySetsBandsSwitchesResetsClosesAndStopsFromItsNotification() throws Exception {
        EquService service = Robolectric.buildService(EquService.class).create().startCommand(0, 1).get();
        View panel = overlay();
        Equalizer eq = ReflectionHelpers.getStaticField(EquService.class, "eq");
        int[] labelIds = {R.id.slider_label_1, R.id.slider_label_2, R.id.slider_label_3, R.id.slider_label_4, R.id.slider_label_5};
        for (int i = 0; i < 5; i++) {
            // Each label is the reported centre frequency, formatted by milliHzToString.
            assertEquals(service.milliHzToString(DeviceEqualizer.CENTER_FREQS[i]), ((TextView) panel.findViewById(labelIds[i])).getText().toString());
        }

        ((SeekBar) panel.findViewById(R.id.slider_2)).setProgress(75);
        // Band level is −1500 + progress × 30, so 75 gives 750 and 50 gives the flat level 0.
        assertEquals(750, eq.getBandLevel((short) 1));

        CompoundButton enabled = panel.findViewById(R.id.enabledSwitch);
        enabled.setChecked(false);
        assertFalse(eq.getEnabled());
        enabled.setChecked(true);
        assertTrue(eq.getEnabled());

        SeekBar bassBoost = panel.findViewById(R.id.bass_boost);
        bassBoost.setProgress(500);
        // Bass boost strength follows the bar value directly: 500 gives 500.
        assertEquals(500, service.bb.getRoundedStrength());

        // Reset flattens the band and the bass boost in the effects and moves the bars to match:
        // the band bar goes back to 50 and the bass bar to 0.
        tap(panel.findViewById(R.id.reset));
        assertEquals(0, eq.getBandLevel((short) 1));
        assertEquals(50, ((SeekBar) panel.findViewById(R.id.slider_2)).getProgress());
        assertEquals(0, service.bb.getRoundedStrength());
        assertEquals(0, bassBoost.getProgress());

        tap(panel.findViewById(R.id.close));
        assertTrue(overlays().isEmpty());
        stopFromNotification(service);
        // onDestroy releases both effects, so any call on them afterwards throws
        // IllegalStateException.
        service.onDestroy();
        assertThrows(IllegalStateException.class, eq::getEnabled);
        assertThrows(IllegalStateException.class, service.bb::getEnabled);
    }

    @Test
    public void boostNotificationStopsItsServiceAndStopBoostResetsTheBoosterScreen() throws Exception {
        StaticVolService service = Robolectric.buildService(StaticVolService.class).create().startCommand(0, 1).get();
        stopFromNotification(service);

        VolBooster2 booster = Robolectric.buildActivity(VolBooster2.class).setup().get();
        SeekBar boost = booster.findViewById(R.id.boost_vol_seekBar);
        // Raising the booster screen's boost bar to 30 starts StaticVolService.
        boost.setProgress(30);
        assertEquals(StaticVolService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // stop_boost clears the boost, stops the service and also resets volume to 40 percent: 40
        // × 15 / 100 = 6.
        booster.stop_boost(null);
        assertEquals(0, boost.getProgress());
        assertEquals("0%", ((TextView) booster.findViewById(R.id.progress_boost)).getText().toString());
        assertEquals(40, ((SeekBar) booster.findViewById(R.id.seekbar_vol_2)).getProgress());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(StaticVolService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void percentAndStreamVolumeMapBothWaysTruncating() {
        volumwaliService.init(app);
        volumwaliService.setVolume(50);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        VolBooster2 booster = Robolectric.buildActivity(VolBooster2.class).setup().get();
        // Reading back truncates too: 7 × 100 / 15 = 46.67 gives 46, and 46 percent is 6.9, which
        // gives 6, so a round trip can lose a step.
        assertEquals(46, ((SeekBar) booster.findViewById(R.id.seekbar_vol_2)).getProgress());
        assertEquals("46%", ((TextView) booster.findViewById(R.id.progress_vol)).getText().toString());
        VolBooster2.setVolume(46);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void bandLabelsAreWholeHertzOrKilohertzFromMilliHertz() {
        // Both are built with new, outside any lifecycle, and the formatters still work on them.
        EquService service = new EquService();
        Eq2 screen = new Eq2();
        // Below 1000 mHz the label is empty. From 1 Hz labels are whole hertz, and from 1000000
        // mHz whole kilohertz, with fractions dropped (999999 gives 999Hz). EquService and Eq2
        // must agree on every case.
        for (String[] c : new String[][]{{"999", ""}, {"1000", "1Hz"}, {"999999", "999Hz"}, {"1000000", "1kHz"}}) {
            assertEquals(c[1], service.milliHzToString(Integer.parseInt(c[0])));
            assertEquals(c[1], screen.freqChanger(Integer.parseInt(c[0])));
        }
    }
}
