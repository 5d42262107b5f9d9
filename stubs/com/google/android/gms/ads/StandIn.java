// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// this app calls, with ads that load when a network is connected. See README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's own work, shared by its ad kinds: a load answers later on the main looper, as the
 * SDK does, failing when no network is connected; a shown full-screen ad reports itself shown at
 * once and closed by its user when the main looper next runs.
 */
public final class StandIn {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private StandIn() {
    }

    public static <T> void answer(Context context, AdLoadCallback<T> callback, T ad) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connectivity alone decides the outcome here, whereas the SDK can also fail while
            // online, for example when no ad is filled.
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error", "com.google.android.gms.ads"));
            }
        });
    }

    public static void show(FullScreenContentCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
