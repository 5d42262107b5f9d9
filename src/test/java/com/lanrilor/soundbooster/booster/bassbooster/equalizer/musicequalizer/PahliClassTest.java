/*
 * Drives PahliClass, the main screen, under Robolectric and checks its launch flow. It covers
 * which consent path runs (its own dialog or the consent form), and when native ads, sections and
 * EquService appear on the virtual clock. It also covers which screens open with or without an
 * interstitial, and when back press asks for a rating instead of finishing. Every test seeds and
 * reads the same default SharedPreferences the activity uses, so values stored before launch()
 * decide which dialogs appear. launch() runs only tasks already due, so delayed work happens only
 * through advance().
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PahliClassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences the activity itself reads and writes; a test starts
     * without any of its keys, so an unseeded launch counts as a first launch with no consent.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * UserMessagingPlatform's flags are static and outlive each activity, so a test that sets them
     * would change the consent path of every later test unless both go back to false here.
     */
    @After
    public void resetConsentStandIn() {
        UserMessagingPlatform.formRequired = false;
        UserMessagingPlatform.formAvailable = false;
    }

    /**
     * Creates, starts and resumes a fresh PahliClass, then runs the main-looper tasks already due;
     * tasks posted with a delay stay queued until advance() moves the clock, which lets the timing
     * tests see the state before and after each delay.
     */
    private PahliClass launch() {
        PahliClass activity = Robolectric.buildActivity(PahliClass.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private PahliClass launchWithConsent() {
        // apply() updates the in-memory preferences at once, so the launch that follows already
        // sees both flags and shows neither the consent dialog nor the battery dialog.
        prefs.edit().putBoolean("consent", true).putBoolean("consent_for_battery", true).apply();
        return launch();
    }

    /**
     * With no active network the activity treats itself as offline and no ad loads; the change
     * stays on the application's ConnectivityManager for the rest of the test, so every later
     * launch in it is offline too.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due on the way; calls
     * add up, so advance(2900) then advance(200) stands at 3100 ms after launch.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text, returning
     * null when none matches; contentEquals compares characters, so styled text matches too.
     */
    static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the next started activity off the shadow's queue and returns its class name, or null
     * when nothing was started; each call consumes one intent, so repeated calls check starts in
     * order.
     */
    private String nextActivity(PahliClass activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * With no stored consent the activity's own dialog shows; Accept must store consent, close the
     * dialog, show a loaded native ad with no clock advance and request POST_NOTIFICATIONS.
     */
    @Test
    public void ownConsentDialogAcceptedStoresConsentLoadsNativeAdAndAsksForNotifications() {
        PahliClass activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), "Accept").performClick();
        assertTrue(prefs.getBoolean("consent", false));
        assertFalse(dialog.isShowing());
        TemplateView template = activity.findViewById(R.id.my_template);
        assertEquals(View.VISIBLE, template.getVisibility());
        assertNotNull(template.getNativeAd());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void consentDeclinedClosesWithoutStoringAndPolicyLinkViewsPolicy() {
        PahliClass activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "Privacy policy").performClick();
        assertEquals("https://privacy-policy.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        button(dialog.getWindow().getDecorView(), "Decline").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // contains rather than getBoolean proves that Decline writes no consent key at all, not
        // even false.
        assertFalse(prefs.contains("consent"));
    }

    @Test
    public void requiredConsentFormShowsAndItsDismissalStoresConsent() {
        // A required form replaces the activity's own dialog: consent is stored during launch's
        // idle and no dialog is ever recorded.
        UserMessagingPlatform.formRequired = true;
        launch();
        assertTrue(prefs.getBoolean("consent", false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void availableFormWithoutRequiredConsentFallsBackToTheOwnDialog() {
        // An available form alone does not count: without formRequired the activity's own dialog
        // shows and nothing is stored.
        UserMessagingPlatform.formAvailable = true;
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.contains("consent"));
    }

    /**
     * With consent stored, the template stays gone at launch and shows a loaded ad once one second
     * has passed.
     */
    @Test
    public void storedConsentShowsNativeAdOnceLoadedRetryingEverySecondWhileNone() {
        PahliClass activity = launchWithConsent();
        assertNull(ShadowDialog.getLatestDialog());
        TemplateView template = activity.findViewById(R.id.my_template);
        assertEquals(View.GONE, template.getVisibility());
        advance(1000);
        assertEquals(View.VISIBLE, template.getVisibility());
        assertNotNull(template.getNativeAd());

        // Offline no ad ever loads: after 5000 ms the template is still gone and
        // countDownTimerNative has reached 5, one count per second of retrying (5000 / 1000 = 5);
        // consent is still stored, so no dialog interferes.
        goOffline();
        PahliClass offline = launch();
        advance(5000);
        assertEquals(View.GONE, offline.findViewById(R.id.my_template).getVisibility());
        assertEquals(5, offline.countDownTimerNative);
    }

    @Test
    public void firstLaunchShowsSectionsAtOnceLaterLaunchesInTwoWaves() {
        // firstTime is unset here, so this is the first launch: all four sections show at once and
        // firstTime is then stored as false.
        PahliClass first = launchWithConsent();
        for (int id : new int[]{R.id.volumeLayout, R.id.eqLayout, R.id.volumeLayout2, R.id.eqLayout2}) {
            assertEquals(View.VISIBLE, first.findViewById(id).getVisibility());
        }
        assertFalse(prefs.getBoolean("firstTime", true));

        // The second launch reads firstTime as false and delays the sections. Nothing shows at
        // 2900 ms; volumeLayout and eqLayout2 show by 3100 ms; eqLayout and volumeLayout2 show by
        // 3600 ms.
        PahliClass later = launch();
        advance(2900);
        assertEquals(View.GONE, later.findViewById(R.id.volumeLayout).getVisibility());
        advance(200);
        assertEquals(View.VISIBLE, later.findViewById(R.id.volumeLayout).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.eqLayout2).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.eqLayout).getVisibility());
        advance(500);
        assertEquals(View.VISIBLE, later.findViewById(R.id.eqLayout).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.volumeLayout2).getVisibility());
    }

    /**
     * EquService must start between 900 and 1100 ms after launch and stop between 1100 and 1500
     * ms; each getNext call consumes its entry, so the null checks prove that nothing happened
     * earlier.
     */
    @Test
    public void equServiceRunsFromOneSecondToOneAndAHalf() {
        launchWithConsent();
        advance(900);
        assertNull(shadowOf(app).getNextStartedService());
        advance(200);
        assertEquals(EquService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
        advance(400);
        assertEquals(EquService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Online, the target screen starts only after the interstitial, in a task that the next idle
     * runs. Offline there is no interstitial, so the screen starts during the call itself.
     */
    @Test
    public void screensOpenAfterTheInterstitialWhenLoadedAtOnceOtherwise() {
        PahliClass activity = launchWithConsent();
        activity.startLoudness2(null);
        assertNull(nextActivity(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VolBooster2.class.getName(), nextActivity(activity));
        // Stops are queued in order: opening the booster stops EquService first, then
        // volumwaliService.
        assertEquals(EquService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(volumwaliService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        activity.startEq2(null);
        assertNull(nextActivity(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Eq2.class.getName(), nextActivity(activity));

        goOffline();
        PahliClass offline = launch();
        offline.startLoudness2(null);
        assertEquals(VolBooster2.class.getName(), nextActivity(offline));
        offline.startEq2(null);
        assertEquals(Eq2.class.getName(), nextActivity(offline));
    }

    @Test
    public void settingsDesignsHelpShareAndPro() {
        PahliClass activity = launchWithConsent();
        // These handlers open their screens during the call, with no idle; openDesign also stops
        // volumwaliService.
        activity.openDesign(null);
        assertEquals(volumwaliService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(VolDesigns.class.getName(), nextActivity(activity));
        activity.startSettings(null);
        assertEquals(Settingss.class.getName(), nextActivity(activity));
        activity.openHelpo(null);
        assertEquals(Helpovolume.class.getName(), nextActivity(activity));

        // The share intent is an ACTION_SEND wrapped in a chooser, and its text begins with the
        // recommend_app string and carries this app's store link.
        activity.share_app_bt(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.recommend_app)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));

        // buyPro opens the pro package's store page and stores Rated as true, which, as the
        // back-press test shows, stops the rating dialog from being offered.
        activity.buyPro(null);
        assertEquals("market://details?id=com.lanrilor.soundbooster.equalizer.musicequalizer.pro", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("Rated", false));
    }

    /**
     * Back press finishes at once if any one condition fails: only one open, Rated true, or no
     * network. Preferences carry over between launches in a test, so the later launches need no
     * consent seeding.
     */
    @Test
    public void backFinishesUnlessOpenedThriceOnlineAndNotRated() {
        prefs.edit().putLong("timesOpen", 1).apply();
        PahliClass fewOpens = launchWithConsent();
        fewOpens.onBackPressed();
        assertTrue(fewOpens.isFinishing());

        prefs.edit().putLong("timesOpen", 5).putBoolean("Rated", true).apply();
        PahliClass rated = launch();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());

        prefs.edit().putBoolean("Rated", false).apply();
        goOffline();
        PahliClass offline = launch();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    /**
     * Five opens, online and not rated is the one case where back press shows the rate dialog with
     * the RaterAsk message instead of finishing.
     */
    @Test
    public void rateDialogNoSetsRatedAndRateFallsBackToStorePage() {
        prefs.edit().putLong("timesOpen", 5).apply();
        PahliClass activity = launchWithConsent();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.RaterAsk), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // AlertDialog buttons hand their click to a Handler message, so the listener runs only
        // during the idle that follows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("Rated", false));

        // Rated is cleared so the next launch shows the dialog again; its neutral button also
        // stores Rated and then finishes the activity.
        prefs.edit().putBoolean("Rated", false).apply();
        PahliClass again = launch();
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("Rated", false));
        assertTrue(again.isFinishing());
    }

    /**
     * With consent stored, timesOpen at 1 and consent_for_battery missing, launch shows the
     * battery dialog.
     */
    @Test
    public void batteryDialogOnceAfterConsentAndALaunch() {
        prefs.edit().putBoolean("consent", true).putLong("timesOpen", 1).apply();
        PahliClass activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // yes200 asks the system to exempt this package from battery optimizations and stores
        // consent_for_battery.
        dialog.findViewById(R.id.yes200).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
        assertTrue(prefs.getBoolean("consent_for_battery", false));

        // reset clears the recorded latest dialog, so the null below proves the next launch showed
        // none once the flag was stored.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().remove("consent_for_battery").apply();
        PahliClass declined = launch();
        // no200 stores the same flag without opening anything, so declining also ends the prompt
        // for good.
        ShadowDialog.getLatestDialog().findViewById(R.id.no200).performClick();
        assertNull(shadowOf(declined).getNextStartedActivity());
        assertTrue(prefs.getBoolean("consent_for_battery", false));

        prefs.edit().remove("consent_for_battery").apply();
        // If the package is already exempt, no dialog shows even though the flag is missing.
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * hasPermissions returns true for a null context or an empty list, and false as soon as one
     * listed permission is not granted; nothing is granted until grantPermissions runs.
     */
    @Test
    public void hasPermissionsIsFalseAtTheFirstMissingOne() {
        assertTrue(PahliClass.hasPermissions(null, Manifest.permission.POST_NOTIFICATIONS));
        assertTrue(PahliClass.hasPermissions(app));
        assertFalse(PahliClass.hasPermissions(app, Manifest.permission.POST_NOTIFICATIONS));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(PahliClass.hasPermissions(app, Manifest.permission.POST_NOTIFICATIONS));
    }
}
