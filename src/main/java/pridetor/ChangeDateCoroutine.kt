package pridetor

import com.jaltatia.log.TPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * date is in milliseconds and the presenter takes seconds, e.g. 86400000 becomes 86400.
 */
internal suspend fun changeDate(date: Long, viewModel: CloudStoragePlaybackViewModel) {
    TPLog.d(CloudStoragePlaybackViewModel.TAG, "changePlaybackDate: Dispatchers.SearchVideoThread, date = $date")
    // The shown date changed meanwhile: skip the query
    if (date != viewModel.getCurrentDate()) {
        withContext(Dispatchers.Main) {
            changeDateUpdate(viewModel)
        }
        return
    }
    try {
        viewModel.getPresenter()
            .changePlaybackDate(date / 1000, intArrayOf(viewModel.getChannelId()))
    } finally {
        // The request is finished on the main thread on both paths, even after cancellation.
        withContext(NonCancellable + Dispatchers.Main) {
            changeDateRefresh(viewModel)
        }
    }
}
