/*
 * Startup step that suspends while initTesty runs on PremiumHelper.
 */
package com.telriro.premiumhelper

internal suspend fun PremiumHelper.initTestyTask() {
    initTesty()
}
