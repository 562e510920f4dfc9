package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * videoNum is kept as a String rather than a number, and comment may be null.
 */
data class MergedFaceInfo(
    @c_2("face_id")
    val faceId: String,
    @c_2("group_section_name")
    val groupSectionName: String,
    @c_2("face_type")
    val faceType: String,
    @c_2("video_num")
    val videoNum: String,
    val path: String,
    val comment: String?,
    val timestamp: Long
)
