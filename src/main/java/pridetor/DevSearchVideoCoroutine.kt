package pridetor

import com.jaltatia.log.TPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * date is in milliseconds and the search takes seconds. searchVideoCallback scales it back by 1000
 * to compare.
 */
internal suspend fun devSearchVideo(date: Long, viewModel: CloudStoragePlaybackViewModel) {
    TPLog.d(CloudStoragePlaybackViewModel.TAG, "devSearchVideo: Dispatchers.SearchVideoThread, date = $date")
    // The shown date changed meanwhile: skip the search
    if (date != viewModel.getCurrentDate()) {
        withContext(Dispatchers.Main) {
            devSearchVideoUpdate(viewModel)
        }
        return
    }
    try {
        viewModel.getPresenter()
            .searchVideo(
                date / 1000,
                intArrayOf(viewModel.getChannelId()),
                viewModel.isPictureModeSupported()
            )
    } finally {
        // The request is finished on the main thread on both paths, even after cancellation.
        withContext(NonCancellable + Dispatchers.Main) {
            devSearchVideoRefresh(viewModel)
        }
    }
}
