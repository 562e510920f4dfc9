/*
 * Builds a request with method "do" that nests a ModifyAudio payload under "modify_audio" inside
 * "audio_lib".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqModifyAudio(
    @SerializedName("audio_lib")
    val audioLib: AudioLib,
    val method: String = "do"
) {
    data class AudioLib(
        @SerializedName("modify_audio")
        val modifyAudio: ModifyAudio
    )
}
