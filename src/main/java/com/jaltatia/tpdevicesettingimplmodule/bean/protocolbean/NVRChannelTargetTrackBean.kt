package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * No defaults here, so every argument must be passed, even null.
 */
data class NVRChannelTargetTrackBean(
    val enabled: String?,
    @JsonName("chn_id")
    val channelId: Int?,
    @JsonName("people_enabled")
    val peopleEnabled: String?,
    @JsonName("vehicle_enabled")
    val vehicleEnabled: String?,
    @JsonName("opt_type")
    val optType: Int?,
)
