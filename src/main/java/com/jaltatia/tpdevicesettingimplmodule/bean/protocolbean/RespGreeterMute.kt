/*
 * Enabled flag, trigger_times and seconds, all kept as nullable strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespGreeterMute(
    val enabled: String?,
    @SerializedName("trigger_times") val triggerTimes: String?,
    val seconds: String?
)
