/*
 * Suspends startup until the ad manager finishes initializing, but only when the configuration
 * turns asynchronous ad manager initialization off.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.configuration.Configuration
import timber.log.Timber

internal suspend fun PremiumHelper.awaitAdManagerTask() {
    if (!configuration.get(Configuration.AD_MANAGER_ASYNC_INITIALIZATION)) {
        Timber.tag("STARTUP_LOGS").d("AdManager async init disabled. Waiting for initialization to complete")
        adManager.awaitInitialization()
    }
}
