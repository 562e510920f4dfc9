package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 移动侦测（区域）
 */
data class MotionDetRegionInfo(
    @SerializedName("x_coor")
    val xCoor:String? = null,
    val width:String? = null,
    @SerializedName("y_coor")
    val yCoor:String? = null,
    val height:String? = null,
    val channel:String? = null
)
