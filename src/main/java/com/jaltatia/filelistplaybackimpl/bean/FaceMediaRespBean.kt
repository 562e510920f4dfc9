/*
 * Gson model holding six nullable lists, with times and dates as Long lists and paths and faces as
 * String lists; no length relation between them is checked here.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceMediaRespBean(
    @SerializedName("start_time")
    val startTime: ArrayList<Long>? = null,
    @SerializedName("end_time")
    val endTime: ArrayList<Long>? = null,
    @SerializedName("thumbnail_path")
    val thumbnailPath: ArrayList<String>? = null,
    val date: ArrayList<Long>? = null,
    @SerializedName("face_list")
    val faceList: ArrayList<String>? = null,
    @SerializedName("face_path")
    val facePath: ArrayList<String>? = null
)
