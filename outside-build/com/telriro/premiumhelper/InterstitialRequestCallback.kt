/*
 * Subclass of h_2 that forwards each of its event hooks to the matching method of an optional q_2
 * callback; enabled, cappingType and timeoutMillis go to the h_2 constructor unchanged.
 */
package com.telriro.premiumhelper

import com.telriro.ads.h_2
import com.telriro.ads.j_2
import com.telriro.ads.k_2
import com.telriro.ads.q_2
import com.telriro.premiumhelper.util.InterstitialCappingType

private class InterstitialRequestCallback(
    enabled: Boolean,
    cappingType: InterstitialCappingType,
    private val callback: q_2?,
    timeoutMillis: Long
) : h_2(enabled, cappingType, timeoutMillis) {
    override fun onClick() {
        callback?.onAdClicked()
    }

    override fun onClosed() {
        callback?.onAdDismissedFullScreenContent()
    }

    /**
     * The error becomes a j_2 built from -1, error.a and the fixed string "undefined". With a null
     * callback the error is dropped.
     */
    override fun onError(error: k_2) {
        callback?.onAdFailedToShowFullScreenContent(
            j_2(-1, error.a, "undefined")
        )
    }

    override fun onImpression() {
        callback?.onAdImpression()
    }

    override fun onStartShow() {
        callback?.onAdShowedFullScreenContent()
    }
}
