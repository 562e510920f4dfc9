/*
 * Mirrors broadcast_assistant.audio_plan, holding the enable switch as text and the plan read from
 * the key plan_1.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BroadcastAssistantAudioPlan(
        @SerializedName("broadcast_assistant")
        val broadcastAssistant: BroadcastAssistant?
) {
        data class BroadcastAssistant(
                @SerializedName("audio_plan")
                val audioPlan: AudioPlan?
        ) {
                data class AudioPlan(val enable: String?, @SerializedName("plan_1") val plan: String?) {
                        /**
                         * Turns the text switch into a number: exactly "on" gives 1, while "off",
                         * "ON" or null all give 0.
                         */
                        val iEnable: Int
                                get() = if (enable == "on")
                                        1
                                else
                                        0
                }
        }
}
