/*
 * Describes one merged face record; Gson maps snake_case JSON keys onto the first four fields, and
 * comment may be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class MergedFaceInfo(
    @SerializedName("face_id")
    val faceId: String,
    @SerializedName("group_section_name")
    val groupSectionName: String,
    @SerializedName("face_type")
    val faceType: String,
    @SerializedName("video_num")
    val videoNum: String,
    val path: String,
    val comment: String?,
    val timestamp: Long
)
