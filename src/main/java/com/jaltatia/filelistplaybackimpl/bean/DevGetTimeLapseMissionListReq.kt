/*
 * Requests time-lapse missions for one client by index range; start and end times are optional and
 * default to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevGetTimeLapseMissionListReq(
    @SerializedName("client_id")
    val clientId:String,
    @SerializedName("start_time")
    val startTime:Long? = null,
    @SerializedName("end_time")
    val endTime:Long? = null,
    @SerializedName("start_index")
    val startIndex:Int,
    @SerializedName("end_index")
    val endIndex:Int
) {
}
