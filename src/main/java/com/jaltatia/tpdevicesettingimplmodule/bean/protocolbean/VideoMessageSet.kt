package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Uses the same map shape as VideoMessageGetResp.videoMessage, and is null by default.
 */
data class VideoMessageSet(
    @c_2("video_message")
    val videoMessage: Map<String, VideoMessage>? = null
): Method("set")
