/*
 * Gson request body nesting an interval string under broadcast_assistant.audio_loop, with nullable
 * levels.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetBroadcastAssistantAudioLoop(
    @SerializedName("broadcast_assistant")
    val broadcastAssistant: BroadcastAssistant?,
    val method: String = "set"
) {
    data class BroadcastAssistant(
        @SerializedName("audio_loop")
        val audioLoop: AudioLoop?
    ) {
        data class AudioLoop(
            val interval: String?
        )
    }
}
