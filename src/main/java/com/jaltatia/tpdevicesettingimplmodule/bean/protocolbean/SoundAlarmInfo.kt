/*
 * Maps sound_alarm_type and sound_alarm_times to nullable integers, so either one can be sent
 * without the other.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SoundAlarmInfo(
    @SerializedName("sound_alarm_type")
    val soundAlarmType: Int? = null,
    @SerializedName("sound_alarm_times")
    val soundAlarmTimes: Int? = null
)
