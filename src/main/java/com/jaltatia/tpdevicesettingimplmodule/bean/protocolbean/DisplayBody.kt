/*
 * Body whose required delPics list is serialized under the screen_saver_del_pic key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DisplayBody(
    @SerializedName("screen_saver_del_pic")
    val delPics: PicListReq
)
