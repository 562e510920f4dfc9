/*
 * Holds one switch; isEnabled is true only for exactly "on", and null gives false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

data class ImageIRLEDInvisibleModeBean(
    val enabled: String? = null
) {
    fun isEnabled(): Boolean {
        return TextUtils.equals(enabled, "on")
    }
}
