/*
 * Builds a device time-lapse request for Gson; each set property goes out under its
 * @SerializedName key, and null ones are skipped under Gson's default settings.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * Mission deletion and mission-video deletion share one type; only the JSON key tells them apart.
 */
data class DevTimeLapseReqBean(
    @SerializedName("get_mission_list")
    val getTimeLapseMissionList: DevGetTimeLapseMissionListReq? = null,
    @SerializedName("get_mission_pic_list")
    val getMissionPicListReq: DevGetTimeLapseMissionPicListReq? = null,
    @SerializedName("delete_mission")
    val deleteTimeLapseMission: DevDeleteMissionOrVideoReq? = null,
    @SerializedName("delete_mission_video")
    val deleteTimeLapseVideo: DevDeleteMissionOrVideoReq? = null,
    @SerializedName("delete_mission_pic")
    val deleteMissionPicReq: DevDeleteMissionPicReq? = null
)
