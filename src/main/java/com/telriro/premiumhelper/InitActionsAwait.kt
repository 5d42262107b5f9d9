package com.telriro.premiumhelper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

suspend fun awaitInitActions(
    minSplashTimeDeferred: Deferred<Boolean>,
    initActionDeferred: Deferred<Boolean>
): List<Boolean> {
    // Both deferreds go to awaitAll in this order: min-splash, then init action.
    return awaitAll(minSplashTimeDeferred, initActionDeferred)
}
