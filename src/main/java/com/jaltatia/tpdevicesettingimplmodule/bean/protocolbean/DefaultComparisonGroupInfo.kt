package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each flag is a nullable string rather than a Boolean.
 */
data class DefaultComparisonGroupInfo(
    @c_2("msg_push_enabled")
    val msgPushEnabled: String? = null,
    @c_2("sound_alarm_enabled")
    val soundAlarmEnabled: String? = null,
    @c_2("light_alarm_enabled")
    val lightAlarmEnabled: String? = null
)
