package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The two face filters default to null, while the four numeric fields are always required.
 */
data class GetFaceVideoList(
    @c_2("start_time") val startTime: Long,
    @c_2("end_time") val endTime: Long,
    @c_2("start_index") val startIndex: Int,
    @c_2("max_num") val maxNum: Int,
    @c_2("face_sec_name") val faceSecName: String? = null,
    @c_2("stranger_face_id") val strangerFaceId: String? = null,
)
