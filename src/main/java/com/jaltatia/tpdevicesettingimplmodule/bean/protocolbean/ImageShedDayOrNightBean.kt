package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so a reply may omit either one.
 */
data class ImageShedDayOrNightBean(
    /**
     * 当前模式
     */
    @c_2("inf_type")
    val infType: String? = null,

    /**
     * 白光灯状态
     */
    @c_2("wtl_type")
    val wtlType: String? = null,
)
