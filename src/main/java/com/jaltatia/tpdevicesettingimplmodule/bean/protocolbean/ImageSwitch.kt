/*
 * Carries three image switch strings under their snake_case JSON keys for Gson; each is nullable,
 * so a missing key leaves that field null instead of failing the parse.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageSwitch(

    /**
     * 黑白模式开关
     */
    @SerializedName("night_vision_mode")
    val nightVisionMode: String? = null,

    /**
     * 图像处理人像增强开关
     */
    @SerializedName("full_color_people_enhance")
    val fullColorPeopleEnhance: String? = null,

    /**
     * 图像增强开关
     */
    @SerializedName("switch_mode")
    val switchMode: String? = null
)
