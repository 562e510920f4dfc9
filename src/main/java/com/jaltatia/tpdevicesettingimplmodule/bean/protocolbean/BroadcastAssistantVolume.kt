/*
 * Maps the JSON path broadcast_assistant.audio_volume.volume onto three layers of nullable Gson
 * classes.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BroadcastAssistantVolume(
    @SerializedName("broadcast_assistant") val broadcastAssistant: BroadcastAssistant?
) {
    data class BroadcastAssistant(
        @SerializedName("audio_volume") val audioVolume: AudioVolume?
    ) {
        data class AudioVolume(
            val volume: String?
        )
    }
}
