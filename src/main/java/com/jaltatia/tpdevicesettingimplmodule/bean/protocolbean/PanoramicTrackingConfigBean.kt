/*
 * Gson-mapped holder for panoramic tracking settings that maps tracking_duration and scale_rate to
 * string fields. Only enabled is mutable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 该Bean类对应的协议字段如下
 *    {
 *                 "enabled" : "on",
 *                 "tracking_duration" : ...,
 *                 "scale_rate" : ...
 *    }
 */
data class PanoramicTrackingConfigBean(var enabled: String? = null,
                                       @SerializedName("tracking_duration")
                                       val trackDuration: String? = null,
                                       @SerializedName("scale_rate")
                                       val scaleRate: String? = null) {
    /**
     * True only for the exact string "on"; null, "off" or any other value reads as disabled.
     */
    fun isEnabled() = enabled == "on"
}
