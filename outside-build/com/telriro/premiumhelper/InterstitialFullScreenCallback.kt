/*
 * Subclass of q_2 that runs the same optional callback whether the full-screen ad is dismissed or
 * fails to show, so the caller always continues.
 */
package com.telriro.premiumhelper

import com.telriro.ads.j_2
import com.telriro.ads.q_2

private class InterstitialFullScreenCallback(
    private val callback: (() -> Unit)?
) : q_2() {
    override fun onAdDismissedFullScreenContent() {
        callback?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(error: j_2) {
        callback?.invoke()
    }
}
