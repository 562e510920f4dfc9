package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any one may be left unset. Only list has no SerializedName annotation.
 */
data class AppMallSoundAlarmInfo(val list: List<String>? = null,
                                 @SerializedName("sound_alarm_type")
                                 val soundAlarmType: Int? = null,
                                 @SerializedName("sound_alarm_times")
                                 val soundAlarmTimes: Int? = null)
