package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Here method comes last, so positional construction must pass audioLib first.
 */
data class ReqPlayAudio(
    @JsonName("audio_lib")
    val audioLib: AudioLib,
    val method: String = "do"
) {
    data class AudioLib(
        @JsonName("play_audio")
        val playAudio: PlayAudio
    )
}
