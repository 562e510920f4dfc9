/*
 * Parses heat map size info from the JSON key "heatmap"; the value may be null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChartResponse(
    @SerializedName("heatmap") val heatMapSizeInfo: HeatMapSizeInfo?
)
