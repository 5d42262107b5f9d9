/*
 * Receives push messages and, when one carries a data payload, posts a fixed local notification
 * whose text comes from string resources rather than from the message. onMessageReceived logs the
 * sender and payloads and hands data messages to handleNow, which calls sendNotification. Tapping
 * the notification opens PahliClass. Each method catches its own exceptions and does not rethrow
 * them.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgServicee";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.e(TAG, "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Message data payload: " + remoteMessage.getData());


                // Only data messages lead to a notification; a message with just a notification
                // payload is logged and nothing more.
                handleNow();

            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {

        }
    }

    private void handleNow() {
        try {
            Log.e(TAG, "Short lived task is done.");
            sendNotification();

        } catch (Exception e) {
        }
    }

    private void sendNotification() {


        try {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            Intent intent = new Intent(this, PahliClass.class);
            // If PahliClass is already in the task, the activities above it are cleared instead of
            // another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must state its mutability, so the flag is added only
            // there. FLAG_ONE_SHOT lets the intent fire once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT);
            }

            // Must equal the id of the channel created below, or Oreo and later will not show the
            // notification.
            String channelId = "54631895Speedo";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.audio)
                            .setLargeIcon(bm)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.tryNow))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            // Channel creation has its own try, so a failure here still lets notify run below.
            try {
                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "LanriLorProGood",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {

            }

            // The id is fixed, so each new notification replaces the earlier one instead of adding
            // another.
            notificationManager.notify(1056338756, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
