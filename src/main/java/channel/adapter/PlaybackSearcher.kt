/*
 * Searches a device for recorded media in a time range, requesting pages of 100 and turning each
 * JSON response into PlaybackSearchVideoItemInfo entries. The device's user ID is fetched first if
 * it is not yet known. On either of two listed error codes, the whole search is retried once from
 * the start. The result pairs a code with a list: 0 and the items on success, or the negative
 * error and null.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.GetMediaListBean
import com.jaltatia.deviceinfoliststorage.GetMediaListRequestBean
import com.jaltatia.deviceinfoliststorage.MediaRequest
import com.jaltatia.deviceinfoliststorage.MediaResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo

object PlaybackSearcher {

    /**
     * Page size sent with each request; any page shorter than this ends the paging loop.
     */
    private const val MAX_MEDIA_COUNT_IN_ONE_QUERY = 100

    fun searchPlaybackVideos(
        devID: String,
        channelID: Int,
        listType: Int,
        eventTypes: IntArray,
        startTimeInMills: Long,
        endTimeInMills: Long,
        isFirstTry: Boolean = true,
        fileType: Int = 0
    ): Pair<Int, ArrayList<PlaybackSearchVideoItemInfo>?> {
        // A stored user ID of -1 means none is known yet, so one is requested before any media
        // query.
        if (TPDeviceInfoStorageContext.getUserId(devID) == -1) {
            val userIdResult = TPDeviceInfoStorageContext.reqGetUserId(devID, listType)
            if (userIdResult < 0) {
                if (isTransientError(userIdResult, isFirstTry)) {
                    // The retry restarts the whole search with isFirstTry false, so there is at
                    // most one retry, and any pages already collected are discarded.
                    return searchPlaybackVideos(devID, channelID, listType, eventTypes, startTimeInMills, endTimeInMills, false, fileType)
                }
                return Pair(userIdResult, null)
            }
        }
        val userID = TPDeviceInfoStorageContext.getUserId(devID)
        val videoList = ArrayList<PlaybackSearchVideoItemInfo>()
        var startIndex = 0
        while (true) {
            // A negative channelID is sent as 0 in the request body, while sendDeviceRequest still
            // receives the raw value.
            val channelIDs = intArrayOf(channelID.coerceAtLeast(0))
            // Milliseconds are truncated to whole seconds; for example, 1999 becomes "1".
            val requestStartTime = (startTimeInMills / 1000L).toString()
            val requestEndTime = (endTimeInMills / 1000L).toString()
            val fileTypes = intArrayOf(fileType)
            val mediaRequestBean = GetMediaListBean(channelIDs, userID, requestStartTime, requestEndTime, eventTypes, fileTypes, startIndex, MAX_MEDIA_COUNT_IN_ONE_QUERY)
            val getMediaListRequestBean = GetMediaListRequestBean(mediaRequestBean)
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listType, MediaRequest(media = getMediaListRequestBean))
            if (devResponse.error < 0) {
                if (isTransientError(devResponse.error, isFirstTry)) {
                    return searchPlaybackVideos(devID, channelID, listType, eventTypes, startTimeInMills, endTimeInMills, false, fileType)
                }
                return Pair(devResponse.error, null)
            }
            val itemInfos = parseMediaList(devResponse.data)
            videoList.addAll(itemInfos)
            // With 230 matching items, the pages hold 100, 100 and 30, at startIndex 0, 100 and
            // 200, and the loop stops at 30. Exactly 200 items costs a third request that returns
            // 0.
            if (itemInfos.size < MAX_MEDIA_COUNT_IN_ONE_QUERY) {
                return Pair(0, videoList)
            } else {
                startIndex += itemInfos.size
            }
        }
    }

    /**
     * The response holds parallel arrays indexed by the startTime array. An entry is kept only if
     * all six arrays have a non-null value at that index, so shorter arrays drop trailing entries.
     * A null parse result or a missing startTime gives an empty list, and a time that toLongSafe
     * turns into null becomes 0L.
     */
    fun parseMediaList(data: String): ArrayList<PlaybackSearchVideoItemInfo> {
        val mediaResponse = TPGson.fromJson(data, MediaResponse::class.java)
        val mediaListResponse = mediaResponse?.media
        val itemInfos = ArrayList<PlaybackSearchVideoItemInfo>()
        if (mediaListResponse != null && mediaListResponse.startTime != null) {
            for (i in mediaListResponse.startTime!!.indices) {
                val channel = mediaListResponse.channel?.getOrNull(i)
                val eventType = mediaListResponse.eventType?.getOrNull(i)
                val startTime = mediaListResponse.startTime?.getOrNull(i)
                val endTime = mediaListResponse.endTime?.getOrNull(i)
                val size = mediaListResponse.size?.getOrNull(i)
                val fileID = mediaListResponse.fileID?.getOrNull(i)
                if (allNotNull(channel, eventType, startTime, endTime, size, fileID)) {
                    val playbackSearchVideoItemInfo = PlaybackSearchVideoItemInfo(
                        channel ?: 0, eventType ?: 0, startTime?.toLongSafe() ?: 0L,
                        endTime?.toLongSafe() ?: 0L, size ?: 0, fileID ?: "", 0
                    )
                    itemInfos.add(playbackSearchVideoItemInfo)
                }
            }
        }
        return itemInfos
    }

    fun allNotNull(vararg objs: Any?): Boolean {
        return objs.all { obj -> obj != null }
    }

    /**
     * Only the two listed codes count as retryable, and only on the first attempt.
     */
    fun isTransientError(errorCode: Int, isFirstTry: Boolean): Boolean {
        return (errorCode == -71115 || errorCode == -71110) && isFirstTry
    }
}
