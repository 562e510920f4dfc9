/*
 * Carries a list of integer picture IDs under the "pic_list" JSON key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class PicListReq(
    @SerializedName("pic_list")
    val picList: ArrayList<Int>
)
