/*
 * Puts the PlayAudio payload under audio_lib.play_audio. Here method is the second constructor
 * parameter.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqPlayAudio(
    @SerializedName("audio_lib")
    val audioLib: AudioLib,
    val method: String = "do"
) {
    data class AudioLib(
        @SerializedName("play_audio")
        val playAudio: PlayAudio
    )
}
