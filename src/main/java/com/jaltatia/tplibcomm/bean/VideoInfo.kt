package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so a missing value reads as null rather than zero or empty.
 */
data class VideoInfo(
    val uuid:String? = null,
    val encode:String? = null,
    val resolution: VideoResolution? = null,
    @field:c_2("frame_rate")
    val frameRate:Int? = null,
    @field:c_2("data_rate")
    val dataRate:Int? = null
)
