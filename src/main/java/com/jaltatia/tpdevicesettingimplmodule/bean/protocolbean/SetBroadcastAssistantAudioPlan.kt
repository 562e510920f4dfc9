/*
 * Gson request body that sets the broadcast assistant's audio plan. It nests an enable flag and
 * one plan string under broadcast_assistant, and method defaults to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetBroadcastAssistantAudioPlan(
    @SerializedName("broadcast_assistant")
    val broadcastAssistant: BroadcastAssistant?,
    val method: String = "set"
) {

    data class BroadcastAssistant(
        @SerializedName("audio_plan")
        val audioPlan: AudioPlan?,
    ) {

        data class AudioPlan(
            val enable: String?,
            @SerializedName("plan_1")
            val plan: String?,
        )
    }
}
