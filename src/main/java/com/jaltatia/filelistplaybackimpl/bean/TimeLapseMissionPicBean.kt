/*
 * Carries one time-lapse picture's id and timestamp from JSON. cachedPath sits outside the
 * constructor, so it is not parceled.
 */
package com.jaltatia.filelistplaybackimpl.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimeLapseMissionPicBean(
    @SerializedName("pic_id")
    val picId: String? = null,                  //图片ID
    val timestamp: Long? = null                  //时间戳
) : Parcelable {
    //记录此图片的本地缓存地址
    var cachedPath: String = ""
}
