/*
 * Screen with two seek bars: one sets the music stream volume as a percentage of its maximum, the
 * other sets a LoudnessEnhancer's gain on the global output mix and starts StaticVolService. The
 * AudioManager and enhancer are static and set once per process by initVols, so the boost outlives
 * this activity; onCreate must run initVols before reading the volume. An adaptive banner loads
 * after layout and falls back to a second ad unit on failure. Back shows an interstitial ad first
 * when one is ready, and finishes once it is dismissed.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class VolBooster2 extends AppCompatActivity {

    SeekBar systemVolumeSeekbar;
    SeekBar boosterVolumeSeekbar;
    TextView volume_text;
    TextView booster_text;
    /**
     * Last music volume percentage applied or read, from 0 to 100.
     */
    int system;
    /**
     * Last booster percentage, from 0 up to the seek bar max.
     */
    int booster = 0;
    private FrameLayout adContainerView;
    private AdView adView;
    RelativeLayout adLayout;
    View lower_border;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Static fields are shared by every instance of this screen and by the static helpers, so a
     * recreated activity keeps using the same enhancer.
     */
    static private AudioManager audioManager;
    static private LoudnessEnhancer loud_enhancer;
    /**
     * Once true, initVols does nothing for the rest of the process.
     */
    static private boolean initialization;
    AANativeAder NativeAdd;
    AAIntersAd InterAd;
    InterstitialAd mInterstitialAd;
    int countDownTimerNative = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vol_booster2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InterAd = new AAIntersAd(this);
            NativeAdd = new AANativeAder(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context = getApplicationContext();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            editor = sharedPreferences.edit();

            // Records the flag as true on every creation of this screen.
            editor.putBoolean("Permission_given", true).apply();


            adContainerView = findViewById(R.id.ad_view_container);

            boosterVolumeSeekbar = findViewById(R.id.boost_vol_seekBar);
            booster_text = findViewById(R.id.progress_boost);
            systemVolumeSeekbar = findViewById(R.id.seekbar_vol_2);
            volume_text = findViewById(R.id.progress_vol);
            booster_text.setText("0%");
            // Sets up audioManager, which currentVolumesetter and setVolume dereference below.
            initVols(context);

            // Caps the boost percentage. With the default of 60 the highest gain is 0.6 × 8000 =
            // 4800 mB.
            boosterVolumeSeekbar.setMax(sharedPreferences.getInt("maxLoudAllowed", 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs before the listeners are attached, so setting the initial progress does not
            // call setVolume or start the service.
            currentVolumesetter();

            systemVolumeSeekbarSet();
            boosterVolumeSeekbarSet();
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


        try {
            // Deferred until the container has been laid out, so getAdSize can read its real
            // width.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadBanner() {
        try {
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.Banner1));
            // Clears any earlier AdView, so the fallback banner replaces the first one instead of
            // stacking under it.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            Bundle extras = new Bundle();
            // Requests a collapsible banner anchored at the bottom edge.
            extras.putString("collapsible", "bottom");

            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Fall back to the second banner unit.
                    super.onAdFailedToLoad(loadAdError);
                    // Runs on the main thread, which owns adContainerView, so the fallback can
                    // swap the views there.
                    loadBanner2();
                }
            });
            adView.loadAd(adRequest);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Same steps as loadBanner with the second unit id; its failure handler loads nothing more, so
     * there is at most one fallback.
     */
    private void loadBanner2() {
        try {
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.BannerAdplus));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");

            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                }
            });
            adView.loadAd(adRequest);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Width in dp equals pixels divided by density.
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // Container not laid out yet: use the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Example: a 1080 px wide container at density 2.625 gives 1080 / 2.625 = 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // The banner's height is chosen for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void back_press(View view) {
        onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void stop_boost(View view) {
        try {
            // 1 drops the gain to 80 mB (1% of 8000). The later setProgress(0) passes 0, which
            // drops it to 0 mB.
            booster_function(1);
            booster_text.setText("0%");
            booster = 0;
            // If the bar was not already at 0, this fires the listener, which calls
            // booster_function(0) and startService again; stopService below then ends the service.
            boosterVolumeSeekbar.setProgress(0);

            // If the bar was not already at 40, the listener also calls setVolume(40). The
            // explicit call below covers the case where the progress does not change and no
            // listener fires.
            systemVolumeSeekbar.setProgress(40);
            setVolume(40);
            volume_text.setText("40%");
            system = 40;

            // Must come after the setProgress calls, since the booster listener starts the service
            // on every change.
            stopService(new Intent(this, StaticVolService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setVolume or currentVolumesetter, which dereference audioManager. When
     * initialization is set, nothing is replaced.
     */
    public static void initVols(Context context) {
        try {


            if (!initialization) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                loud_enhancer = getLoudEnhancer();
                initialization = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Negative values leave the enhancer untouched. Each other call releases the current enhancer,
     * if any, and louderBooster builds a fresh one.
     */
    private static void booster_function(int booster_num) {
        if (booster_num >= 0) {
            try {
                if (loud_enhancer != null) {
                    loud_enhancer.setEnabled(false);
                    loud_enhancer.release();
                    loud_enhancer = null;
                }
                louderBooster(booster_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static LoudnessEnhancer getLoudEnhancer() {
        try {
            // Session 0 attaches to the global output mix. On failure this returns null, and
            // louderBooster checks for that.
            return new LoudnessEnhancer(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Converts a percentage to a target gain in millibels and enables the enhancer, creating one
     * first if none is held.
     */
    public static void louderBooster(int booster_num) {
        try {
            Log.e("called", "called");
            // Example: 25 gives 0.25 × 8000 = 2000 mB, and 100 gives 8000 mB. Percentages above
            // 100 scale past 8000 in the same way.
            final float fraction
                    = booster_num / 100.0f;
            final float total = 8000.0f;
            final float leveled = fraction * total;
            if (VolBooster2.loud_enhancer == null) {
                VolBooster2.loud_enhancer = getLoudEnhancer();
            }
            if (VolBooster2.loud_enhancer != null) {

                try {
                    VolBooster2.loud_enhancer.setTargetGain((int) leveled);
                    VolBooster2.loud_enhancer.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The interstitial comes from AAIntersAd. A null result means no ad is ready, and the
            // screen finishes at once below.
            mInterstitialAd = InterAd.getAder();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The screen closes only after the user dismisses the ad, so it stays open
                        // behind the ad while it shows.
                        finish();
                        super.onAdDismissedFullScreenContent();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        // Once shown, the ad cannot be shown again, so the reference is dropped
                        // and a new one is requested.
                        mInterstitialAd = null;
                        InterAd.AdReloader();

                        Log.e("TAG", "The ad was shown.");

                    }
                });
                mInterstitialAd.show(VolBooster2.this);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void boosterVolumeSeekbarSet() {
        try {
            boosterVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for programmatic changes too, since fromUser is ignored, and each
                    // change releases and rebuilds the enhancer.
                    booster_function(progress);
                    booster_text.setText(progress + "%");
                    booster = progress;
                    // Only the first call creates the service; each later call only delivers
                    // onStartCommand to the running service.
                    startService(new Intent(VolBooster2.this, StaticVolService.class));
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
    }

    public static void setVolume(int level) {
        try {
            try {
                // Example: with a maximum of 15, level 40 gives 15 × 0.4 = 6, and level 33 gives
                // 4.95, which truncates to 4. With no FLAG_SHOW_UI, the system volume panel is not
                // shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (level / 100.0f)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void systemVolumeSeekbarSet() {
        try {
            systemVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Also fires for programmatic setProgress, as in stop_boost.
                    setVolume(progress);
                    volume_text.setText(progress + "%");
                    system = progress;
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
    }

    private void currentVolumesetter() {
        try {
            // The cast to double avoids integer division, which would give 0 below the maximum.
            // Example: 6 of 15 is 0.4, shown as 40%. After rounding in setVolume, 33% sets 4
            // steps, which reads back as 26%.
            int percentMusic = (int) ((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 100);
            system = percentMusic;
            systemVolumeSeekbar.setProgress(percentMusic);
            volume_text.setText(percentMusic + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
