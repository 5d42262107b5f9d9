// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// this app calls, with ads that load when a network is connected. See README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads native ads. */
public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    /**
     * Delivers a locally made NativeAd, not one fetched from the ad servers.
     */
    public void loadAd(AdRequest adRequest) {
        StandIn.answer(context, new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (listener != null) {
                    listener.onNativeAdLoaded(ad);
                }
            }
        }, new NativeAd());
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener listener;

        /**
         * Ignores adUnitId, which the real builder uses to choose the ads served.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
