/*
 * Carries only an optional uuid and is sent as src_video_info inside VideoCallReqData.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class VideoCallCameraStatus(
    val uuid: String? = null
)
