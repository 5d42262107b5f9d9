/*
 * Success callback for the Toto config load: it ends Toto startup timing, updates the config
 * capping, then stores the current epoch-millisecond time under toto_get_config_timestamp.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker

class TotoConfigSuccessHandler(private val helper: PremiumHelper) : (Any) -> Unit {
    override fun invoke(result: Any) {
        StartupPerformanceTracker.getInstance().onTotoInitializationEnd()
        helper.totoConfigCapping.update()
        helper.preferences.set("toto_get_config_timestamp", System.currentTimeMillis())
    }
}
