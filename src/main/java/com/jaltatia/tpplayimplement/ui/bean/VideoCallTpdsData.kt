/*
 * Holds the decoded payload of a video call message: Gson maps the snake_case keys onto these
 * fields, each nullable and null when its key is missing.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.bean.AudioInfo
import com.jaltatia.tplibcomm.bean.VideoInfo

data class VideoCallTpdsData(
    val type: String? = null,
    @SerializedName("src_uuid") val srcUuid: String? = null,
    @SerializedName("src_video_info") val videoInfo: VideoInfo? = null,
    @SerializedName("src_audio_info") val audioInfo: AudioInfo? = null,
    @SerializedName("reason_code") val reasonCode: Int? = null
)
