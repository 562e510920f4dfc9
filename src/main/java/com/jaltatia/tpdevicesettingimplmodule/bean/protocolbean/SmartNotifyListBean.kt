package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * A detection's notify list as the device reports it: each flag is "on" or "off", null when left out.
 */
data class SmartNotifyListBean(
    @SerializedName("msg_push_enabled") val msgPushEnabled: String? = null,
    @SerializedName("sound_alarm_enabled") val soundAlarmEnabled: String? = null,
    @SerializedName("light_alarm_enabled") val lightAlarmEnabled: String? = null,
    @SerializedName("linkage_track_enabled") val linkageTrackEnabled: String? = null,
    @SerializedName("target_track_enabled") val targetTrackEnabled: String? = null,
    @SerializedName("rb_light_alarm_enabled") val rbLightAlarmEnabled: String? = null,
)
