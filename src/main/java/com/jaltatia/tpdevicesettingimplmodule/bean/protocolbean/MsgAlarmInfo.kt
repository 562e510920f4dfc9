/*
 * Gson-mapped alarm settings, with snake_case JSON keys bound through SerializedName and every
 * field nullable, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The enabled flags are held as strings, while the alarm and light types are integers.
 */
data class MsgAlarmInfo(
    val enabled: String? = null,
    @SerializedName("sound_alarm_enabled") val soundAlarmEnabled: String? = null,
    @SerializedName("light_alarm_enabled") val lightAlarmEnabled: String? = null,
    @SerializedName("alarm_type") val alarmType: Int? = null,
    @SerializedName("alarm_mode") val alarmMode: ArrayList<String>? = null,
    @SerializedName("light_type") val lightType: Int? = null,
    @SerializedName("rb_light_alarm_enabled") val rbLightAlarmEnabled: String? = null,
)
