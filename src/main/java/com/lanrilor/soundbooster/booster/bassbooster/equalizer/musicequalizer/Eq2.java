/*
 * Drives a system-wide equalizer. It creates an android.media.audiofx.Equalizer on audio session
 * 0, shows one SeekBar per band up to five, and converts both ways between seek positions 0–100
 * and the band level range. The enable switch and reset button act on the same static Equalizer,
 * and ui_updater reads its state back into the views. It also stores Permission_given = true,
 * which AppOpenManager checks before showing app open ads. It fills a native ad template with
 * timed retries and routes back and Up through an interstitial when one is ready.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

public class Eq2 extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances. Each start_eq replaces it with a new Equalizer and
     * releases the one before.
     */
    private static Equalizer equalizer;
    /**
     * Guards initialize_eq, which fetches the AudioManager only while this is false.
     */
    private static boolean ini = false;
    SeekBar bass_booster = null;
    /**
     * Fixed at maximum_sliders entries, so bands beyond that count get no slider.
     */
    SeekBar[] equalizer_sliders = new SeekBar[5];
    TextView[] sliders_text = new TextView[5];
    Switch enabled = null;
    Button reset = null;

    /**
     * We need to store min and max for update on slider and also to adjust center
     */
    int min = 0, max = 100;

    /**
     * Band count reported by the current equalizer. It is static, so all instances share it, and
     * each start_eq sets it again.
     */
    static int sliders;
    final static int maximum_sliders = 5;
    /**
     * The audio manager allows us full access to the global audio service.
     */
    private static AudioManager audio;
    Context context;
    AAIntersAd inters_ad;
    InterstitialAd mInterstitialAd;
    AANativeAder native_ad;
    /**
     * Counts timed native ad retries. loadAdmobNative stops scheduling more once it reaches 20.
     */
    int countDownTimerNative = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_2);
        context = getApplicationContext();
        try {
            inters_ad = new AAIntersAd(this);
            native_ad = new AANativeAder(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before start_eq, which attaches listeners to them and hides unused
        // sliders.
        findViews();
        try {

            initialize_eq(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = sharedPreferences.edit();
            // Read by AppOpenManager.onStart. With this set to true, app open ads may be shown on
            // later foregroundings.
            editor.putBoolean("Permission_given", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            start_eq();
            // Attached after start_eq, so the setChecked that ui_updater does during start-up runs
            // with no listener.
            enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        equalizer.setEnabled(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            loadAdmobNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void back_press(View view) {
        onBackPressed();
    }

    private void loadAdmobNative() {
        try {
            // When getAder returns null, a retry is scheduled one second later.
            NativeAd nativeAd = native_ad.getAder();
            if (nativeAd != null) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#ffffff"))).build();
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
            } else {
                // Each timed retry bumps the counter only after its own load has already checked
                // it and scheduled the next retry. So the check sees 0 through 20, and up to 21
                // timed retries run about a second apart.
                if (countDownTimerNative < 20) {
                    tryAgainNative();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every band to level 0, the middle of a symmetric range, then moves the sliders to
     * match. With a range of -1500..1500, each slider lands at progress 50.
     */
    public void reset_all(View view) {
        try {
            if (equalizer != null) {
                for (int i = 0; i < sliders; i++) {
                    equalizer.setBandLevel((short) i, (short) 0);
                }
                ui_updater();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryAgainNative() {

        try {
            new CountDownTimer(1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        loadAdmobNative();
                        countDownTimerNative++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds all views needed during onCreate
     */
    private void findViews() {
        try {
            enabled = findViewById(R.id.enabledSwitch);
            reset = findViewById(R.id.reset);
            bass_booster = findViewById(R.id.bass_boost);
            equalizer_sliders[0] = findViewById(R.id.slider_1);
            sliders_text[0] = findViewById(R.id.slider_label_1);
            equalizer_sliders[1] = findViewById(R.id.slider_2);
            sliders_text[1] = findViewById(R.id.slider_label_2);
            equalizer_sliders[2] = findViewById(R.id.slider_3);
            sliders_text[2] = findViewById(R.id.slider_label_3);
            equalizer_sliders[3] = findViewById(R.id.slider_4);
            sliders_text[3] = findViewById(R.id.slider_label_4);
            equalizer_sliders[4] = findViewById(R.id.slider_5);
            sliders_text[4] = findViewById(R.id.slider_label_5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializing the equalizer resources
     */
    private void start_eq() {
        try {

            Equalizer previous = equalizer;
            // Priority 0 on audio session 0, the global output mix, so it acts on all playback
            // rather than on one player.
            equalizer = new Equalizer(0, 0);
            // The old instance is released only after the new one exists, and only if there was
            // one.
            if (previous != null) {
                previous.release();
            }
            equalizer.setEnabled(true);

            /**
             * Get number of equalizer sliders
             */
            sliders = equalizer.getNumberOfBands();

            /**
             * Get min and max levels for equalizer
             */
            short[] bandRange = equalizer.getBandLevelRange();
            // Band level range in millibels, for example -1500 and 1500. Every progress conversion
            // goes through these two values.
            min = bandRange[0];
            max = bandRange[1];


            /**
             * We don't want to display more sliders than allocated
             */
            for (short i = 0; i < sliders && i < maximum_sliders; i++) {

                /**
                 * Get the band's center frequency for its label
                 */
                final int freq = equalizer.getCenterFreq(i);

                /**
                 * Listener to change levels
                 */
                equalizer_sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            // Maps progress 0–100 linearly onto min..max. With -1500..1500,
                            // progress 40 gives -1500 + 3000 × 40 / 100 = -300. fromUser is not
                            // checked, so setProgress calls from sliders_setter also write their
                            // converted level back to the band.
                            if (equalizer != null) {
                                try {
                                    /**
                                     * Set new level
                                     */
                                    int level = min + (max - min) * progress / 100;

                                    // One listener class serves every slider, so the band index is
                                    // found by matching the SeekBar instance in equalizer_sliders.
                                    for (int i = 0; i < sliders; i++) {

                                        if (equalizer_sliders[i] == seekBar) {
                                            equalizer.setBandLevel((short) i, (short) level);
                                            break;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                /**
                 * Set text with frequency
                 */
                sliders_text[i].setText(this.label_sliders(freq));
            }

            /**
             * Hide sliders not available for equalizer
             */
            for (int i = sliders; i < maximum_sliders; i++) {
                // Runs only when the device reports fewer than five bands. With 3 bands, sliders 4
                // and 5 and their labels are removed from the layout.
                equalizer_sliders[i].setVisibility(View.GONE);
                sliders_text[i].setVisibility(View.GONE);
            }

            /**
             * Update UI
             */
            this.ui_updater();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates UI when different events occur
     */
    public void ui_updater() {

        try {
            this.sliders_setter();
            // The switch mirrors whatever enabled state the equalizer reports.
            enabled.setChecked(equalizer.getEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a string with the frequency label
     */
    public String label_sliders(int freq) {
        return freqChanger(freq);
    }

    /**
     * Takes a frequency in milliHertz, as getCenterFreq returns it. Below 1 Hz the label is empty,
     * below 1 kHz it is whole hertz, otherwise whole kilohertz. For example, 60000 gives "60Hz",
     * and 3600000 gives "3kHz" because integer division drops the 0.6.
     */
    public String freqChanger(int freq) {
        String s;
        if (freq < 1000) {
            s = "";
        } else if (freq < 1000000) {
            freq = freq / 1000;
            s = freq + "Hz";
        } else {
            freq = freq / 1000000;
            s = freq + "kHz";
        }
        return s;
    }

    /**
     * This method will set sliders to the level of the current equalizer
     */
    public void sliders_setter() {

        try {
            /**
             * Match each slider with its current level
             */
            for (short i = 0; i < sliders; i++) {

                int level = 0;
                if (Eq2.equalizer != null) {
                    level = equalizer.getBandLevel(i);
                }
                int range = this.max - this.min;
                // Inverse of the listener's mapping, offset by 50 so level 0 sits mid-scale. With
                // range 3000, level -300 gives -300 × 100 / 3000 + 50 = 40. This matches the
                // listener's mapping only when min equals -max.
                level = (((level * 100) / range) + 50);
                equalizer_sliders[i].setProgress(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and accepts any Context. It fetches the AudioManager only when ini is false.
     */
    public static void initialize_eq(Context context) {
        try {
            // Set up the audio manager
            if (!Eq2.ini) {

                Eq2.audio = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown if one is ready, and the activity finishes once it is dismissed;
        // otherwise the activity finishes at once.
        try {
            mInterstitialAd = inters_ad.getAder();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // finish() waits for dismissal, so the activity stays beneath the ad while
                        // the ad is on screen.
                        finish();
                        super.onAdDismissedFullScreenContent();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // A shown ad cannot be shown again, so the reference is dropped and
                        // inters_ad is asked through AdReloader to load another.
                        mInterstitialAd = null;
                        inters_ad.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(this);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is treated like back, so it also goes through the interstitial path.
                onBackPressed();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

}
