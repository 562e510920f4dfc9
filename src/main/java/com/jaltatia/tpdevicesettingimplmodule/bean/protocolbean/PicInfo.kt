/*
 * Maps one picture's "pic_id" and "pic_size" JSON keys onto integer fields.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PicInfo(
    @SerializedName("pic_id")
    val picID: Int,
    @SerializedName("pic_size")
    val picSize: Int
)
