/*
 * Holds a people-capture picture list response as parallel arrays and turns it into
 * PeopleCaptureBean objects, one per capture. Entries in the separate lists belong together by
 * index, and the path list alone decides how many captures are produced. Every capture built here
 * is marked as not coming from the cloud.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * 人脸图片列表响应
 */
data class PeoplePictureListBean(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("people_id")
    val peopleId: ArrayList<String>? = null,
    val timestamp: ArrayList<String>? = null,
    val path: ArrayList<String>? = null,
    @SerializedName("start_time")
    val startTime: ArrayList<String>? = null,
    @SerializedName("end_time")
    val endTime: ArrayList<String>? = null
) {
    fun toPeopleCaptureBeanList(): ArrayList<PeopleCaptureBean> {
        val list = ArrayList<PeopleCaptureBean>()
        // A null path list gives an empty result; when another list is shorter, getOrNull leaves
        // that capture's field unset instead of throwing.
        path?.forEachIndexed { index, _ ->
            PeopleCaptureBean().apply {
                this@PeoplePictureListBean.peopleId?.getOrNull(index)?.run {
                    captureId = this
                }
                // timestamps arrive in seconds and are stored in milliseconds
                this@PeoplePictureListBean.timestamp?.getOrNull(index)?.run {
                    captureTimestamp = toLong() * 1000
                }
                this@PeoplePictureListBean.path.getOrNull(index)?.run {
                    path = this
                }
                this@PeoplePictureListBean.startTime?.getOrNull(index)?.run {
                    videoStartTimestamp = toLong() * 1000
                }
                this@PeoplePictureListBean.endTime?.getOrNull(index)?.run {
                    videoEndTimestamp = toLong() * 1000
                }
                // Start "100" and end "130" become 100000 and 130000 ms, so the duration is 30000;
                // if either value is missing or zero, the duration is left untouched.
                if (videoStartTimestamp != 0L && videoEndTimestamp != 0L) {
                    duration = videoEndTimestamp - videoStartTimestamp
                }
                fromCloud = false
                list.add(this)
            }
        }
        return list
    }
}
