/*
 * Makes one native ad request per instance, when it is constructed, and keeps the delivered ad in
 * a field for getAder. Nothing here reloads or replaces the ad, so a caller that wants a fresh ad
 * builds a new instance.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds one native ad for a screen. It starts loading when created; getAder returns the loaded ad,
 * or null while none is loaded.
 */
public class AANativeAder {
    NativeAd nativeAd;

    public AANativeAder(Activity activity) {
        try {
            AdLoader adLoader = new AdLoader.Builder(activity, activity.getResources().getString(R.string.Native1))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            // Runs later, when the load completes, so getAder returns null until
                            // then; a failed load never sets the field.
                            nativeAd = ad;
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // If building or starting the request throws, it is only printed and no ad ever
            // arrives.
            e.printStackTrace();
        }
    }

    public NativeAd getAder() {
        return nativeAd;
    }
}
