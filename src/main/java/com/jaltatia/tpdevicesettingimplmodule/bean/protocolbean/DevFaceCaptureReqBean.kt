/*
 * Gson-mapped request body for face capture settings; every part is optional and nullable, with
 * snake_case keys set by SerializedName.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFaceCaptureReqBean(
    val name: String? = null,
    @SerializedName("stranger_notify")
    val strangerNotify: DevFaceStrangerAlarmResp? = null,
    val table: String? = null,
    val para: DevFacePushPlanBean? = null,
    @SerializedName("sound_alarm_info")
    val soundAlarmInfo: DevFaceSoundAlarm? = null
)
