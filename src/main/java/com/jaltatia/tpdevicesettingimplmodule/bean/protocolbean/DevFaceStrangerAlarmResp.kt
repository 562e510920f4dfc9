package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 人脸告警数据类
 */
data class DevFaceStrangerAlarmResp(
    var enabled: String? = null,
    @SerializedName("msg_push_enabled")
    var msgPushEnabled: String? = null,
    @SerializedName("sound_alarm_enabled")
    var soundAlarmEnabled: String? = null,
    @SerializedName("light_alarm_enabled")
    var lightAlarmEnabled: String? = null
)
