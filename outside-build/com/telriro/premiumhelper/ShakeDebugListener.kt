/*
 * Shake listener that opens the AppLovin mediation debugger when the helper's ads provider is
 * AppLovin and does nothing for any other provider.
 */
package com.telriro.premiumhelper

import com.applovin.sdk.AppLovinSdk
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.ShakeDetector

/**
 * Keeps the helper rather than its ad manager, so the provider is read again from helper.adManager
 * at every shake.
 */
class ShakeDebugListener(private val helper: PremiumHelper) : ShakeDetector.ShakeDetectorListener {

    // Opens the ads provider's mediation debugger on shake
    override fun onShakeDetected() {
        if (helper.adManager.adsProvider == Configuration.AdsProvider.APPLOVIN) {
            val adManager = helper.adManager
            when (adManager.adsProvider) {
                // The SDK instance is looked up from the ad manager's context at shake time.
                Configuration.AdsProvider.APPLOVIN ->
                    AppLovinSdk.getInstance(adManager.context).showMediationDebugger()
                else ->
                    adManager.logger().e("Current provider doesn't support debug screen. ${adManager.adsProvider}")
            }
        }
    }
}
