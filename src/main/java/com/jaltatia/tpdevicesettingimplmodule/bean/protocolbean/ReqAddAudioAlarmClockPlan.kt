package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method defaults to "add"; audioAlarmClock has no default and must always be passed.
 */
data class ReqAddAudioAlarmClockPlan(
    @field:c_2("audio_alarm_clock")
    val audioAlarmClock: AddAudioAlarmClockInfo,
    val method:String = "add"
)
