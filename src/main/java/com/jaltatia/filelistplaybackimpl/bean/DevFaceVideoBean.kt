/*
 * Turns a face-video record, whose times arrive as strings, into a CloudStorageEvent with numeric
 * start and end times plus thumbnail and cover image paths.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

data class DevFaceVideoBean(
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("background_paths")
    val backgroundPaths: ArrayList<String>? = null
) {

    @Throws(UnsupportedEncodingException::class)
    fun toCloudStorageEvent(): CloudStorageEvent {
        // A missing or non-numeric time becomes 0, so "abc" or null gives 0L instead of throwing.
        val startTS = startTime?.toLongOrNull() ?: 0L
        val endTS = endTime?.toLongOrNull() ?: 0L
        return CloudStorageEvent(startTS, endTS, "").apply {
            thumbUrls = backgroundPaths
            // thumbUrls keeps the paths as received; only the first path, used as the cover, is
            // URL-decoded, and only when the list has one.
            if (!backgroundPaths.isNullOrEmpty()) {
                coverImgpath = URLDecoder.decode(backgroundPaths[0], "UTF-8")
            }
        }
    }

}
