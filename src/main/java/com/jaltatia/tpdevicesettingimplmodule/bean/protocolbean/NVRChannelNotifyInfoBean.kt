/*
 * Holds one channel's notification switches, each mapped by Gson to a snake_case JSON key; the
 * switches are strings, and recordUnion holds a JSON array as text.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so absent keys keep "off" or "[]"; channel has no annotation and
 * uses the key "channel".
 */
data class NVRChannelNotifyInfoBean(
    @SerializedName("client_enabled")
    var clientEnable: String? = "off",
    @SerializedName("app_enabled")
    var appEnabled: String? = "off",
    @SerializedName("msg_push_enabled")
    var msgPushEnabled: String? = "off",
    @SerializedName("sound_alarm_enabled")
    var soundAlarmEnabled: String? = "off",
    @SerializedName("light_alarm_enabled")
    var lightAlarmEnabled: String? = "off",
    @SerializedName("union_enabled")
    var unionEnabled: String? = "off",
    @SerializedName("screenshot_enabled")
    var screenShotEnabled: String? = "off",
    @SerializedName("buzzer_enabled")
    var buzzerEnabled: String? = "off",
    @SerializedName("screenwarn_enabled")
    var screenWarnEnabled: String? = "off",
    @SerializedName("popupwin_enabled")
    var popupWinEnabled: String? = "off",
    @SerializedName("record_union")
    var recordUnion: String? = "[]",
    var channel: Int? = null
)
