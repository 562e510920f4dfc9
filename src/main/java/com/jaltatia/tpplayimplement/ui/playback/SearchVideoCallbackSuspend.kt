/*
 * Handles one search-video callback on the main thread. The callback is dropped when its date in
 * seconds no longer matches playbackDate divided by 1000. For status 1 or 2 the events cache is
 * refreshed from getSearchedEventsInfo, and on status 2 a negative error is recorded as the finish
 * code and reason. Finally the status is stored in the cache and published unless the live model
 * already shows status 2.
 */
package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.constant.PlayConstants

/**
 * Main-thread handling of a search video callback of [PlaybackBaseViewModel].
 */
internal class SearchVideoCallbackSuspend(
    private val status: Int,
    private val error: Int,
    private val date: Long,
    private val viewModel: PlaybackBaseViewModel
) {
    suspend fun invokeSuspend() {
        TPLog.d(PlaybackBaseViewModel.tag, "searchVideoCallback: Dispatchers.Main, status = $status, error = $error, date = $date")
        if (date != viewModel.playbackDate / 1000) {
            return
        }
        if (status == 0) {
            viewModel.defaultStatus.channelStatus = 1
        } else if (status == 1 || status == 2) {
            val result = viewModel.getSearchedEventsInfo()
            // The date is checked again because getSearchedEventsInfo suspends, and playbackDate
            // may change meanwhile.
            if (date != viewModel.playbackDate / 1000) {
                return
            }
            val cache = viewModel.eventsCache
            // The video list and event info are replaced only when isUpdateNeeded reports a
            // difference.
            if (cache.isUpdateNeeded(result.first, result.second.getAllRecordLists())) {
                cache.setVideoList(result.first)
                cache.setEventInfo(result.second)
            }
            if (status == 2) {
                if (error < 0) {
                    viewModel.defaultStatus.channelFinishCode = error
                    viewModel.defaultStatus.channelFinishReason = PlayConstants.playerErrorCode2FinishReason(error, !viewModel.deviceBean.isOnline())
                    val statusCode = viewModel.defaultStatus.channelFinishReason
                    // Finish reason 42 maps to status 4, and any other reason to 5.
                    viewModel.defaultStatus.channelStatus =
                        if (statusCode == 42) 4 else 5
                }
                viewModel.updateEventAvailability()
            }
        }
        viewModel.eventsCache.setStatus(status)
        val videoStatus = viewModel.searchVideoUiModelLive.value
        // Once status 2 is published, later callbacks do not replace it. A null value is replaced.
        if (!(videoStatus?.status == 2)) {
            viewModel.searchVideoUiModelLive.value = PlaybackBaseViewModel.SearchVideoUIModel(status, error)
        }
    }
}
