/*
 * Mirrors the nested JSON broadcast_assistant.audio_loop, where the loop interval arrives as a
 * nullable string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BroadcastAssistantAudioLoop(
        @SerializedName("broadcast_assistant")
        val broadcastAssistant: BroadcastAssistant?
) {
        data class BroadcastAssistant(
                @SerializedName("audio_loop")
                val audioLoop: AudioLoop?){

                /**
                 * interval keeps its JSON name, so it needs no SerializedName.
                 */
                data class AudioLoop(val interval: String?)
        }
}
