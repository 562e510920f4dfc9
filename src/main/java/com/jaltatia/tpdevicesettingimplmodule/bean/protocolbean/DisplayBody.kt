package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * delPics is non-null with no default, so callers must always supply it.
 */
data class DisplayBody(
    @c_2("screen_saver_del_pic")
    val delPics: PicListReq
)
