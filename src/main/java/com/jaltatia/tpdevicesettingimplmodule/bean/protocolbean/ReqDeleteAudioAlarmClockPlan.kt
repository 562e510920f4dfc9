/*
 * Gson request body whose method is "delete", unlike the "do" bodies, carrying an
 * AudioAlarmClockPlanName under audio_alarm_clock.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqDeleteAudioAlarmClockPlan(
    @field:SerializedName("audio_alarm_clock")
    val audioAlarmClock: AudioAlarmClockPlanName,
    val method: String = "delete"
)
