/*
 * Builds a "heatmap" set request that maps each key to an object holding one raw "enabled" string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class HeatMapSet(@field:SerializedName("heatmap") val heatMapInfoSet:
    Map<String, EnableBeanSet>
): Method("set") {
    class EnableBeanSet(@field:SerializedName("enabled") val strEnable: String)
}
