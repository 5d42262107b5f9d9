/*
 * Keeps one interstitial per screen. The constructor starts a load, and the load callback fills
 * the field that getAder later returns. Loading is asynchronous, so the field stays null until
 * onAdLoaded runs. Only onAdLoaded is overridden, so a failed load leaves the field null.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds one interstitial for a screen. It starts loading when created; getAder returns the loaded
 * ad, or null while none is loaded. An interstitial shows only once, so callers call AdReloader
 * once it has shown.
 */
public class AAIntersAd {
    Activity activity;
    InterstitialAd mInterstitialAd;

    public AAIntersAd(Activity activity) {
        this.activity = activity;
        AdReloader();
    }

    public InterstitialAd getAder() {
        return mInterstitialAd;
    }

    public void AdReloader() {
        try {
            // Cleared before the new request so that, while the replacement loads, getAder returns
            // null rather than the ad that has already shown.
            mInterstitialAd = null;
            InterstitialAd.load(activity, activity.getResources().getString(R.string.Interstitial1),
                    new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }
                    });
        } catch (Exception e) {
            // An exception while starting the load, such as a missing string resource, is only
            // printed and leaves the field null.
            e.printStackTrace();
        }
    }
}
