package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Switches are strings defaulting to "off", not booleans. recordUnion defaults to the text "[]",
 * not a list. Only channel lacks a key annotation; it defaults to null.
 */
data class NVRChannelNotifyInfoBean(
    @c_2("client_enabled")
    var clientEnable: String? = "off",
    @c_2("app_enabled")
    var appEnabled: String? = "off",
    @c_2("msg_push_enabled")
    var msgPushEnabled: String? = "off",
    @c_2("sound_alarm_enabled")
    var soundAlarmEnabled: String? = "off",
    @c_2("light_alarm_enabled")
    var lightAlarmEnabled: String? = "off",
    @c_2("union_enabled")
    var unionEnabled: String? = "off",
    @c_2("screenshot_enabled")
    var screenShotEnabled: String? = "off",
    @c_2("buzzer_enabled")
    var buzzerEnabled: String? = "off",
    @c_2("screenwarn_enabled")
    var screenWarnEnabled: String? = "off",
    @c_2("popupwin_enabled")
    var popupWinEnabled: String? = "off",
    @c_2("record_union")
    var recordUnion: String? = "[]",
    var channel: Int? = null
)
