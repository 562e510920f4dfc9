package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 屏幕控制，包括屏幕亮度和拉伸模式
 */
data class ScreenParam(val brightness: Int, @c_2("stretch_mode") val stretchMode: Int?)
