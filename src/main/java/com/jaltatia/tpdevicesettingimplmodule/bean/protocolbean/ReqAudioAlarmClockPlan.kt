package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields have defaults, so ReqAudioAlarmClockPlan() alone builds a request whose method is
 * "get".
 */
data class ReqAudioAlarmClockPlan(
    @field:c_2( "audio_alarm_clock")
    val audioAlarmClock: AudioAlarmClock = AudioAlarmClock(),
    val method:String = "get"
)
