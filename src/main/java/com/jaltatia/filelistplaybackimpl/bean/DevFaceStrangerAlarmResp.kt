/*
 * Mutable Gson-mapped stranger alarm settings: overall enabled, message push, sound alarm and
 * light alarm switches, each kept as a nullable string.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevFaceStrangerAlarmResp(
    var enabled: String? = null,
    @SerializedName("msg_push_enabled")
    var msgPushEnabled: String? = null,
    @SerializedName("sound_alarm_enabled")
    var soundAlarmEnabled: String? = null,
    @SerializedName("light_alarm_enabled")
    var lightAlarmEnabled: String? = null
)
