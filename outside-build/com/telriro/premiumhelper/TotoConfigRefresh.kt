/*
 * Fetches the toto config inside totoConfigCapping.runWithCapping. Only on success does it update
 * the capping, store the current time under toto_get_config_timestamp and refresh the offer cache.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.onSuccess

suspend fun refreshTotoConfig(helper: PremiumHelper) {
    helper.totoConfigCapping.runWithCapping {
        val result = helper.totoFeature.getConfig()

        result.onSuccess {
            helper.totoConfigCapping.update()

            helper.preferences.set("toto_get_config_timestamp", System.currentTimeMillis())
            helper.billing.updateOfferCache()
        }
    }
}
