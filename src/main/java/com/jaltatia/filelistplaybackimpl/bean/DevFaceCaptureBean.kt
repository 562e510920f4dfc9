package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * Every part may be null; facealbum is the only property without a SerializedName key.
 */
data class DevFaceCaptureBean(
    val facealbum: DevFaceCaptureEnableResp? = null,
    @SerializedName("stranger_notify")
    val strangerNotify: DevFaceStrangerAlarmResp? = null,
    @SerializedName("family_notify")
    val familyNotify: DevFaceHomeNotifyResp? = null
)
