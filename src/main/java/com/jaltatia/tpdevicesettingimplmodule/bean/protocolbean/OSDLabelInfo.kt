/*
 * Holds the position, text and raw string flags of one OSD label, mapped from snake_case JSON
 * keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDLabelInfo(
    @SerializedName("x_coor") val xCoor: Int? = null,
    @SerializedName("y_coor") val yCoor: Int? = null,
    val enabled: String?,
    val text: String?,
    @SerializedName("link_chn_to_dev") val linkChnToDev: String?)
