/*
 * Requests the pictures of one time-lapse mission for a client by index range, with optional start
 * and end times that default to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevGetTimeLapseMissionPicListReq(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("mission_id")
    val missionId: String,
    @SerializedName("start_time")
    val startTime: Long? = null,
    @SerializedName("end_time")
    val endTime: Long? = null,
    @SerializedName("start_index")
    val startIndex: Int,
    @SerializedName("end_index")
    val endIndex: Int
) {
}
