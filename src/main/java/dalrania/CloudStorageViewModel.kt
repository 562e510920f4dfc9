/*
 * Runs the tag and download work behind a cloud storage screen and hands results to observers
 * through LiveData, updateBaseUIState and the app's event bus. Creating a tag chains into a
 * background refresh of the tag list. Editing tags rewrites the in-memory tags of the affected
 * collection events, but only after the server accepts the change. Downloads go to
 * TPDownloadManager; each finished one is counted on the main thread, saved to the album when it
 * succeeds, and reported. Two decode queues and two GifDecoder jobs supplied from outside are held
 * here, and both jobs are cancelled when the ViewModel is cleared.
 */
package dalrania

import android.graphics.Point
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.gif.GifDecoder
import app.gif.enqueueDecode
import com.melsaro.ipc.R.string as StringRes
import app.obrazo.DalraNiaManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class CloudStorageViewModel : BaseViewModel2() {

    /**
     * Null means no tag is selected. createTag sets this to the new tag's id, and a failed
     * reqGetTagList resets it to null.
     */
    private var selectedTagId: Long? = null
    private var tagsChanged = false
    
    // Services
    private val deviceInfoService: DeviceInfoServiceForCloudStorage = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    private val shareService: ShareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    private val albumService: AlbumService = ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService
    
    // Download Queues
    private val downloadQueue = TPLIFOBlockingDeque<GifDecodeEvent>()
    /**
     * enqueueGifDecode puts requests here when isContinueGetCoverImage is true and puts the rest
     * in downloadQueue. Both queues are handed out through their getters to whatever drains them.
     */
    private val urgentDownloadQueue = TPLIFOBlockingDeque<GifDecodeEvent>()
    
    /**
     * These are set from outside through setDownloadJob and setTagJob. This class only cancels
     * them, in onCleared.
     */
    private var downLoadGifJob: GifDecoder? = null
    private var getTagGifJob: GifDecoder? = null

    // UI States
    private val gifDecodeData = MutableLiveData<GifDecodeBean>()
    val gifDecodeLiveData: LiveData<GifDecodeBean> get() = gifDecodeData
    
    private val tagList = MutableLiveData<ArrayList<DalraNiaTagInfo>>()
    private val editStatus = MutableLiveData<Boolean>()
    
    private val requestStatus = MutableLiveData<Boolean>()

    fun getRequestStatus(): LiveData<Boolean> = requestStatus

    fun getAlbumService() = albumService

    /** Whether collection downloads may run over mobile data without asking again (for the app's run). */
    fun isMobileDownloadAllowed() = mobileDownloadAllowed

    /**
     * This writes the companion field, so the choice is shared by every instance and outlasts this
     * ViewModel.
     */
    fun setMobileDownloadAllowed(allowed: Boolean) {
        mobileDownloadAllowed = allowed
    }
    
    fun getSelectedTagId(): Long? = selectedTagId
    fun setSelectedTagId(tagId: Long?) { selectedTagId = tagId }
    fun getEditStatus(): LiveData<Boolean> = editStatus
    fun getTagListLiveData(): LiveData<ArrayList<DalraNiaTagInfo>> = tagList
    fun getUrgentDownloadQueue() = urgentDownloadQueue
    fun getDownloadQueue() = downloadQueue
    fun getDeviceInfoService() = deviceInfoService
    
    fun isTagsChanged() = tagsChanged
    fun setTagsChanged(changed: Boolean) { tagsChanged = changed }
    
    fun setDownloadJob(job: GifDecoder?) { downLoadGifJob = job }
    fun setTagJob(job: GifDecoder?) { getTagGifJob = job }
    
    fun getGifDecodeData() = gifDecodeData
    fun enqueueGifDecode(gifDecodeBean: GifDecodeBean, isContinueGetCoverImage: Boolean) {
        if (isContinueGetCoverImage) {
            urgentDownloadQueue.enqueueDecode(gifDecodeBean)
        } else {
            downloadQueue.enqueueDecode(gifDecodeBean)
        }
    }
    
    fun observeGifDecode(lifecycleOwner: LifecycleOwner, observer: Observer<GifDecodeBean>) {
        gifDecodeLiveData.observe(lifecycleOwner, observer)
    }

    override fun onCleared() {
        super.onCleared()
        // Each job is cancelled and then released. The safe calls let this run even if a job was
        // never set.
        downLoadGifJob?.cancelDecoding()
        downLoadGifJob = null
        getTagGifJob?.cancelDecoding()
        getTagGifJob = null
    }

    // --- Business Logic ---

    fun createTag(tagName: String) {
        updateBaseUIState("")
        DalraNiaManager.reqAddTag(viewModelScope, tagName) { errorCode, tagId ->
            if (errorCode == 0) {
                // The id is stored before the refresh runs, so a failed refresh clears it again.
                setSelectedTagId(tagId)
                requestStatus.value = true
                // This passes true because createTag already made the opening updateBaseUIState
                // call; the refresh callback then dismisses loading.
                reqGetTagList(true)
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun reqGetTagList(isBackground: Boolean = false) {
        if (!isBackground) {
            updateBaseUIState("")
        }
        DalraNiaManager.reqTagList(viewModelScope) { errorCode, list ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                tagList.value = list
            } else {
                // On failure, tagList keeps its previous value and only the selection is dropped.
                setSelectedTagId(null)
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Each Point supplies the two coordinates of a grouped collection event. The file ids are
     * collected in selectedList order and sent with tagIdList in one request.
     */
    fun updateTags(selectedList: ArrayList<Point>, tagIdList: ArrayList<Long>) {
        updateBaseUIState("")
        val fileIds = ArrayList<Long>()
        for (point in selectedList) {
            fileIds.add(DalraNiaManager.getGroupedCollectionEvent(point.x, point.y).getFileId())
        }
        DalraNiaManager.addTagsToFiles(viewModelScope, fileIds, tagIdList) { errorCode ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                // Update local state mapping
                for (point in selectedList) {
                    // Each event's tags become tagIdList plus at most one reserved tag already on
                    // it. For example, tagIdList [5, 7] and current tags [3, R], where R is
                    // reserved, give [5, 7, R]. If both reserved ids are present, only the first
                    // in current order survives.
                    val event = DalraNiaManager.getGroupedCollectionEvent(point.x, point.y)
                    val currentTags = event.getTags()
                    
                    val updatedTags = ArrayList(tagIdList)
                    // A reserved tag is not part of the user's selection and stays on the file
                    val reservedTag = currentTags.firstOrNull {
                        it == DalraNiaManager.getFirstReservedTagId() || it == DalraNiaManager.getSecondReservedTagId()
                    }
                    if (reservedTag != null) {
                        updatedTags.add(reservedTag)
                    }
                    
                    // Clearing and refilling the same list object means anyone already holding
                    // that list sees the new tags.
                    currentTags.clear()
                    currentTags.addAll(updatedTags)
                }
                editStatus.value = true
                updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(StringRes.tagUpdateSuccess))
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }
    
    fun downloadItem(item: CloudStorageDownloadItem): Int {
        return downloadItems(arrayListOf(item))
    }

    fun downloadItems(items: ArrayList<CloudStorageDownloadItem>): Int {
        // The limit counts downloads already queued plus this batch. With 48 queued, 3 more make
        // 51, so the whole batch is refused with -1 before anything starts; 47 plus 3 is allowed.
        // A return of 0 means every item was handed to the download manager.
        if (TPDownloadManager.getCloudItemsNum() + items.size > 50) return -1
        
        var successCount = 0
        var failCount = 0
        
        // Counts a finished download, saves a successful one to the album and reports the result
        fun handleDownloadFinished(downloadItem: CloudStorageDownloadItem, isSuccess: Boolean, path: String, albumType: Int) =
            GlobalScope.launch(Dispatchers.Main.immediate) {
                if (isSuccess) {
                    successCount++
                    albumService.localAlbumSaveFile(path, albumType, downloadItem.deviceID, downloadItem.channelID, downloadItem.downloadWitchCover, true, albumType == 2)
                } else {
                    failCount++
                }
                // Until every item has reported, an empty (0, 0) result is posted. The last report
                // posts the totals, with failures recomputed as items.size minus successes. For
                // example, 3 items with 1 failure post (0, 0), (0, 0), then (2, 1).
                if (successCount + failCount >= items.size) {
                    failCount = items.size - successCount
                    BaseApplication.getInstance().getBusManager().postEvent(DownloadResultBean(successCount, failCount))
                } else {
                    BaseApplication.getInstance().getBusManager().postEvent(DownloadResultBean(0, 0))
                }
            }

        for (item in items) {
            val share = deviceInfoService.getCloudStorageChannel(item.deviceID, item.channelID, 0)
            // Only the share link's channel is clamped to 0 or above; getCloudStorageChannel gets
            // the raw channelID.
            val shareLink = shareService.getShareLink(item.deviceID, item.channelID.coerceAtLeast(0), false)
            
            val storageItem = CSDownloadItem(
                item.deviceID, item.channelID, item.startTimeStamp, item.videoTimeStamp,
                item.encryptKey, item.baseUrl, item.coverImgpath, item.duration, item.fileSize,
                item.filePath, 1, item.module, 0, item.fileID, item.buildExtraContent(),
                fileType = item.fileType
            )

            // fileType 1 maps to album type 0, fileType 2 maps to 1, and anything else maps to 2,
            // including the videos (fileType 0) below. Album type 2 is also what makes the last
            // argument of localAlbumSaveFile true.
            val albumType = when(item.fileType) {
                1 -> 0; 2 -> 1; else -> 2
            }

            if (item.fileType == 0) {
                // A null channel lookup counts as not deposited from others, and a null share link
                // is sent as an empty string.
                TPDownloadManager.downloadCloudVideo(
                    item.deviceID, item.channelID, share?.isDepositFromOthers() == true, shareLink ?: "", storageItem,
                    DownloadCallbackWithID { status, _, _, currentPath, _ ->
                        if (status == 0 || status == 2) {
                            // Only statuses 0 and 2 end an item. Status 2 counts as a success and
                            // saves currentPath, status 0 counts as a failure, and any other
                            // status is ignored.
                            handleDownloadFinished(item, status == 2, currentPath, albumType)
                        }
                    }
                )
            } else {
                TPDownloadManager.downloadCollectionCloudThumb(
                    storageItem,
                    DownloadCallbackWithID { status, _, _, currentPath, _ ->
                        if (status == 0 || status == 2) {
                            handleDownloadFinished(item, status == 2, currentPath, albumType)
                        }
                    }
                )
            }
        }
        return 0
    }

    companion object {
        private var mobileDownloadAllowed = false
    }
}
