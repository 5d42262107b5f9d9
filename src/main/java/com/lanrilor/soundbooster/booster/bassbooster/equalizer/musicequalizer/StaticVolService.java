/*
 * Foreground service that keeps a notification with a Stop action while the boost is active.
 * onCreate fetches the NotificationManager, then builds a broadcast PendingIntent for the action
 * "stoper.boss.ok", then calls startNotification, which needs both and moves the service to the
 * foreground. onStartCommand registers stopReceiver for the same action, so tapping Stop removes
 * the notification and stops the service. onDestroy unregisters that receiver.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class StaticVolService extends Service {
    NotificationManager notificationManager;
    /**
     * The channel id the builder posts to; it must match the channel created in startNotification.
     */
    String channelId = "volboos12";
    String channelName = "booschan12";

    Intent stopIntent;
    PendingIntent stopPendingIntent;

    @Override
    public void onCreate() {
        try {
            notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An action-only intent; the action must match the IntentFilter registered in
            // onStartCommand, or tapping Stop reaches nothing.
            stopIntent = new Intent("stoper.boss.ok");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 4 identifies this PendingIntent. Android 12 and later require a
                // mutability flag, so IMMUTABLE is set there, with UPDATE_CURRENT reusing an
                // existing one. Older versions use CANCEL_CURRENT, which replaces any earlier one.
                stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
            } else {
                stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        startNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 12 the export state is given explicitly, so the broadcast fired from the
        // notification action can be delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(stopReceiver, new IntentFilter("stoper.boss.ok"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(stopReceiver, new IntentFilter("stoper.boss.ok"));
        }
        // START_STICKY asks the system to recreate the service if it kills it; it then calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                try {
                    // true also removes the foreground notification, so the Stop action disappears
                    // along with the service.
                    stopForeground(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    @Override
    public void onDestroy() {
        try {
            // Caught because unregisterReceiver throws when the receiver was never registered, as
            // when onStartCommand never ran.
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startNotification() {
        Notification notification;
        try {
            // Channels exist from Oreo on; recreating one that already exists does not add a
            // second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }


            // Only a title and the Stop action are set; the notification has no content text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId)
                    .addAction(R.drawable.remv, getResources().getString(R.string.stop), stopPendingIntent)
                    .setContentTitle(getResources().getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.thumb_booster);

            notification = builder.build();
            // From Android 14 a foreground service must name its type when it starts, so the
            // special-use type is passed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // A fixed id, so each startForeground call updates the same notification.
                startForeground(947262754, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(947262754, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
