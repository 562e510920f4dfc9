/*
 * Gson-mapped sound alarm settings; both fields are mutable, nullable strings under snake_case
 * keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFaceSoundAlarm(
    @SerializedName("sound_alarm_type")
    var soundAlarmType: String? = null,
    @SerializedName("sound_alarm_times")
    var soundAlarmTimes: String? = null
)
