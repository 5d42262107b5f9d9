/*
 * Startup step that suspends while PremiumHelper initializes purchases.
 */
package com.telriro.premiumhelper

internal suspend fun PremiumHelper.initPurchasesTask() {
    initPurchases()
}
