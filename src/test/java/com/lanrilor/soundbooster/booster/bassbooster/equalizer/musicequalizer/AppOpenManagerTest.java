/*
 * Drives AppOpenManager under Robolectric. One test walks a trip to the background and back,
 * watching the loading dialog and the cached app-open ad; the other makes the first fetch fail so
 * the fallback ad unit can be seen. Private state is read by reflection, and time moves only when
 * the main looper is idled.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * The runner creates the manifest's MyApplication, so the cast holds and appOpenManager is the
     * instance created at startup.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private AppOpenAd cachedAd() {
        return ReflectionHelpers.getField(app.appOpenManager, "appOpenAd");
    }

    /** The only test that starts ProcessLifecycleOwner: androidx keeps it once per process. */
    @Test
    public void firstStartOnlyFetchesAReturnShowsTheLoaderThenTheAd() {
        // Installs androidx startup so that ProcessLifecycleOwner exists and process ON_START
        // events reach the manager.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        ActivityController<Helpovolume> screen = Robolectric.buildActivity(Helpovolume.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A first start with no ad cached only fetches one and creates no dialog.
        assertNull(app.appOpenManager.alertDialog);
        AppOpenAd fetched = cachedAd();
        assertEquals("YOUR_APP_OPEN_AD_UNIT_ID_1", fetched.getAdUnitId());

        screen.pause().stop();
        // The 1000 ms wait outlasts ProcessLifecycleOwner's delay before it reports the process
        // stopped, so the following start counts as a return from the background.
        advance(1000);
        screen.start().resume();
        assertTrue(app.appOpenManager.alertDialog.isShowing());
        // The dialog is still up at 490 ms and gone by 500 ms. The ad is still cached just before
        // that point, and a new one has replaced it afterwards.
        advance(490);
        assertTrue(app.appOpenManager.alertDialog.isShowing());
        assertTrue(app.appOpenManager.isAdAvailable());
        advance(10);
        assertFalse(app.appOpenManager.alertDialog.isShowing());
        assertNotSame(fetched, cachedAd());
    }

    @Test
    public void aFailedFetchFallsBackToTheSecondUnit() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network, the fetch fails. runOneTask runs a single queued task and leaves
        // later ones pending, so the empty cache can be checked before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.appOpenManager.fetchAd();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(cachedAd());
        // Once the network is back, the pending work completes and the ad now cached comes from
        // the second unit.
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_APP_OPEN_AD_UNIT_ID_2", cachedAd().getAdUnitId());
    }
}
