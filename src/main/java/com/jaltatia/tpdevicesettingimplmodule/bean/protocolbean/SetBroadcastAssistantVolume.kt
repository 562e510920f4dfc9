/*
 * Gson request body that sets the broadcast assistant's volume. The volume is sent as a string
 * nested under broadcast_assistant.audio_volume, and method defaults to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetBroadcastAssistantVolume(
    @SerializedName("broadcast_assistant")
    val broadcastAssistant: BroadcastAssistant?,
    val method: String = "set"
) {

    data class BroadcastAssistant(
        @SerializedName("audio_volume")
        val audioVolume: AudioVolume?,
    ) {

        data class AudioVolume(
            val volume: String?
        )
    }
}
