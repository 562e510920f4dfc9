/*
 * Gson model wrapping the optional "audio_alarm_clock" payload as a RawAudioAlarmPlanListBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioListBean(
    @SerializedName("audio_alarm_clock")
    val audioAlarmClock: RawAudioAlarmPlanListBean?,
)
