/*
 * Keeps a set of selected ids and, when the view model is cleared, passes them to
 * TPDownloadManager.cancelCloudThumbAndHttp.
 */
package app.home

import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpdownloader.TPDownloadManager

class DownloadIdsViewModel : BaseViewModel2() {

    val selectedIds = HashSet<Long>()

    override fun onCleared() {
        super.onCleared()

        TPDownloadManager.cancelCloudThumbAndHttp(selectedIds)
    }
}
