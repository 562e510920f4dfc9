package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 *@Description ptz 绝对位置移动
 */
data class PTZAbsoluteMove constructor(
    @SerializedName("chn_id")
    val nvrChanelID: String? = null,
    @SerializedName("channel")
    val channelID: String? = null,
    @SerializedName("position_pan")
    val fXCoord: String? = null,
    @SerializedName("position_tilt")
    val fYCoord: String? = null,
    @SerializedName("position_zoom")
    val fZoom: String? = null,
    @SerializedName("speed_pan")
    val fXSpeed: String? = null,
    @SerializedName("speed_tilt")
    val fYSpeed: String? = null,
    @SerializedName("speed_zoom")
    val fZoomSpeed: String? = null
)
