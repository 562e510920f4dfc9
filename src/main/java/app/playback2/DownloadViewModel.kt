/*
 * Tracks one video download request through TPDownloadManager and reports its progress as
 * DownloadBean values on downloadLiveData. startDownload stores the returned request id, the
 * callback clears it on states 5, 6 or 7, and cancelDownload cancels and clears it; a negative id
 * means no active request.
 */
package app.playback2

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.motor.ServiceLocator
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.ui.bean.DownloadBean

class DownloadViewModel : BaseViewModel2() {
    val downloadLiveData = MutableLiveData<DownloadBean>()
    /**
     * Volatile because it is shared between the caller and the download callback; -1 means no
     * active request.
     */
    @Volatile
    private var downloadId:Long = -1
    fun startDownload(
        devID:String,
        channelId:Int,
        streamType:Int,
        downloadItem:PlaybackSearchVideoItemInfo,
        saveToAlbum:Boolean) {
        // Item times are multiplied by 1000 for the request; the callback drops events once the id
        // is negative, as after cancelDownload.
        downloadId = TPDownloadManager.downloadReqVideo(
            devID, intArrayOf(channelId), streamType, downloadItem.startTime * 1000, downloadItem.endTime * 1000,
            intArrayOf(downloadItem.type), downloadItem.fileId, downloadItem.size.toLong()
        ) { state: Int, dloadCurVal:Int, dloadSize: Long, currentPath: String ->
            if (downloadId < 0L) return@downloadReqVideo
            if (state == 5 || state == 6 || state == 7) downloadId = -1
            if (state == 5) {
                // On state 5 the file goes through the album service, and the path it returns is
                // reported instead of currentPath.
                val localFilePath = ServiceLocator.albumService.localAlbumSaveFile(
                    currentPath,
                    1, devID, channelId, saveToAlbum, false
                )
                downloadLiveData.postValue(DownloadBean(state, dloadCurVal, dloadCurVal, localFilePath, dloadSize))
                return@downloadReqVideo
            }
            downloadLiveData.postValue(DownloadBean(state, dloadCurVal, dloadCurVal, currentPath, dloadSize))
        }
        // Posts state 2 with zero progress right after the request is issued.
        downloadLiveData.postValue(
            DownloadBean(2,
                0, 0,"", 0))
    }
    fun cancelDownload() {
        if (downloadId < 0) return
        TPDownloadManager.cancelVideoDownloadRequest(longArrayOf(downloadId))
        downloadId = -1
    }
}
