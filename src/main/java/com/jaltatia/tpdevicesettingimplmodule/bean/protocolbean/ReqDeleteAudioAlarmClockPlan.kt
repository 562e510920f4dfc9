package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method defaults to "delete", not the "do" used by the music-player requests.
 */
data class ReqDeleteAudioAlarmClockPlan(
    @field:c_2("audio_alarm_clock")
    val audioAlarmClock: AudioAlarmClockPlanName,
    val method: String = "delete"
)
