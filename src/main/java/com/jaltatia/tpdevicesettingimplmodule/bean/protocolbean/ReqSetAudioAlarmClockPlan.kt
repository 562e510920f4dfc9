/*
 * Gson request body mapping string keys to RawAudioAlarmPlan entries under "audio_alarm_clock",
 * with a plain method field defaulting to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetAudioAlarmClockPlan(
    @SerializedName(value = "audio_alarm_clock") val audioAlarmClock: Map<String, RawAudioAlarmPlan>,
    val method: String = "set"
)
