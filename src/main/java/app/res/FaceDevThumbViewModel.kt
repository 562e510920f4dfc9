/*
 * Serves device photo thumbnails. Construction starts a GifDecoder that reads the shared deque,
 * and decoded results and download callbacks are published on the main thread through the base
 * LiveData fields. Each request id is kept in reqIds until its callback reports code 7.
 * cancelDownloads passes the remaining set to the download manager, and onCleared stops the
 * decoder.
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

class FaceDevThumbViewModel : BaseThumbDownloadViewModel() {
    private val reqIds = HashSet<Long>()

    init {
        // The decoder is given this object as its callback, so its results arrive in onGifDecoded;
        // it is started on viewModelScope.
        downloader = GifDecoder(gifEventQueue, this, false)
            .apply { start(viewModelScope) }
    }

    public override fun onCleared() {
        super.onCleared()
        // Cancelling first and then dropping the reference means a cleared view model keeps no
        // decoder.
        downloader?.cancelDecoding()
        downloader = null
    }

    override fun cancelDownloads() {
        TPDownloadManager.cancelDevicePhotos(reqIds)
    }

    override fun handleGifDecode(gifDecodeBean: GifDecodeBean) {
        gifEventQueue.enqueueDecode(gifDecodeBean)
    }

    override fun getCloudThumbnail(timeStamp: Long): CloudThumbnailInfo {
        // The cached thumbnail path from the manager is wrapped with all three flags false.
        return CloudThumbnailInfo(TPDownloadManager.downloadGetCachePlaybackThumbnail(filterText, pageIndex, pageSize, timeStamp), false, false, false)
    }

    override fun requestThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean {
        val downloadResponseBean = TPDownloadManager.downloadDevicePhotoThumb(filterText, pageIndex, pageSize, event.startTimeStamp, event.coverImgpath, object : DownloadCallbackWithID {
            override fun onCallback(param0: Int, param1: Int, lparam: Long, currentPath: String, reqId: Long) {
                // The callback can arrive on any thread. viewModelScope runs on the main
                // dispatcher, so the LiveData value can be set directly, which setValue requires.
                CoroutineScope(viewModelScope.coroutineContext).launch {
                    // Codes 5 and 6 are forwarded as events; code 7 drops the request id.
                    when (param0) {
                        5, 6 -> {
                            val baseEvent = BaseEvent().apply {
                                this.param0 = param0
                                // Code 5 always publishes param1 as 1; for example, code 5 with
                                // param1 0 publishes 1, while code 6 with param1 0 keeps 0.
                                this.param1 = if (param0 == 5) 1 else param1
                                this.lparam = lparam
                                // The cover image path travels as bytes so observers can tell
                                // which thumbnail the event belongs to.
                                this.buffer = event.coverImgpath.toByteArray()
                            }
                            mutableBaseEvents.value = baseEvent
                        }
                        7 -> {
                            if (reqIds.contains(reqId)) reqIds.remove(reqId)
                        }
                    }
                }
            }
        })!!
        // The id is recorded so cancelDownloads can cancel it. The !! above throws
        // NullPointerException if the manager returns null.
        reqIds.add(downloadResponseBean.reqId.toLong())
        return downloadResponseBean
    }

    override fun stopThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean {
        // Nothing is stopped here; an empty bean is returned.
        return DownloadResponseBean()
    }

    override fun onGifDecoded(gifDecodeBean: GifDecodeBean) {
        CoroutineScope(viewModelScope.coroutineContext).launch {
            mutableGifDecodes.value = gifDecodeBean
        }
    }
}
