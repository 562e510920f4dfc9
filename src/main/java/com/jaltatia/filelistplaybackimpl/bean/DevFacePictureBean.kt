/*
 * Gson-mapped face snapshot record whose times and paths arrive as strings, with a conversion into
 * a CloudStorageEvent.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

data class DevFacePictureBean(
    @SerializedName("capture_time")
    val captureTime: String? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("snapshot_path")
    val snapshotPath: String? = null,
    @SerializedName("snapshot_id")
    val snapshotId: String? = null,
    @SerializedName("background_path")
    val backgroundPath: String? = null,
    @SerializedName("most_similar_id")
    val mostSimilarId: String? = null,
    val id: String? = null
) {

    @Throws(UnsupportedEncodingException::class)
    fun toCloudStorageEvent(): CloudStorageEvent {
        // Start and end times that are null or not numeric, such as "abc", become 0 instead of
        // throwing; the third argument is left empty.
        return CloudStorageEvent(startTime?.toLongOrNull() ?: 0, endTime?.toLongOrNull() ?: 0, "").apply {
            // A null background path is decoded as empty text; escapes decode as UTF-8, so "a%2Fb"
            // becomes "a/b" and "+" becomes a space.
            coverImgpath = URLDecoder.decode(backgroundPath ?: "", "UTF-8")
        }
    }
}
