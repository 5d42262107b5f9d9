// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// this app calls, with ads that load when a network is connected. See README.md, "Stand-ins".
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
