/*
 * Top-level backend_frame_status payload holding per-channel status groups.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class BackendFrameStatusResponse(
    @SerializedName("backend_frame_status")
    val backendFrameStatus: List<BackendFrameStatusResBean>? = null,
) {

    /**
     * The first entry with a matching channel wins; later duplicates are ignored, and a null list
     * or no match returns null.
     */
    fun toBackendFrameStatus(channel: Int): List<BackendFrameStatus>? {
        backendFrameStatus?.forEach {
            if (it.channel != null && it.channel == channel) {
                return it.toBackendFrameStatus()
            }
        }
        return null
    }
}
