package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 屏保设置信息，包括模式和屏保显示内容信息
 */
data class ScreenSaver(val mode: Int?, val enabled: Int?,
                       @SerializedName("base_pic_id")
                       val basePicId: Int? = null,
                       @SerializedName("pic_total_count")
                       val picTotalCount: Int? = null,
                       @SerializedName("pic_free_size")
                       val picFreeSize: Int? = null,
                       @SerializedName("pic_total_size")
                       val picTotalSize: Int? = null)
