/*
 * Holds ring extra parameters, with Gson mapping the src_ JSON keys, and flattens them into a
 * VideoCallInfo of plain values.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class RingMsgDataAttachmentsExtraParams(
    val ringDuration: Int = 0,
    val type: String? = null,
    @field:SerializedName("src_uuid") val srcUuid: String? = null,
    @field:SerializedName("src_video_info") val videoInfo: VideoInfo? = null,
    @field:SerializedName("src_audio_info") val audioInfo: AudioInfo? = null
) {
    /**
     * Any null link, such as a missing videoInfo, yields an empty string; numbers become text, so
     * width 1280 gives "1280".
     */
    fun getVideoCallInfo(): VideoCallInfo {
        // The third argument is always 0, and ringDuration is not passed on.
        return VideoCallInfo(
            type ?: "",
            srcUuid ?: "",
            0,
            videoInfo?.encode ?: "",
            videoInfo?.resolution?.width?.toString() ?: "",
            videoInfo?.resolution?.height?.toString() ?: "",
            videoInfo?.frameRate?.toString() ?: "",
            videoInfo?.dataRate?.toString() ?: "",
            audioInfo?.uuid ?: "",
            audioInfo?.encode ?: "",
            audioInfo?.samplingRate?.toString() ?: ""
        )
    }
}
