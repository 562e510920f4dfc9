/*
 * Response holding a non-null error_code plus an optional map of VideoInfo values keyed by string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoInfoResponseBean(
    @SerializedName("error_code")
    val errorCode: Int,
    val video: Map<String, VideoInfo>? = null
)
