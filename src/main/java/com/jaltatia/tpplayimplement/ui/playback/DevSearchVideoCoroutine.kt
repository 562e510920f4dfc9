/*
 * Fetches the event list only if the requested date is still the one being viewed; a stale date
 * just releases the request.
 */
package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.log.TPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun PlaybackBaseViewModel.devSearchVideoCoroutine(date: Long) {
    TPLog.d(PlaybackBaseViewModel.TAG, "devSearchVideo: Dispatchers.SearchVideoThread, date = $date")
    if (date != playbackDate) {
        withContext(NonCancellable) {
            callReleaseRequest()
        }
    } else {
        try {
            withContext(Dispatchers.Main) {
                callResetEventInfo()
            }

            // The milliseconds date becomes seconds, e.g. 1700000000000 becomes 1700000000.
            playbackManager.fetchEventList(date / 1000, channelIDs)
        } finally {
            // Releasing in finally under NonCancellable keeps the release even if the fetch throws
            // or is cancelled.
            withContext(NonCancellable) {
                callReleaseRequest()
            }
        }
    }
}
