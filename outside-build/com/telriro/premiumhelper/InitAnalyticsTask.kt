/*
 * Startup step that runs analytics setup, then permissions analytics setup, in that order.
 */
package com.telriro.premiumhelper

internal suspend fun PremiumHelper.initAnalyticsTask() {
    initAnalytics()
    initPermissionsAnalytics()
}
