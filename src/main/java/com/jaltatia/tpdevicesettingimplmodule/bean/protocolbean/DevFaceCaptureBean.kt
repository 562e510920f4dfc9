/*
 * Gson model holding stranger notification and sound alarm settings, each null if its JSON key is
 * missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFaceCaptureBean (
    @SerializedName("stranger_notify")
    val strangerNotify: DevFaceStrangerAlarmResp? = null,
    @SerializedName("sound_alarm_info")
    val soundAlarmInfo: DevFaceSoundAlarm? = null
)
