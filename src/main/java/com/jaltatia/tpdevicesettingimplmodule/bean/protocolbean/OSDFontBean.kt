/*
 * Describes OSD font settings as nullable strings plus two integer pixel lists read from the
 * main_font_pixel and minor_font_pixel keys; any field absent from the JSON stays null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class OSDFontBean(
    val display: String? = null,
    val size: String? = null,
    @SerializedName("color_type") val colorType: String? = null,
    val color: String? = null,
    @SerializedName("main_font_pixel") val mainFontPixelList: ArrayList<Int>? = null,
    @SerializedName("minor_font_pixel") val minorFontPixelList: ArrayList<Int>? = null
)
