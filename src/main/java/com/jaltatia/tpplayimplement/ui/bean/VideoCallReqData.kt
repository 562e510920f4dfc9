/*
 * Payload for a call operation request. SerializedName maps token, callId, reasonCode and
 * videoStatus to snake_case JSON keys, while type keeps its own name.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class VideoCallReqData(
    val type: String = "", //类型，string
    @SerializedName("app_token")
    val token: String = "", //令牌，string
    @SerializedName("call_id")
    val callId: String? = null, //呼叫ID，string
    @SerializedName("reason_code")
    val reasonCode: Int? = null,  //挂断原因，int
    @SerializedName("src_video_info")
    val videoStatus: VideoCallCameraStatus? = null,  //视频状态
)
