/*
 * Mirrors the nested JSON broadcast_assistant.audio_info, exposing the audio library id and name.
 * Gson maps the snake_case keys through SerializedName.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BroadcastAssistantAudioInfo(
        @SerializedName("broadcast_assistant")
        val broadcastAssistant: BroadcastAssistant?
) {
        data class BroadcastAssistant(
                @SerializedName("audio_info")
                val audioInfo: AudioInfo?
        ) {
                /**
                 * Both fields are nullable, so readers must check each one.
                 */
                data class AudioInfo(
                        @SerializedName("audio_lib_id")
                        val audioLibId: String?,
                        @SerializedName("audio_name")
                        val audioName: String?
                )
        }
}
