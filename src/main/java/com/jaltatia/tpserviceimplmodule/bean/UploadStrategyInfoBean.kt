/*
 * Describes one upload strategy: integer mode, covered channels, and idle-hour list and video-hour
 * string, both nullable, defaulting to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName as SerializedName
data class UploadStrategyInfoBean(
    @SerializedName("upload_mode") val uploadMode: Int,
    @SerializedName("idle_hours") val idleHours: List<String>? = null,
    @SerializedName("video_hours") val videoHours: String? = null,
    val channel: List<Int>
)
