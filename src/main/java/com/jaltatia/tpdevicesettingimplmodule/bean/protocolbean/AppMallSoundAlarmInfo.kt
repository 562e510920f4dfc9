package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so any one may be left unset. Only list has no c_2 annotation.
 */
data class AppMallSoundAlarmInfo(val list: List<String>? = null,
                                 @c_2("sound_alarm_type")
                                 val soundAlarmType: Int? = null,
                                 @c_2("sound_alarm_times")
                                 val soundAlarmTimes: Int? = null)
