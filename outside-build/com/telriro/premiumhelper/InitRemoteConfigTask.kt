/*
 * Startup step that suspends while PremiumHelper initializes remote config.
 */
package com.telriro.premiumhelper

internal suspend fun PremiumHelper.initRemoteConfigTask() {
    initRemoteConfig()
}
