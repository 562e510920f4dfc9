package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every nesting level is nullable, and volume is a String, so parse it before any numeric use.
 */
data class BroadcastAssistantVolume(
    @c_2("broadcast_assistant") val broadcastAssistant: BroadcastAssistant?
) {
    data class BroadcastAssistant(
        @c_2("audio_volume") val audioVolume: AudioVolume?
    ) {
        data class AudioVolume(
            val volume: String?
        )
    }
}
