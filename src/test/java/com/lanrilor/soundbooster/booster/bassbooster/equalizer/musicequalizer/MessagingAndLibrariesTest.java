/*
 * Checks three things outside the audio screens: how MyFirebaseMessagingService handles a message
 * with and without a data payload, the ModInfo dialog from Fuck, and two coroutine helpers called
 * from Java. Each test builds its own inputs and calls onMessageReceived and the suspend functions
 * directly, without the messaging service's delivery or a coroutine launcher in between.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cyretix.Fuck;
import com.google.firebase.messaging.RemoteMessage;
import com.telriro.premiumhelper.InitActionPassThroughKt;
import com.telriro.premiumhelper.InitActionsAwaitKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferredKt;

@RunWith(RobolectricTestRunner.class)
public class MessagingAndLibrariesTest {
    /**
     * Robolectric's NotificationManager shadow records each posted notification so the tests can
     * inspect it.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void dataMessagePostsANotificationOpeningTheMainScreenNotificationOnlyMessagePostsNone() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle notificationOnly = new Bundle();
        // A bundle holding only gcm.notification keys makes a message with an empty data map; the
        // test expects nothing to be posted for it.
        notificationOnly.putString("gcm.notification.body", "Hello");
        service.onMessageReceived(new RemoteMessage(notificationOnly));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        Bundle data = new Bundle();
        // Any key without a gcm prefix lands in the data map, and that is enough for a
        // notification to be posted.
        data.putString("offer", "boost");
        service.onMessageReceived(new RemoteMessage(data));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(service.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.tryNow), posted.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent, so the
        // activity it opens can be checked.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PahliClass.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void modInfoDialogShowsOnceAndDonateOpensAChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fuck.ModInfo(activity);
        // The toast is shown by the same call that opens the dialog.
        assertEquals("Help for ModMaker", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The looper is idled after the neutral button's click before the started activity is
        // read.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT; that intent's data string is what
        // gets checked.
        assertEquals("https://donate.example/modmaker_pc", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // A second call must create no new dialog: the latest dialog is still the first one.
        Fuck.ModInfo(activity);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initActionsAreAwaitedInOrderAndPassedThrough() throws Exception {
        // runBlocking takes the lambda as its suspend block, and passing the lambda's continuation
        // lets Java call the suspend function. Both deferreds are already complete, so nothing
        // suspends, and the results come back in argument order.
        Object results = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                InitActionsAwaitKt.awaitInitActions(CompletableDeferredKt.CompletableDeferred(true), CompletableDeferredKt.CompletableDeferred(false), continuation));
        assertEquals(Arrays.asList(true, false), results);
        // The argument should come back unchanged; false is used so that a result that was always
        // true would fail.
        Object passed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                InitActionPassThroughKt.passInitActionResult(false, continuation));
        assertEquals(false, passed);
    }
}
