/*
 * Builds a "do" request that nests its test_audio payload inside an audio_lib object when Gson
 * serializes it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqTestAudio(
    @SerializedName("audio_lib")
    val audioLib: AudioLib,
    val method: String = "do"
) {
    data class AudioLib(
        @SerializedName("test_audio")
        val testAudio: TestAudio
    )
}
