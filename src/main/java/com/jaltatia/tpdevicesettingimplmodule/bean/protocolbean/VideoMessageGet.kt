/*
 * Get request that passes "get" to Method and carries an optional string-to-string map serialized
 * as video_message.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoMessageGet(
    @SerializedName("video_message")
    val videoMessage: Map<String, String>? = null): Method("get")
