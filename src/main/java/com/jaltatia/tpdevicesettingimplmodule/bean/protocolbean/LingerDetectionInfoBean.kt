/*
 * Linger-detection settings kept as strings, with typed accessors.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.toIntSafe

data class LingerDetectionInfoBean(val enabled: String? = null,
                     @SerializedName("linger_time_threshold") val lingerTimeThreshold: String? = null,
                     val sensitivity: String? = null) {
    fun getEnable(): Boolean {
        // Only the exact string "on" enables; null or any other value gives false.
        return enabled == "on"
    }

    fun getThreshold(): Int {
        // A null lingerTimeThreshold falls back to 5.
        return lingerTimeThreshold?.toIntSafe() ?: 5
    }

}
