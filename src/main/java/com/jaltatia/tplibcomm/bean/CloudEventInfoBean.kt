/*
 * Cloud event cover, times and types; duration is end minus start, giving 0 when both keep -1.
 */
package com.jaltatia.tplibcomm.bean

data class CloudEventInfoBean(
    val coverImgpath: String = "",
    val collectedTimeStamp: Long = -1, //用户收藏时间
    val startTimeStamp: Long = -1,
    val endTimeStamp: Long = -1,
    val fileType: Int = 0,
    val collectionType: Int = 0
) {
    val duration: Long
        get() =  endTimeStamp - startTimeStamp
}
