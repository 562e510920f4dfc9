/*
 * Chart request that pairs a required method string with optional content under "heatmap".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

class ChartRequestBean(val method: String, @SerializedName("heatmap") val heatMap: ChartRequest? = null)
