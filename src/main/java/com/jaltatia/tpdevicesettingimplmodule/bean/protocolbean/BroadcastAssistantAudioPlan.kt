package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class BroadcastAssistantAudioPlan(
        @c_2("broadcast_assistant")
        val broadcastAssistant: BroadcastAssistant?
) {
        data class BroadcastAssistant(
                @c_2("audio_plan")
                val audioPlan: AudioPlan?
        ) {
                data class AudioPlan(val enable: String?, @c_2("plan_1") val plan: String?) {
                        /**
                         * Only the exact string "on" gives 1; null, "off", "ON" or any other value
                         * gives 0, so unknown states count as disabled.
                         */
                        val iEnable: Int
                                get() = if (enable == "on")
                                        1
                                else
                                        0
                }
        }
}
