package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 *@des facealbum bean
 */

data class DevFaceCaptureReqBean(
    val name: String? = null,
    val facealbum: DevFaceCaptureEnableResp? = null,
    @c_2("stranger_notify")
    val strangerNotify: DevFaceStrangerAlarmResp? = null,
    @c_2("family_notify")
    val familyNotify: DevFaceHomeNotifyResp? = null,
    @c_2("get_snapshot_count")
    val getSnapshotCount: DevFacePictureBean? = null,
    @c_2("get_date_list")
    val getDateList: GetPeopleDateListReqBean? = null
)
