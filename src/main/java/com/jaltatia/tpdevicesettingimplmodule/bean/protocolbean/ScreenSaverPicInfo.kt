/*
 * Gson-mapped screen saver picture list, with a path and the next_pic_id value kept as nextId.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ScreenSaverPicInfo(
    val path: String,
    @SerializedName("next_pic_id")
    val nextId: Int,
    @SerializedName("screen_saver_pic_info")
    val picInfoList: ArrayList<PicInfo>
)
