/*
 * Asks for face videos between start_time and end_time, paged by start_index and max_num.
 * face_sec_name and stranger_face_id stay null unless passed, and Gson leaves them out of the JSON
 * when null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class GetFaceVideoList(
    @SerializedName("start_time") val startTime: Long,
    @SerializedName("end_time") val endTime: Long,
    @SerializedName("start_index") val startIndex: Int,
    @SerializedName("max_num") val maxNum: Int,
    @SerializedName("face_sec_name") val faceSecName: String? = null,
    @SerializedName("stranger_face_id") val strangerFaceId: String? = null,
)
