package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class BroadcastAssistantAudioLoop(
        @c_2("broadcast_assistant")
        val broadcastAssistant: BroadcastAssistant?
) {
        data class BroadcastAssistant(
                @c_2("audio_loop")
                val audioLoop: AudioLoop?){

                /**
                 * interval is kept as a nullable String and is never parsed into a number here.
                 */
                data class AudioLoop(val interval: String?)
        }
}
