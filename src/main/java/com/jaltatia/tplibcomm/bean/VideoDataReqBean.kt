/*
 * Describes a video data query by device, channel, timestamp range, video types, attributes and
 * statistic type; the numeric fields default to -1.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class VideoDataReqBean(
    val deviceId:String = "",
    val channelId:Int = -1,
    val startTimestamp:Long = -1,
    val endTimestamp:Long = -1,
    val videoTypeList:ArrayList<String> = arrayListOf(),
    val attributeList:ArrayList<String> = arrayListOf(),
    val statisticType:String = ""
)
