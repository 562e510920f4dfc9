/*
 * Holds offline settings as JSON: an on/off switch, an all-time flag, time intervals and a device
 * id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * allTime is the only field without a default, so every constructor call must pass it.
 */
data class OfflineConfigBean(
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("allTime") val allTime: Boolean,
    @SerializedName("intervals") val intervals: ArrayList<IntervalBean>? = null,
    @SerializedName("deviceId") val deviceId: String? = null
)
