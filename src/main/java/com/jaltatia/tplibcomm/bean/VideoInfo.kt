/*
 * Describes one video stream for Gson, which maps the snake_case frame_rate and data_rate keys;
 * fields whose keys are absent stay null.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class VideoInfo(
    val uuid:String? = null,
    val encode:String? = null,
    val resolution: VideoResolution? = null,
    @field:SerializedName("frame_rate")
    val frameRate:Int? = null,
    @field:SerializedName("data_rate")
    val dataRate:Int? = null
)
