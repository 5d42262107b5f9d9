/*
 * Failure callback for the Toto config load: it ends the startup timing for Toto initialization
 * and writes false into the shared BooleanRef, so the caller reads the load as failed.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.util.PHResult
import kotlin.jvm.internal.Ref

class TotoConfigFailureHandler(private val result: Ref.BooleanRef) : (PHResult.Failure) -> Unit {
    override fun invoke(failure: PHResult.Failure) {
        StartupPerformanceTracker.getInstance().onTotoInitializationEnd()
        result.element = false
    }
}
