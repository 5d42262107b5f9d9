/*
 * Loads and shows an AdMob app open ad each time the app as a whole comes to the foreground.
 * Activity callbacks keep currentActivity pointing at the last activity started or resumed. The
 * process-level ON_START event, delivered through AppOpenManager_LifecycleAdapter, calls onStart,
 * which calls showAdIfAvailable except on API 26 and 27. A show puts up a loader dialog, waits
 * about half a second, then shows the cached ad over currentActivity. Dismissal or a failed show
 * drops the ad and calls fetchAd for the next one. Loads go through a chain of ad unit ids, and
 * each step is skipped while an ad younger than four hours is cached.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpen";

    // App open ad unit ids, tried in order as fallbacks
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID_1";
    private static final String AD_UNIT_ID2 = "YOUR_APP_OPEN_AD_UNIT_ID_2";
    private static final String AD_UNIT_ID3 = "YOUR_APP_OPEN_AD_UNIT_ID_3";
    private static final String AD_UNIT_ID4 = "YOUR_APP_OPEN_AD_UNIT_ID_4";

    /**
     * Cached ad. isAdAvailable treats it as ready only when it is non-null and loadTime is fresh.
     * Every load callback sets it, and it is cleared after each show or failed show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    /**
     * Static, so it is shared by every instance of this class. It is set only once the ad is
     * actually on screen and cleared on dismissal.
     */
    private static boolean isShowingAd = false;
    /**
     * Wall-clock milliseconds when appOpenAd was last loaded, compared with the current time for
     * the four-hour freshness check.
     */
    private long loadTime = 0;
    /**
     * Loader dialog from showLoaderDialog. It cannot be cancelled, so the ad callbacks or the show
     * failure path are what dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * Last activity started or resumed, used to host both the loader dialog and the ad. It becomes
     * null after any activity is destroyed.
     */
    private Activity currentActivity;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Built for each show in showAdIfAvailable and attached to appOpenAd just before the show.
     */
    FullScreenContentCallback fullScreenContentCallback;

    /**
     * Registers for per-activity callbacks and for process-wide lifecycle events. Each
     * registration has its own try, so a failure in one does not skip the other.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        try {
            this.myApplication.registerActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        try {
            // Returns without a request while a fresh ad is cached, so a cached ad is not
            // replaced.
            if (isAdAvailable()) {
                return;
            }
            // The callback is kept in a field and replaced by each fetch method, so the field
            // holds only the latest one.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    try {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load on the first unit falls through to the second unit.
                    fetchAd2();
                }
            };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApplication,
                    AD_UNIT_ID,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain started by fetchAd, using AD_UNIT_ID2. Its failure callback is
     * empty, so a failure here ends that chain.
     */
    public void fetchAd2() {
        try {
            if (isAdAvailable()) {
                return;
            }
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    try {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                }
            };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApplication,
                    AD_UNIT_ID2,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads from AD_UNIT_ID3 and on failure moves on to fetchAd4.
     */
    public void fetchAd3() {
        try {
            if (isAdAvailable()) {
                return;
            }
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    try {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    fetchAd4();
                }
            };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApplication,
                    AD_UNIT_ID3,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last unit in the list. A success stores the ad like every other step, and a failure does
     * nothing further.
     */
    public void fetchAd4() {
        try {
            if (isAdAvailable()) {
                return;
            }
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    try {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                }
            };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApplication,
                    AD_UNIT_ID4,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showAdIfAvailable() {
        try {
            // Only show ad if there is not already an app open ad currently showing
            // and an ad is available.
            if (!isShowingAd && isAdAvailable()) {
                fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    // Set the reference to null so isAdAvailable() returns false.
                                    appOpenAd = null;
                                    // Reset here so the !isShowingAd check no longer blocks the
                                    // next foregrounding.
                                    isShowingAd = false;
                                    fetchAd();
                                    try {
                                        // Closes the loader dialog left behind the ad. alertDialog
                                        // is null if no dialog was ever built, hence the separate
                                        // try.
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The spent ad is dropped and the next one fetched, as on dismissal.
                                appOpenAd = null;
                                fetchAd();
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                try {
                                    // Set only once the ad is actually on screen, not when the
                                    // show is scheduled.
                                    isShowingAd = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                // The dialog comes first so something covers the screen during the delay before
                // the ad appears.
                showLoaderDialog();
                // Show the ad shortly after the loading dialog appears
                new CountDownTimer(500, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            // Any exception from attaching or showing lands in the catch. The
                            // catch dismisses the loader dialog, because no ad callback will
                            // arrive to do it.
                            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                            appOpenAd.show(currentActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                alertDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }.start();

            } else {
                Log.d(LOG_TAG, "Can not show ad.");
                // With nothing to show, a load is started so a later foregrounding has an ad
                // ready.
                fetchAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loader dialog over currentActivity that cannot be cancelled. When currentActivity is
     * null it does nothing, and alertDialog keeps its previous value.
     */
    private void showLoaderDialog() {
        try {
            if (currentActivity != null) {
                AlertDialog.Builder builder;
                // API 26 and 27 (O and O_MR1) get the default dialog theme. Every other version
                // uses R.style.styleOpenAd.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)
                    builder = new AlertDialog.Builder(currentActivity);
                else
                    builder = new AlertDialog.Builder(currentActivity, R.style.styleOpenAd);

                LayoutInflater inflater = currentActivity.getLayoutInflater();
                View dialogView;

                dialogView = inflater.inflate(R.layout.loader_show, null);
                // Not cancelable, so a back press cannot close it while the ad is pending.
                builder.setCancelable(false);
                builder.setView(dialogView);
                alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Checks whether a loaded ad exists and is less than four hours old.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Compares the time elapsed since loadTime with numHours hours. For 4 the limit is 4 ×
     * 3,600,000 = 14,400,000 ms, so an ad loaded 3 h 59 m ago passes and one loaded exactly 4 h
     * ago does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update currentActivity, so it follows whichever activity most
        // recently came forward.
        if (activity != null) {
            try {
                currentActivity = activity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            try {
                currentActivity = activity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even if another activity is current. It is
        // set again on the next start or resume.
        if (currentActivity != null) {
            currentActivity = null;
        }
    }
    /**
     * Runs on the process-wide ON_START, when the app as a whole moves to the foreground, not once
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        try {
            // Preferences are read fresh on each foregrounding, so the flag Eq2 writes is picked
            // up without a restart.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myApplication);
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On API 26 and 27 no ad is shown from here at all.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1){
                // Defaults to true, so the ad is shown even if the key was never written. Eq2 also
                // writes true.
                if(sharedPreferences.getBoolean("Permission_given", true)) {
                    // If no activity has started or resumed since the last destroy, nothing is
                    // shown this time.
                    if (currentActivity != null) {
                        Log.e(LOG_TAG, "showAdIfAvailable");
                        showAdIfAvailable();
                    }
                }
            }
            Log.e(LOG_TAG, "onStart");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
