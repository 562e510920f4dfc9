package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike its siblings, audioLib comes before method, so positional calls pass audioLib first.
 */
data class ReqDeleteAudio(
    @field:c_2("audio_lib")
    val audioLib: AudioLib, val method: String = "do"
) {
    data class AudioLib(
        @field:c_2("delete_audio")
        val deleteAudio: DeleteAudio
    )
}
