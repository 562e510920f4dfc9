/*
 * Gson SerializedName maps snake_case keys here, with the flag fields as String? and channelId and
 * optType as Int?.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so Kotlin callers must pass every argument, even when it is null.
 */
data class NVRChannelTargetTrackBean(
    val enabled: String?,
    @SerializedName("chn_id")
    val channelId: Int?,
    @SerializedName("people_enabled")
    val peopleEnabled: String?,
    @SerializedName("vehicle_enabled")
    val vehicleEnabled: String?,
    @SerializedName("opt_type")
    val optType: Int?,
)
