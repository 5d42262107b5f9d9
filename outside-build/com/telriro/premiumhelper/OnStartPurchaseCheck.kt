/*
 * Invoking the object launches a coroutine on a1_2.c that calls billing.getActivePurchases; invoke
 * returns without waiting for it.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.a1_2
import kotlinx.coroutines.launch

internal class OnStartPurchaseCheck(
    private val helper: PremiumHelper
) : () -> Unit {
    override fun invoke() {
        launchActivePurchaseCheck()
    }

    private fun launchActivePurchaseCheck() {
        a1_2.c.launch {
            helper.billing.getActivePurchases()
        }
    }
}
