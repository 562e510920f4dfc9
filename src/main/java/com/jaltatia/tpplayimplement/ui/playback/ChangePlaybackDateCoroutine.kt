/*
 * Changes the playback date only if the requested date is still the one being viewed; a stale date
 * just releases the request.
 */
package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.log.TPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun PlaybackBaseViewModel.changePlaybackDateCoroutine(date: Long) {
    TPLog.d(PlaybackBaseViewModel.TAG, "changePlaybackDate: Dispatchers.SearchVideoThread, date = $date")
    if (date != playbackDate) {
        withContext(NonCancellable) {
            callReleaseRequest()
        }
    } else {
        try {
            withContext(Dispatchers.Main) {
                callResetEventInfo()
            }

            // The date is converted from milliseconds to seconds, e.g. 1700000000000 becomes
            // 1700000000.
            playbackManager.changePlaybackDate(date / 1000, channelIDs)
        } finally {
            // NonCancellable lets the release run even after cancellation or a throw, so each path
            // releases exactly once.
            withContext(NonCancellable) {
                callReleaseRequest()
            }
        }
    }
}
