/*
 * Implements the function type over PhConsentManager.b: it builds a message string from the
 * result's a and b fields and passes it to a_2.a, then runs onDone if one was given.
 */
package com.telriro.premiumhelper

import com.telriro.ads.PhConsentManager
import timber.log.a_2

private class ConsentDoneCallback(
    val onDone: (() -> Unit)?
) : (PhConsentManager.b) -> Unit {
    override fun invoke(result: PhConsentManager.b) {
        a_2.a("On contest done. Code: ${result.a} Message: ${result.b}")
        onDone?.invoke()
    }
}
