/*
 * Per-group switches for message push, sound alarm and light alarm, each a nullable string read
 * from a snake_case JSON key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DefaultComparisonGroupInfo(
    @SerializedName("msg_push_enabled")
    val msgPushEnabled: String? = null,
    @SerializedName("sound_alarm_enabled")
    val soundAlarmEnabled: String? = null,
    @SerializedName("light_alarm_enabled")
    val lightAlarmEnabled: String? = null
)
