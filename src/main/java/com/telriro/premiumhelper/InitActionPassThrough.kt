/*
 * Returns its argument unchanged and must be called from a coroutine.
 */
package com.telriro.premiumhelper

suspend fun passInitActionResult(result: Boolean): Boolean {
    return result
}
