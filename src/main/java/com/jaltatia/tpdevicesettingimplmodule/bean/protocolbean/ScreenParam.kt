package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 屏幕控制，包括屏幕亮度和拉伸模式
 */
data class ScreenParam(val brightness: Int, @SerializedName("stretch_mode") val stretchMode: Int?)
