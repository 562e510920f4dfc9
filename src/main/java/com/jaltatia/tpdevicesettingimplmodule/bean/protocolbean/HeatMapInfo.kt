/*
 * Reads a heatmap entry's name, type and raw enabled string from JSON.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HeatMapInfo(
    @SerializedName(".name")
    val name: String?,
    @SerializedName(".type")
    val type: String?,
    @SerializedName("enabled")
    val strEnable: String?
){
    /**
     * True only for exactly "on"; null, "off" or "ON" all give false.
     */
    val enable: Boolean
        get() = strEnable == "on"
}
