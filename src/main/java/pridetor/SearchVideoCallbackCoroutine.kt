/*
 * Applies a video search result to the player status, only for the date still shown, and posts the
 * changed status.
 */
package pridetor

import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.constant.PlayConstants

internal suspend fun searchVideoCallback(
    status: Int,
    error: Int,
    date: Long,
    viewModel: CloudStoragePlaybackViewModel
) {
    TPLog.d(
        CloudStoragePlaybackViewModel.TAG,
        "searchVideoCallback: Dispatchers.Main, status = $status, error = $error, date = $date"
    )
    // Ignore results for a date that is no longer shown
    if (date * 1000 != viewModel.getCurrentDate()) {
        // date is in seconds and getCurrentDate in milliseconds, so date 5000 matches only
        // 5000000.
        return
    }
    when (status) {
        0 -> {
            // With no player, null is posted.
            val playerStatus = viewModel.getPlayer()?.playerStatus
            playerStatus?.channelStatus = 1
            viewModel.getPlayerStatusLive().n(playerStatus)
        }
        2 -> {
            // Non-negative errors on status 2 change nothing.
            if (error < 0) {
                val playerStatus = viewModel.getPlayer()?.playerStatus
                playerStatus?.channelStatus = 5
                playerStatus?.channelFinishCode = error
                // The reason depends on the error and on whether the device is offline.
                playerStatus?.channelFinishReason = PlayConstants.playerErrorCode2FinishReason(
                    error, !viewModel.getDeviceInfo().isOnline()
                )
                viewModel.getPlayerStatusLive().n(playerStatus)
            }
        }
    }
}
