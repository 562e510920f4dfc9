package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every level is nullable, so reading the audio name needs a null check at broadcastAssistant,
 * audioInfo and audioName.
 */
data class BroadcastAssistantAudioInfo(
        @c_2("broadcast_assistant")
        val broadcastAssistant: BroadcastAssistant?
) {
        data class BroadcastAssistant(
                @c_2("audio_info")
                val audioInfo: AudioInfo?
        ) {
                data class AudioInfo(
                        @c_2("audio_lib_id")
                        val audioLibId: String?,
                        @c_2("audio_name")
                        val audioName: String?
                )
        }
}
