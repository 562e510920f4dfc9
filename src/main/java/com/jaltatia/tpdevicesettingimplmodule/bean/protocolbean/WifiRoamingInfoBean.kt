/*
 * Holds the roaming flag as a raw string; isEnabled is true only for exactly "on", and false for
 * null or any other value.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

data class WifiRoamingInfoBean(
    val enabled: String? = null
) {
    fun isEnabled(): Boolean {
        return TextUtils.equals(enabled, "on")
    }
}
