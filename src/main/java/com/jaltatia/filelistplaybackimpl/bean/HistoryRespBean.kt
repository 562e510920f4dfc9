/*
 * Holds one history record whose numeric values arrive as nullable strings, and turns it into a
 * CloudStorageEvent.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

data class HistoryRespBean constructor (
    val timestamp: String? = null,
    var visitorId: String? = null,
    val videoTimestamp: String? = null,
    val snapshotUrl: String? = null,
    val baseUrl: String? = null,
    val secretKeyId: String? = null,
    val fileSize: String? = null,
    val duration : Int,
    val maxDuration : Int,
    val snapshotUrlList: ArrayList<String>? = null,
    val similarVisitorId : String? = null,
    val similarVisitorComment : String? = null,
    val needHiddenVideo: Int? = null,
) {
    /**
     * Copies the file size, base URL, key id, video timestamp and cover path onto the constructed
     * event.
     */
    fun toCloudStorageEvent(): CloudStorageEvent {

        val cloudStorageEvent = CloudStorageEvent(
            if (timestamp == null) 0 else timestamp.toLong(),
            if (duration == 0) maxDuration else duration, snapshotUrl
        )
        cloudStorageEvent.mStrFileSize = fileSize
        cloudStorageEvent.mBaseUrl = baseUrl
        cloudStorageEvent.mEncryptKey = secretKeyId
        cloudStorageEvent.mVideoTimeStamp =
            if (videoTimestamp == null) 0 else videoTimestamp.toLong()
        cloudStorageEvent.coverImgpath = snapshotUrl
        // A null hide flag is passed as 0.
        cloudStorageEvent.setNeedHiddenVideo(needHiddenVideo ?: 0)
        return cloudStorageEvent
    }
}
