/*
 * Shows the happy moment after a delay of delayMs milliseconds, then clears the
 * happy-moment-showing flag on autoInterstitialsCoordinator.
 */
package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay

suspend fun showHappyMomentAfterDelay(
    helper: PremiumHelper,
    delayMs: Int,
    activity: AppCompatActivity,
    themeResId: Int,
    onHappyMomentEnd: () -> Unit
) {
    delay(delayMs.toLong())
    helper.happyMoment.show(activity, themeResId, onHappyMomentEnd)
    // The flag is cleared one second after show is called, not from onHappyMomentEnd.
    delay(1000)
    helper.autoInterstitialsCoordinator.setHappyMomentShowing(false)
}
