package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields have defaults, so only the map is needed; "set" is sent unless another method is
 * given. The map may be null.
 */
data class SetGreeterAudio(
    @c_2("greeter")
    val greeterAudio: Map<String, ChnGreeterAudio>?,
    val method: String = "set"
) {
    /**
     * Every id defaults to null, so a caller can fill only the enter pair or only the leave pair.
     */
    data class ChnGreeterAudio(
        @c_2("enter_audio_id")
        val enterAudioId: String? = null,
        @c_2("leave_audio_id")
        val leaveAudioId: String? = null,
        @c_2("enter_audio_lib_id")
        val enterAudioLibId: String? = null,
        @c_2("leave_audio_lib_id")
        val leaveAudioLibId: String? = null
    )
}
