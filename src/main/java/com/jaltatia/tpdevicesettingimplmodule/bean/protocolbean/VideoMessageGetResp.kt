/*
 * Gson-mapped reply holding error_code and an optional string-keyed map of VideoMessage entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoMessageGetResp(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("video_message")
    val videoMessage: Map<String, VideoMessage>? = null,
)
