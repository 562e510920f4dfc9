package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 *@Description ptz 转动
 */
data class PTZContinuousMove(
    @SerializedName("channel")
    val channelID: String? = null,
    @SerializedName("velocity_pan")
    var fXSpeed: String? = null,
    @SerializedName("velocity_tilt")
    var fYSpeed: String? = null,
    @SerializedName("velocity_zoom")
    var fZoomSpeed: String? = null,
    @SerializedName("timeout")
    val timeOut: String? = null
)
