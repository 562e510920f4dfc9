/*
 * Carries an optional GetHeatMap payload under the JSON key "get_heatmap".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

class ChartRequest(@SerializedName("get_heatmap") val getHeatMap: GetHeatMap? = null)
