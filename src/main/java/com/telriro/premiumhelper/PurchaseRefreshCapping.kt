/*
 * Function object with no state that returns 5 on every call.
 */
package com.telriro.premiumhelper

private object PurchaseRefreshCapping : () -> Long {
    override fun invoke(): Long {
        return 5L
    }
}
