/*
 * Gson request body nesting audio_lib_id and audio_name under broadcast_assistant.audio_info, with
 * nullable levels.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetBroadcastAssistantAudioInfo(
    @SerializedName("broadcast_assistant")
    val broadcastAssistant: BroadcastAssistant?,
    val method: String = "set"
) {
    data class BroadcastAssistant(
        @SerializedName("audio_info")
        val audioInfo: AudioInfo?
    ) {
        data class AudioInfo(
            @SerializedName("audio_lib_id")
            val audioLibId: String?,
            @SerializedName("audio_name")
            val audioName: String?
        )
    }
}
