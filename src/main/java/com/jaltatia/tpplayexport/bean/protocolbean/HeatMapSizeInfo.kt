/*
 * Maps heatmap JSON: channel, width, height, a list of integer values and origin_max, each
 * nullable so that absent keys read as null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HeatMapSizeInfo(
    @SerializedName("channel")
    val channelID: Int?,
    @SerializedName("heatmap_width")
    val width: Int?,
    @SerializedName("heatmap_height")
    val height: Int?,
    @SerializedName("heatmap_value")
    val heatMapValueList: ArrayList<Int>?,
    @SerializedName("origin_max")
    val originMax: Int?
)
