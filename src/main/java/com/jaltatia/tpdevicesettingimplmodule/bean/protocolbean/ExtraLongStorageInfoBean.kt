/*
 * Reads string storage settings as an Int type and an on flag.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.toIntSafe

data class ExtraLongStorageInfoBean(
    val enabled: String? = null,
    val type: String? = null
) {
    fun getExtraLongStorageType(): Int {
        return type?.toIntSafe() ?: 0
    }

    fun isEnabled(): Boolean {
        // Only the exact lowercase string on counts; null gives false.
        return enabled == "on"
    }
}
