package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 *@des facealbum bean
 */

data class DevFaceCaptureReqBean(
    val name: String? = null,
    val facealbum: DevFaceCaptureEnableResp? = null,
    @SerializedName("stranger_notify")
    val strangerNotify: DevFaceStrangerAlarmResp? = null,
    @SerializedName("family_notify")
    val familyNotify: DevFaceHomeNotifyResp? = null,
    @SerializedName("get_snapshot_count")
    val getSnapshotCount: DevFacePictureBean? = null,
    @SerializedName("get_date_list")
    val getDateList: GetPeopleDateListReqBean? = null
)
