/*
 * Registers process lifecycle callbacks and initializes the auto-interstitials coordinator, then
 * returns a PhSecretScreenManager built on the helper's application, scope and shake detector.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.ui.settings.secret.PhSecretScreenManager

internal fun PremiumHelper.createSecretScreenManager(): PhSecretScreenManager {
    registerProcessLifecycleCallbacks()
    autoInterstitialsCoordinator.initialize()
    return PhSecretScreenManager(application, phScope, shakeDetector)
}
