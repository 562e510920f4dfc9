/*
 * Abstract base for thumbnail view models. Subclasses supply cloud thumbnail lookup and starting
 * and stopping downloads. The base holds a deque of GIF decode events and two LiveData streams,
 * one for base events and one for decoded GIFs; subclasses write the mutable fields and callers
 * observe the read-only views. The hooks handleGifDecode, cancelDownloads and onGifDecoded do
 * nothing unless a subclass overrides them. Paging and filter fields are open so a subclass can
 * redirect them elsewhere.
 */
package app.res

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.gif.GifDecodeCallback
import app.gif.GifDecoder
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tplibcomm.bean.BaseEvent
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.util.queue.TPLIFOBlockingDeque

abstract class BaseThumbDownloadViewModel : ViewModel(), GifDecodeCallback {
    val gifEventQueue = TPLIFOBlockingDeque<GifDecodeEvent>()
    val mutableBaseEvents = MutableLiveData<BaseEvent>()
    val baseEvents: LiveData<BaseEvent>
        get() = mutableBaseEvents
    val mutableGifDecodes = MutableLiveData<GifDecodeBean>()
    val gifDecodes: LiveData<GifDecodeBean>
        get() = mutableGifDecodes
    /**
     * ThumbDownloadDelegate reads this on each call to choose which of its two view models handles
     * it.
     */
    var isFaceDev = false
    var downloader: GifDecoder? = null
    open var pageIndex: Int = 0
    open var pageSize: Int = 0
    open var filterText: String = ""
    abstract fun getCloudThumbnail(timeStamp: Long): CloudThumbnailInfo?

    abstract fun requestThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean

    abstract fun stopThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean

    open fun handleGifDecode(gifDecodeBean: GifDecodeBean) {
    }

    open fun cancelDownloads() {
    }

    override fun onGifDecoded(gifDecodeBean: GifDecodeBean) {
    }

    /**
     * LiveData ties the observer to the owner's lifecycle, so it gets no values once that owner is
     * destroyed.
     */
    open fun observeBaseEvents(lifecycleOwner: LifecycleOwner, observer: Observer<BaseEvent>) {
        baseEvents.observe(lifecycleOwner, observer)
    }

    open fun observeGifDecodes(lifecycleOwner: LifecycleOwner, observer: Observer<GifDecodeBean>) {
        gifDecodes.observe(lifecycleOwner, observer)
    }
}
