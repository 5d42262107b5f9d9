/*
 * Decides whether the activity closes after the rate flow has run: after an in-app review it
 * finishes at once, otherwise only when adManager.shouldFinish agrees.
 */
package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.rate.RateHelper

internal class MainActivityBackPressedRateListener(
    private val activity: Activity, private val helper: PremiumHelper
) : RateHelper.OnRateFlowCompleteListener {
    override fun onRateFlowComplete(
        reviewUiShown: RateHelper.RateUi,
        completed: Boolean,
    ) {
        if (reviewUiShown == RateHelper.RateUi.IN_APP_REVIEW) {
            // Finish activity without showing interstitial ad
            activity.finish()
        } else {
            // When shouldFinish returns false, nothing happens here and the activity stays open.
            if (helper.adManager.shouldFinish(activity)) {
                activity.finish()
            }
        }
    }
}
