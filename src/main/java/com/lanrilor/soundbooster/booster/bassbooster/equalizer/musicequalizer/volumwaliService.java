/*
 * Shows a floating overlay panel with two sliders: one sets the music stream volume as a
 * percentage of its maximum, and the other applies a gain boost through a LoudnessEnhancer or,
 * below KitKat, an Equalizer that raises every band. onCreate sets up preferences, the
 * notification manager and a stop PendingIntent, then inflates and adds the overlay window, starts
 * a foreground notification whose action sends the stop broadcast, and registers a settings
 * observer that copies the current music volume back into the volume slider. The AudioManager,
 * context and audio effects are static fields shared with the static init, checkBoost, boost and
 * setVolume helpers, and only init or init2 assign the AudioManager. onStartCommand registers the
 * receiver for the stop broadcast, and onDestroy unregisters the observer and receiver, releases
 * the effects and removes the overlay.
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
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

public class volumwaliService extends Service {
    private LinearLayout loudnessLayout;
    private WindowManager.LayoutParams imageWindowParams;
    private WindowManager windowManager;
    private LayoutInflater inflater;
    /**
     * Screen size in pixels, filled by getDisplaymetrics before addBubbleView uses it to place the
     * window; both stay 0 if reading the display fails.
     */
    private int heightOfDev, widthOfDev;
    NotificationManager notificationManager;
    String channelId = "boosterstylerisawesome";
    String channelName = "channelbhootpaisywala";
    SharedPreferences sharedPreferences;
    Intent stopIntent;
    PendingIntent stopPendingIntent;
    SharedPreferences.Editor editor;
    /**
     * Drag state shared by all four touch listeners: ACTION_DOWN stores the raw touch point and
     * the window's x and y, and ACTION_MOVE adds the finger's offset to that stored position.
     */
    private int x_init_margin;
    private int y_init_margin;
    private int x_init_cord;
    private int y_init_cord;
    View close, expander, settings, vol_icon, booster_icon, layoutBig;
    SeekBar bubbleSeekBar, bubbleSeekBar2;
    TextView progressText, progressText2;
    /**
     * While true, the settings observer writes the system music volume into the volume slider. It
     * is cleared when the user starts dragging that slider and set again 10 seconds after release,
     * so the observer's recomputed, rounded-down percentage does not move the slider under the
     * finger. For example, with a maximum of 15, slider value 50 sets index 7, which the observer
     * would read back as 46.
     */
    boolean changefromSystem = true;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the service; it
     * delivers observer callbacks and the delayed reset of changefromSystem.
     */
    final Handler handler = new Handler();
    SettingsContentObserver settingsContentObserver;

    @Override
    public void onCreate() {
        try {
            // Runs first because addBubbleView reads the music volume through the static
            // AudioManager that init assigns.
            init(volumwaliService.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Must be set before addAllViews, because addBubbleView reads the VolDesign and
            // maxLoudAllowed preferences from it.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = sharedPreferences.edit();
        } catch (Exception ignored) {

        }

        try {
            notificationManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The action string must match the IntentFilter registered in onStartCommand so the
            // notification's stop action reaches stopReceiver.
            stopIntent = new Intent("stop.volumbooster.yess");
            // From Android 12 a PendingIntent has to declare its mutability, so FLAG_IMMUTABLE is
            // added there; older versions cancel any earlier PendingIntent with request code 4 and
            // create a new one.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Read before addAllViews because the overlay's start position is computed from the
            // screen size.
            getDisplaymetrics();
            // Also starts the foreground notification, which needs stopPendingIntent from the step
            // above.
            addAllViews();

        } catch (Exception ignored) {
        }
        try {
            settingsContentObserver = new SettingsContentObserver(handler);
            // With notifyForDescendants set to true every Settings.System entry is watched, and
            // onChange does not filter by URI, so any system setting change re-reads the music
            // volume.
            getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, settingsContentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getDisplaymetrics() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            heightOfDev = dm.heightPixels;
            widthOfDev = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static Equalizer equalizer;
    private static LoudnessEnhancer loudness;
    private static Context context;
    private static boolean useEQ = true;
    private static boolean init = false;
    private static AudioManager audio;

    /**
     * Stores the context and AudioManager, then creates one effect: an Equalizer when the SDK is
     * below KitKat, otherwise a LoudnessEnhancer. Any exception is printed and leaves the
     * remaining fields unchanged.
     */
    public static void init(Context context2) {
        try {
            context = context2;
            if (!init) {
                audio = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                // Overwrites the default true of useEQ, so from here on checkBoost picks the
                // equalizer path only below KitKat.
                useEQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
                if (useEQ) {
                    equalizer = getEqualizer();
                } else {
                    loudness = getLoudnessEnhancer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Performs the same setup as init, then applies a 1 percent boost and sets the music volume to
     * 60 percent of its maximum; with a maximum of 15 that is index 9.
     */
    public static void init2(Context context2) {
        try {
            context = context2;
            if (!init) {
                audio = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                useEQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
                if (useEQ) {
                    equalizer = getEqualizer();
                } else {
                    loudness = getLoudnessEnhancer();
                }
            }
            checkBoost(1);
            setVolume(60);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

        /**
         * Builds the overlay, starts the foreground notification, then gives each of the close,
         * layoutBig, expander and settings views a listener that drags the whole panel window on
         * move and treats a release within 20 pixels of the press on both axes as a tap.
         */
        private void addAllViews() {
        try {
            addBubbleView();
            startNotification();

            // On the close button a tap removes the overlay window through removeLoudness, while
            // the service and notification keep running.
            close.setOnTouchListener(new View.OnTouchListener() {
                WindowManager.LayoutParams paramsT;
                boolean isLongclick = false, inBound = false;
                long time_start = 0, time_end = 0;
                Handler handler_longClick = new Handler();
                Runnable runnable_longClick = new Runnable() {
                    @Override
                    public void run() {
                        isLongclick = true;
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // These are the params of the attached panel window; changing x and y only
                    // takes effect through updateViewLayout.
                    paramsT = (WindowManager.LayoutParams) loudnessLayout.getLayoutParams();
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                time_start = System.currentTimeMillis();
                                handler_longClick.postDelayed(runnable_longClick, 1000);
                                x_init_cord = x_cord;
                                y_init_cord = y_cord;
                                x_init_margin = paramsT.x;
                                y_init_margin = paramsT.y;
                            } catch (Exception ignored) {
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            isLongclick = false;
                            if (inBound) {
                                inBound = false;
                                stopSelf();
                                return true;
                            }
                            int x_diff_move = x_cord - x_init_cord;
                            int y_diff_move = y_cord - y_init_cord;
                            // Tap test on raw screen coordinates: a press at (100, 200) and
                            // release at (112, 195) gives offsets 12 and -5, both under 20, so it
                            // is a tap; a release at (125, 200) counts as a drag and does nothing.
                            if (Math.abs(x_diff_move) < 20 && Math.abs(y_diff_move) < 20) {
                                removeLoudness();
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                // The new position is the window's position at press time plus the
                                // finger's displacement: window x 40, press at 300, finger now at
                                // 360 gives x 100.
                                paramsT.x = x_init_margin + (x_cord - x_init_cord);
                                paramsT.y = y_init_margin + (y_cord - y_init_cord);
                                windowManager.updateViewLayout(loudnessLayout, paramsT);
                            } catch (Exception ignored) {
                            }
                            return true;
                    }
                    return false;
                }
            });
            // The large body of the panel serves as a drag handle for the whole window.
            layoutBig.setOnTouchListener(new View.OnTouchListener() {
                WindowManager.LayoutParams paramsT;
                boolean isLongclick = false, inBound = false;
                long time_start = 0, time_end = 0;
                Handler handler_longClick = new Handler();
                Runnable runnable_longClick = new Runnable() {
                    @Override
                    public void run() {
                        isLongclick = true;
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    paramsT = (WindowManager.LayoutParams) loudnessLayout.getLayoutParams();
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                time_start = System.currentTimeMillis();
                                handler_longClick.postDelayed(runnable_longClick, 1000);
                                x_init_cord = x_cord;
                                y_init_cord = y_cord;
                                x_init_margin = paramsT.x;
                                y_init_margin = paramsT.y;
                            } catch (Exception ignored) {
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            isLongclick = false;
                            if (inBound) {
                                inBound = false;
                                stopSelf();
                                return true;
                            }
                            int x_diff_move = x_cord - x_init_cord;
                            int y_diff_move = y_cord - y_init_cord;
                            if (Math.abs(x_diff_move) < 20) {

                                if (Math.abs(y_diff_move) < 20) {
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                paramsT.x = x_init_margin + (x_cord - x_init_cord);
                                paramsT.y = y_init_margin + (y_cord - y_init_cord);
                                windowManager.updateViewLayout(loudnessLayout, paramsT);
                            } catch (Exception ignored) {
                            }
                            return true;
                    }
                    return false;
                }
            });
            // On the expander a tap switches the panel between collapsed and expanded through
            // toggleExpander.
            expander.setOnTouchListener(new View.OnTouchListener() {
                WindowManager.LayoutParams paramsT;
                boolean isLongclick = false, inBound = false;
                long time_start = 0, time_end = 0;
                Handler handler_longClick = new Handler();
                Runnable runnable_longClick = new Runnable() {
                    @Override
                    public void run() {
                        isLongclick = true;
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    paramsT = (WindowManager.LayoutParams) loudnessLayout.getLayoutParams();
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                time_start = System.currentTimeMillis();
                                handler_longClick.postDelayed(runnable_longClick, 1000);
                                x_init_cord = x_cord;
                                y_init_cord = y_cord;
                                x_init_margin = paramsT.x;
                                y_init_margin = paramsT.y;
                            } catch (Exception ignored) {
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            isLongclick = false;
                            if (inBound) {
                                inBound = false;
                                stopSelf();
                                return true;
                            }
                            int x_diff_move = x_cord - x_init_cord;
                            int y_diff_move = y_cord - y_init_cord;
                            if (Math.abs(x_diff_move) < 20) {

                                if (Math.abs(y_diff_move) < 20) {
                                    toggleExpander();
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                paramsT.x = x_init_margin + (x_cord - x_init_cord);
                                paramsT.y = y_init_margin + (y_cord - y_init_cord);
                                windowManager.updateViewLayout(loudnessLayout, paramsT);
                            } catch (Exception ignored) {
                            }
                            return true;
                    }
                    return false;
                }
            });
            // On the settings button a tap opens the PahliClass activity.
            settings.setOnTouchListener(new View.OnTouchListener() {
                WindowManager.LayoutParams paramsT;
                boolean isLongclick = false, inBound = false;
                long time_start = 0, time_end = 0;
                Handler handler_longClick = new Handler();
                Runnable runnable_longClick = new Runnable() {
                    @Override
                    public void run() {
                        isLongclick = true;
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    paramsT = (WindowManager.LayoutParams) loudnessLayout.getLayoutParams();
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                time_start = System.currentTimeMillis();
                                handler_longClick.postDelayed(runnable_longClick, 1000);
                                x_init_cord = x_cord;
                                y_init_cord = y_cord;
                                x_init_margin = paramsT.x;
                                y_init_margin = paramsT.y;
                            } catch (Exception ignored) {
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            isLongclick = false;
                            if (inBound) {
                                inBound = false;
                                stopSelf();
                                return true;
                            }
                            int x_diff_move = x_cord - x_init_cord;
                            int y_diff_move = y_cord - y_init_cord;
                            if (Math.abs(x_diff_move) < 20) {

                                if (Math.abs(y_diff_move) < 20) {
                                    Intent i = new Intent(getBaseContext(), PahliClass.class);
                                    // A service is not an activity, so starting an activity from
                                    // it requires FLAG_ACTIVITY_NEW_TASK.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                paramsT.x = x_init_margin + (x_cord - x_init_cord);
                                paramsT.y = y_init_margin + (y_cord - y_init_cord);
                                windowManager.updateViewLayout(loudnessLayout, paramsT);
                            } catch (Exception ignored) {
                            }
                            return true;
                    }
                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * While the panel is collapsed, the listed controls are hidden, but the expander stays visible
     * so the panel can be reopened.
     */
    private void toggleExpander() {
        try {
            // The first tap hides the controls because expanderCollapsed starts false; layoutBig
            // is not hidden, so the collapsed panel can still be dragged.
            if (!expanderCollapsed) {
                close.setVisibility(View.GONE);
                settings.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                progressText2.setVisibility(View.GONE);
                bubbleSeekBar.setVisibility(View.GONE);
                bubbleSeekBar2.setVisibility(View.GONE);
                vol_icon.setVisibility(View.GONE);
                expanderCollapsed = true;
            } else {
                close.setVisibility(View.VISIBLE);
                settings.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressText2.setVisibility(View.VISIBLE);
                bubbleSeekBar.setVisibility(View.VISIBLE);
                bubbleSeekBar2.setVisibility(View.VISIBLE);
                vol_icon.setVisibility(View.VISIBLE);
                expanderCollapsed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * false means the controls are shown, which is how the panel looks right after inflation.
     */
    boolean expanderCollapsed = false;

    private void addBubbleView() {
        try {
            // VolDesign picks one of four layouts and defaults to 1; any other stored value
            // inflates nothing, the lookups below then throw, and the catch skips the rest of this
            // block.
            if (sharedPreferences.getInt("VolDesign", 1) == 1) {
                loudnessLayout = (LinearLayout) inflater.inflate(R.layout.loudness_settings, null);
            } else if (sharedPreferences.getInt("VolDesign", 1) == 2) {
                loudnessLayout = (LinearLayout) inflater.inflate(R.layout.vol_d_2, null);
            } else if (sharedPreferences.getInt("VolDesign", 1) == 3) {
                loudnessLayout = (LinearLayout) inflater.inflate(R.layout.vol_d_3, null);
            } else if (sharedPreferences.getInt("VolDesign", 1) == 4) {
                loudnessLayout = (LinearLayout) inflater.inflate(R.layout.vol_d_4, null);
            }
            // Every selectable layout has to define these ids, since the listeners and
            // toggleExpander call methods on the views without null checks.
            expander = loudnessLayout.findViewById(R.id.expander);
            close = loudnessLayout.findViewById(R.id.close);
            settings = loudnessLayout.findViewById(R.id.settings);
            layoutBig = loudnessLayout.findViewById(R.id.layoutBig);
            progressText = loudnessLayout.findViewById(R.id.progress);
            bubbleSeekBar = loudnessLayout.findViewById(R.id.seekbar);
            progressText2 = loudnessLayout.findViewById(R.id.progress2);
            bubbleSeekBar2 = loudnessLayout.findViewById(R.id.seekbar2);
            vol_icon = loudnessLayout.findViewById(R.id.vol_icon);

            // The current music index as a percentage of the maximum, truncated: index 7 of 15
            // gives 46.
            int vol= (int) ((double) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (double) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
            // The change listener is attached only after this, so seeding the slider does not
            // write the volume back.
            bubbleSeekBar2.setProgress(vol);
            progressText2.setText(String.valueOf(vol));

            bubbleSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so progress set by the settings observer also
                    // passes through setVolume.
                    setVolume(progress);
                    progressText2.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    changefromSystem = false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Keeps the observer from updating the slider for 10 seconds after the finger
                    // lifts, while the volume changes caused by the drag settle.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changefromSystem = true;
                        }
                    }, 10000);
                }
            });
            // The boost slider's maximum comes from the maxLoudAllowed preference, default 60; it
            // starts at 10 before its listener is attached, so no boost is applied until the user
            // moves it.
            bubbleSeekBar.setMax(sharedPreferences.getInt("maxLoudAllowed", 60));
            bubbleSeekBar.setProgress(10);
            progressText.setText("10");
            bubbleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every step rebuilds the effect through checkBoost; on the loudness path,
                    // progress 30 gives a target gain of 2400 mB.
                    checkBoost(progress);
                    progressText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 overlay windows must use TYPE_APPLICATION_OVERLAY, with
                // TYPE_PHONE before that; FLAG_NOT_FOCUSABLE leaves key input to the app
                // underneath.
                imageWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            } else {
                imageWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            }
            // Start offset derived from the screen size: 1080 by 2400 pixels gives x = 540 - 550 =
            // -10 and y = 1200 - 1650 = -450.
            imageWindowParams.x = (widthOfDev / 2) - 550;
            imageWindowParams.y = (heightOfDev / 2) - 1650;
            // addView throws when the app may not draw over other apps; the exception is printed
            // and the service continues without a panel.
            windowManager.addView(loudnessLayout, imageWindowParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the notification's stop action: it removes the foreground notification and stops the
     * service, and onDestroy then performs the cleanup.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                stopForeground(true);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on each start command with the same action as stopIntent; RECEIVER_EXPORTED
        // lets the broadcast sent through the notification's PendingIntent reach it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(stopReceiver, new IntentFilter("stop.volumbooster.yess"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(stopReceiver, new IntentFilter("stop.volumbooster.yess"));
        }
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    public void removeWindow() {
        try {
            if (windowManager != null) {
                if (loudnessLayout != null) {
                    // removeView throws if the layout is not attached; the exception is caught and
                    // printed.
                    windowManager.removeView(loudnessLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Each cleanup step has its own try block, so one failure, such as a receiver that was
            // never registered, does not skip the steps after it.
            getContentResolver().unregisterContentObserver(settingsContentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.unregisterReceiver(this.stopReceiver);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        try {
            // Releases the native resources of the static audio effects, so the boost stops when
            // the service ends.
            if (equalizer != null) {
                equalizer.release();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        try {
            if (loudness != null) {
                loudness.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The isAttachedToWindow check skips removal when the close button has already taken
            // the window down.
            if (windowManager != null && loudnessLayout != null && loudnessLayout.isAttachedToWindow()) {
                windowManager.removeView(loudnessLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the overlay window; the foreground notification, stop receiver and current
     * audio effect stay in place until the service stops.
     */
    private void removeLoudness() {
        try {
            if (windowManager != null && loudnessLayout != null) {
                windowManager.removeView(loudnessLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A negative percent changes nothing. Otherwise the current loudness enhancer, if any, is
     * disabled and released before the new gain is applied, so every slider step works on a newly
     * created effect.
     */
    private static void checkBoost(int percent) {
        if (percent >= 0) {
            try {
                if (loudness != null) {
                    loudness.setEnabled(false);
                    loudness.release();
                    loudness = null;
                }
                // useEQ, set by init, selects between the equalizer path and the loudness path.
                if (useEQ) {
                    boostEqualizer(percent);
                } else {
                    boostLoudness(percent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Session 0 attaches the enhancer to the global output mix rather than to one player; on
     * failure null is returned, and callers check for it.
     */
    public static LoudnessEnhancer getLoudnessEnhancer() {

        try {
            return new LoudnessEnhancer(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Priority 1 on audio session 0, the global output mix; returns null when the effect cannot be
     * created.
     */
    public static Equalizer getEqualizer() {

        try {
            return new Equalizer(1, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void boostEqualizer(int percent) {
        try {
            if (equalizer == null) {
                equalizer = getEqualizer();
            }

            if (equalizer != null) {
                // Scales the top of the band level range, in millibels, by the percentage: with a
                // range of -1500 to 1500 and percent 40, every band is set to 600 mB.
                float gainToAdd = (float) percent / 100f;
                try {
                    float range = equalizer.getBandLevelRange()[1];
                    float newGain = gainToAdd * range;
                    short bands = equalizer.getNumberOfBands();
                    for (short i = 0; i < bands; i++) {
                        equalizer.setBandLevel(i, (short) newGain);
                    }
                    equalizer.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void boostLoudness(int percent) {
        try {
            Log.e("called", "called");
            // Percent maps linearly onto 0 to 8000 mB: 30 gives 2400 mB, and the default slider
            // maximum of 60 caps the target at 4800 mB.
            float gainToAdd = ((float) percent / 100f) * 8000;
            if (loudness == null) {
                loudness = getLoudnessEnhancer();
            }
            if (loudness != null) {
                try {
                    loudness.setTargetGain((int) gainToAdd);
                    loudness.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setVolume(int percent) {
        try {
            // Converts the percentage to a stream index and truncates: 60 percent of a maximum of
            // 15 is index 9. FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback sound and
            // vibration of a volume change.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (((float) percent / 100.0f) * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void startNotification() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 a notification must be posted to a channel, so the channel is
                // created before the builder uses channelId.
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId).addAction(R.drawable.remv, getResources().getString(R.string.stop), stopPendingIntent).setContentTitle(getResources().getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.thumb_booster);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FOREGROUND_SERVICE_IMMEDIATE shows the notification at once instead of letting
                // the system delay it.
                builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            }
            Notification mChannel = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Android 14 requires a foreground service type when calling startForeground; this
                // passes the special use type.
                startForeground(947262752, mChannel, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(947262752, mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class so onChange can reach the service's sliders, text views and
     * changefromSystem flag.
     */
    public class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // Skipped while the user is dragging the volume slider and for 10 seconds after
                // release; otherwise the slider and label show the music volume as a truncated
                // percentage.
                if (changefromSystem) {

                    int vol= (int) ((double) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (double) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
                    bubbleSeekBar2.setProgress(vol);
                    progressText2.setText(String.valueOf(vol));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
