package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every part may be null; facealbum is the only property without a c_2 key.
 */
data class DevFaceCaptureBean(
    val facealbum: DevFaceCaptureEnableResp? = null,
    @c_2("stranger_notify")
    val strangerNotify: DevFaceStrangerAlarmResp? = null,
    @c_2("family_notify")
    val familyNotify: DevFaceHomeNotifyResp? = null
)
