/*
 * Gson-mapped holder for the inf_type and wtl_type strings; each stays null when its key is
 * absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageShedDayOrNightBean(
    /**
     * 当前模式
     */
    @SerializedName("inf_type")
    val infType: String? = null,

    /**
     * 白光灯状态
     */
    @SerializedName("wtl_type")
    val wtlType: String? = null,
)
