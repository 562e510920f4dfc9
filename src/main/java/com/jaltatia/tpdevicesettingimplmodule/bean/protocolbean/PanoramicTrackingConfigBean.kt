package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 该Bean类对应的协议字段如下
 *    {
 *                 "enabled" : "on",
 *                 "tracking_duration" : ...,
 *                 "scale_rate" : ...
 *    }
 */
data class PanoramicTrackingConfigBean(var enabled: String? = null,
                                       @c_2("tracking_duration")
                                       val trackDuration: String? = null,
                                       @c_2("scale_rate")
                                       val scaleRate: String? = null) {
    /**
     * Only the exact string "on" counts; null, "off" or "ON" all return false.
     */
    fun isEnabled() = enabled == "on"
}
