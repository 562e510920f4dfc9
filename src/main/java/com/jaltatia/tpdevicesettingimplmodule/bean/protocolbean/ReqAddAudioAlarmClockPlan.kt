/*
 * Builds an add request wrapping one AddAudioAlarmClockInfo under the audio_alarm_clock JSON key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqAddAudioAlarmClockPlan(
    @field:SerializedName("audio_alarm_clock")
    val audioAlarmClock: AddAudioAlarmClockInfo,
    val method:String = "add"
)
