/*
 * Adds a ShakeDebugListener to the shake detector only in debug mode, and only when the current
 * ads provider is one of the providers with a debug screen.
 */
package com.telriro.premiumhelper

import com.telriro.ads.AdManager

internal fun PremiumHelper.setupShakeDebugListener() {
    if (isDebugMode() && adManager.adsProvider in AdManager.debugScreenProviders) {
        shakeDetector.addShakeListener(ShakeDebugListener(this))
    }
}
