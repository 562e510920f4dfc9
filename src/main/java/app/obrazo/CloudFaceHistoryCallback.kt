/*
 * Parses one page of cloud face history, appends its events to a shared repository list, and keeps
 * paging until no next timestamp remains. Each later page is requested through
 * FaceVisitorRepository.loadEventsFromHistory with the same arguments but a new start time. The
 * chain ends only on the last page, where the has-more flag is set and the caller gets the list
 * size.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudFaceHistoryListResponse
import com.jaltatia.gson.TPGson
import callbacks.ResponseHandler

class CloudFaceHistoryCallback(
    private val isWatched: Boolean,
    private val callback: ResponseHandler<String>,
    val deviceId: String,
    val channelId: Int,
    val encryptedCloudPassword: String,
    val endTime: Long,
    val needFollowInfo: Boolean,
    val watched: Boolean?,
    val needSimilarWatchedInfo: Boolean,
    val userId: String?,
    val deviceToken: String
) : (String) -> Unit {
    override fun invoke(result: String) {
        // isWatched picks which repository list receives the events, and the same list is counted
        // at the end.
        val historyList = if (isWatched)
            FaceVisitorRepository.watchedEvents
        else FaceVisitorRepository.events
        val historyListResponse = TPGson.fromJson(result, CloudFaceHistoryListResponse::class.java)
        if (historyListResponse != null) {
            val events = historyListResponse.historyList
            if (events != null) {
                for (event in events) {
                    val cloudStorageEvent = event.toCloudStorageEvent()
                    historyList.add(cloudStorageEvent)
                }
            }
        }
        val similarWatchedVisitorBean = historyListResponse?.similarWatchedVisitor
        // A missing or "0" next timestamp marks the last page; for example "1500" re-requests from
        // 1500 up to endTime.
        if (historyListResponse != null && historyListResponse.nextTimestamp != null && historyListResponse.nextTimestamp != "0") {
            // 需要加载更多
            FaceVisitorRepository.loadEventsFromHistory(deviceId, channelId, encryptedCloudPassword, historyListResponse.nextTimestamp.toLong(), endTime, needFollowInfo, isWatched, watched, needSimilarWatchedInfo, userId, deviceToken, callback)
        } else {
            // Has-more is set and the bean is stored only for watched queries where all three
            // similar-visitor fields are present.
            if (isWatched && similarWatchedVisitorBean != null && similarWatchedVisitorBean.comment != null && similarWatchedVisitorBean.faceFeatureNum != null && similarWatchedVisitorBean.visitorId != null) {
                FaceVisitorRepository.setHasMore(true)
                FaceVisitorRepository.setSimilarWatchedBean(similarWatchedVisitorBean)
            } else {
                FaceVisitorRepository.setHasMore(false)
            }
            // The message carries the total size of the repository list as a string, not just this
            // page's count.
            callback.onResponse(0, historyList.size.toString(), "")
        }
    }
}
