package com.telriro.premiumhelper

import a5.c_2
import kotlinx.coroutines.h0_2

suspend fun awaitInitActions(
    minSplashTimeDeferred: h0_2<Boolean>,
    initActionDeferred: h0_2<Boolean>
): List<Boolean> {
    // Both deferreds go to c_2.p in this order: min-splash, then init action.
    return c_2.p(minSplashTimeDeferred, initActionDeferred)
}
