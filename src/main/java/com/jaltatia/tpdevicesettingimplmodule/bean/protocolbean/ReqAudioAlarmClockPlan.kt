/*
 * Builds a get request that, when called with no arguments, sends a default AudioAlarmClock under
 * audio_alarm_clock.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqAudioAlarmClockPlan(
    @field:SerializedName( "audio_alarm_clock")
    val audioAlarmClock: AudioAlarmClock = AudioAlarmClock(),
    val method:String = "get"
)
