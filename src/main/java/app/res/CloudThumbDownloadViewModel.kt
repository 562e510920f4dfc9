/*
 * Starts cloud thumbnail downloads through TPDownloadManager and feeds GIF decode requests to a
 * GifDecoder, publishing results through the inherited mutableBaseEvents and mutableGifDecodes.
 * Each started download's request id is stored in pendingReqIds. Download callbacks switch to
 * viewModelScope's context and act only on ids still in that set, so cancelDownloads and onCleared
 * silence late callbacks by clearing it. GIF requests go into gifEventQueue, and the decoder that
 * initLoader builds over that queue reports back through onGifDecoded.
 */
package app.res

import androidx.lifecycle.viewModelScope
import app.gif.GifDecoder
import app.gif.enqueueDecode
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tplibcomm.bean.BaseEvent
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloudThumbDownloadViewModel : BaseThumbDownloadViewModel() {

    /**
     * Holds the ids of downloads started here that are not yet finished, dropped or cancelled; a
     * callback whose id is absent publishes nothing.
     */
    private val pendingReqIds = HashSet<Long>()

    companion object {
        private val TAG = CloudThumbDownloadViewModel::class.java.simpleName
    }

    /**
     * Creates and starts the decoder only once; while one exists, later calls do nothing, so a
     * different repeat value has no effect until onCleared resets downloader to null.
     */
    fun initLoader(repeat: Boolean) {
        if (downloader == null) {
            downloader = GifDecoder(gifEventQueue, this, repeat)
            downloader?.start(viewModelScope)
        }
    }

    override fun cancelDownloads() {
        // Cancels every tracked request, then clears the set so any callback still arriving for
        // them fails the contains check.
        TPDownloadManager.cancelCloudThumbAndHttp(pendingReqIds)
        pendingReqIds.clear()
    }

    /**
     * Downloads the event's cover image, scoped by the inherited filterText and pageIndex; the
     * `!!` below makes a null result from the manager throw instead of returning.
     */
    override fun requestThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean {
        val downloadResponseBean = TPDownloadManager.downloadCloudThumb(
            filterText,
            pageIndex,
            event.startTimeStamp,
            event.coverImgpath,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    param: Int,
                    lparam: Long,
                    currentPath: String,
                    reqId: Long
                ) {
                    // Moves the callback onto viewModelScope's context, so the set and the
                    // published value are touched there rather than on the thread that delivered
                    // the callback.
                    CoroutineScope(viewModelScope.coroutineContext).launch {
                        if (pendingReqIds.contains(reqId)) {
                            // 5 and 6 report a result, 7 only drops the request
                            when (status) {
                                5, 6 -> {
                                    pendingReqIds.remove(reqId)
                                    mutableBaseEvents.value = BaseEvent().apply {
                                        param0 = status
                                        // Status 5 forces param1 to 1, while status 6 passes the
                                        // callback's param through; for example, param 3 gives
                                        // param1 3.
                                        param1 =
                                            if (status == 5) 1 else param
                                        // The cover image path returns as bytes in buffer so the
                                        // receiver can tell which image the result belongs to.
                                        buffer = event.coverImgpath.toByteArray()
                                        this.lparam = lparam
                                    }
                                }

                                7 -> {
                                    pendingReqIds.remove(reqId)
                                }
                            }
                        }
                    }
                }

            })!!
        // A negative reqId is never tracked, so any callback for it is ignored by the contains
        // check.
        if (downloadResponseBean.reqId >= 0) {
            pendingReqIds.add(downloadResponseBean.reqId.toLong())
        }
        return downloadResponseBean
    }

    override fun stopThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean {
        // Follows the same pattern as requestThumbnailDownload, but calls downloadPhotoWithKey
        // with the event's encryptKey and passes no filter or page index.
        val downloadResponseBean = TPDownloadManager.downloadPhotoWithKey(
            event.coverImgpath,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    param: Int,
                    lparam: Long,
                    currentPath: String,
                    reqId: Long
                ) {
                    CoroutineScope(viewModelScope.coroutineContext).launch {
                        if (pendingReqIds.contains(reqId)) {
                            // 5 and 6 report a result, 7 only drops the request
                            when (status) {
                                5, 6 -> {
                                    if (reqId < 0) return@launch
                                    pendingReqIds.remove(reqId)
                                    mutableBaseEvents.value = BaseEvent().apply {
                                        param0 = status
                                        param1 =
                                            if (status == 5) 1 else param
                                        // Runs on the outer CloudStorageEvent, not on the
                                        // BaseEvent, so the event keeps currentPath as its thumb
                                        // path once a result arrives.
                                        event.setAesThumbPath(currentPath)
                                        buffer = event.coverImgpath.toByteArray()
                                        this.lparam = lparam
                                    }
                                }

                                7 -> {
                                    pendingReqIds.remove(reqId)
                                }
                            }
                        }
                    }
                }

            },
            event.encryptKey
        )!!
        if (downloadResponseBean.reqId >= 0) {
            pendingReqIds.add(downloadResponseBean.reqId.toLong())
        }
        return downloadResponseBean
    }

    override fun getCloudThumbnail(timeStamp: Long): CloudThumbnailInfo? {
        // Reads only the manager's cache for this filter, page and timestamp; null means nothing
        // is cached, and no download is started here.
        return TPDownloadManager.getCachedCloudThumb(filterText, pageIndex, timeStamp)
    }

    override fun handleGifDecode(gifDecodeBean: GifDecodeBean) {
        // Only enqueues the request onto the queue the decoder was built with; no decoding runs in
        // this call.
        gifEventQueue.enqueueDecode(gifDecodeBean)
    }

    override fun onCleared() {
        super.onCleared()
        // Downloads are cancelled and their ids cleared before the decoder is stopped, and leaving
        // downloader null lets a later initLoader build a fresh one.
        cancelDownloads()
        downloader?.cancelDecoding()
        downloader = null
    }

    override fun onGifDecoded(gifDecodeBean: GifDecodeBean) {
        // Publishes the decoded result from viewModelScope's context rather than from the caller's
        // thread.
        CoroutineScope(viewModelScope.coroutineContext).launch {
            mutableGifDecodes.value = gifDecodeBean
        }
    }

}
