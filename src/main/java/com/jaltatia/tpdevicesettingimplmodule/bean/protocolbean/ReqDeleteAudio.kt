/*
 * Gson request body with method "do" carrying a DeleteAudio payload at audio_lib.delete_audio.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqDeleteAudio(
    @field:SerializedName("audio_lib")
    val audioLib: AudioLib, val method: String = "do"
) {
    data class AudioLib(
        @field:SerializedName("delete_audio")
        val deleteAudio: DeleteAudio
    )
}
