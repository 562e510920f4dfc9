/*
 * Routes thumbnail work to one of two view models taken from the owner's ViewModelStore and
 * chooses between them on each call by isFaceDev. When isFaceDev is true, calls go to
 * CloudThumbDownloadViewModel; when it is false, they go to FaceDevThumbViewModel. Observers are
 * attached to both, so a single observer sees events from either one. Paging and filter setters
 * write to both view models and to local copies, while getters read the cloud one.
 */
package app.res

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tplibcomm.bean.BaseEvent
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean

class ThumbDownloadDelegate(owner: ViewModelStoreOwner) : BaseThumbDownloadViewModel() {
    /**
     * For the same owner, ViewModelProvider returns the same stored instance, so several delegates
     * on one owner share both view models and their state.
     */
    private val faceThumbViewModel = ViewModelProvider(owner).get(FaceDevThumbViewModel::class.java)
    private val devThumbViewModel = ViewModelProvider(owner).get(CloudThumbDownloadViewModel::class.java)

    init {
        // This runs each time a delegate is built, so a second delegate on the same owner calls it
        // again on the same instance.
        devThumbViewModel.initLoader(false)
    }

    /**
     * Both are cancelled whatever isFaceDev is.
     */
    override fun cancelDownloads() {
        faceThumbViewModel.cancelDownloads()
        devThumbViewModel.cancelDownloads()
    }

    override fun handleGifDecode(gifDecodeBean: GifDecodeBean) {
        // The choice is made at call time, so changing isFaceDev redirects later calls at once.
        if (isFaceDev) {
            devThumbViewModel.handleGifDecode(gifDecodeBean)
        } else {
            faceThumbViewModel.handleGifDecode(gifDecodeBean)
        }
    }

    override fun getCloudThumbnail(timeStamp: Long): CloudThumbnailInfo? {
        return if (isFaceDev) {
            devThumbViewModel.getCloudThumbnail(timeStamp)
        } else {
            faceThumbViewModel.getCloudThumbnail(timeStamp)
        }
    }

    override fun observeBaseEvents(lifecycleOwner: LifecycleOwner, observer: Observer<BaseEvent>) {
        // An observer registered here fires for values from either view model.
        faceThumbViewModel.observeBaseEvents(lifecycleOwner, observer)
        devThumbViewModel.observeBaseEvents(lifecycleOwner, observer)
    }

    override fun observeGifDecodes(lifecycleOwner: LifecycleOwner, observer: Observer<GifDecodeBean>) {
        devThumbViewModel.observeGifDecodes(lifecycleOwner, observer)
        faceThumbViewModel.observeGifDecodes(lifecycleOwner, observer)
    }

    override fun requestThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean {
        return if (isFaceDev) {
            devThumbViewModel.requestThumbnailDownload(event)
        } else {
            faceThumbViewModel.requestThumbnailDownload(event)
        }
    }

    override fun stopThumbnailDownload(event: CloudStorageEvent): DownloadResponseBean {
        // Not forwarded to either view model; an empty bean is returned.
        return DownloadResponseBean()
    }

    // Setters forward to both view models; the getters read back from devThumbViewModel.
    var pageIndex2 = 0
    /**
     * pageIndex2, pageSize2 and filterText2 keep the last value set through this delegate. For
     * example, setting pageIndex to 3 writes 3 to both view models and to pageIndex2.
     */
    var pageSize2 = 0
    override var pageIndex: Int
        get() = devThumbViewModel.pageIndex
        set(value) {
            devThumbViewModel.pageIndex = value
            faceThumbViewModel.pageIndex = value
            pageIndex2 = value
        }
    override var pageSize: Int
        get() = devThumbViewModel.pageSize
        set(value) {
            devThumbViewModel.pageSize = value
            faceThumbViewModel.pageSize = value
            pageSize2 = value
        }
    var filterText2 = ""
    override var filterText: String
        get() = devThumbViewModel.filterText
        set(value) {
            devThumbViewModel.filterText = value
            faceThumbViewModel.filterText = value
            filterText2 = value
        }

    /**
     * This routes by the same flag as handleGifDecode, so results go to the view model whose path
     * the decode request took.
     */
    override fun onGifDecoded(gifDecodeBean: GifDecodeBean) {
        if (isFaceDev) {
            devThumbViewModel.onGifDecoded(gifDecodeBean)
        } else {
            faceThumbViewModel.onGifDecoded(gifDecodeBean)
        }
    }
}
