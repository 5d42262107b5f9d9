/*
 * Startup step that returns whatever Boolean initTotoConfig reports for the Toto config load.
 */
package com.telriro.premiumhelper

internal suspend fun PremiumHelper.initTotoConfigTask(): Boolean = initTotoConfig()
