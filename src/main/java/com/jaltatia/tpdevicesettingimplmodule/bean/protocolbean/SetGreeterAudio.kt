/*
 * Gson request body for setting greeter audio: each key of the "greeter" map points to enter and
 * leave audio ids and library ids, and method defaults to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetGreeterAudio(
    @SerializedName("greeter")
    val greeterAudio: Map<String, ChnGreeterAudio>?,
    val method: String = "set"
) {
    /**
     * All four ids default to null, so a caller can fill in only some of them.
     */
    data class ChnGreeterAudio(
        @SerializedName("enter_audio_id")
        val enterAudioId: String? = null,
        @SerializedName("leave_audio_id")
        val leaveAudioId: String? = null,
        @SerializedName("enter_audio_lib_id")
        val enterAudioLibId: String? = null,
        @SerializedName("leave_audio_lib_id")
        val leaveAudioLibId: String? = null
    )
}
