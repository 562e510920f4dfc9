/*
 * Lists saved cloud-storage downloads, starts and cancels them through TPDownloadManager, and
 * fetches cover thumbnails for the list. startDownloads turns each CloudStorageDownloadItem back
 * into a CSDownloadItem and picks one of three paths: a paired two-channel sync download, a video
 * download, or a collection thumbnail download. Every callback from those paths goes to
 * handleDownloadStatus, which tallies finished and failed items, posts a DownloadResultBean on the
 * bus and pushes progress into progressLiveData. Thumbnail requests from startDownload are tracked
 * in two id sets, so callbacks for ids not in them are ignored and onCleared can cancel the rest.
 */
package com.jaltatia.filelistplaybackimpl.downloading

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cloudsync.DownloadProgressListener
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpshareexportmodule.ShareService
import download.DownloadStatus
import app.download.DownloadBean2
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.base.viewmodel.BaseViewModel2

/**
 * Collaborator services are resolved once, when the view model is built; download state lives in
 * the manager and in the lists callers pass in.
 */
class CloudStorageDownloadingViewModel : BaseViewModel2() {

    companion object {
        private val TAG: String = CloudStorageDownloadingViewModel::class.java.simpleName
        /**
         * Kept in the companion, so one value is shared by every instance and outlives any single
         * view model; only the getter and setter below touch it.
         */
        private var paused: Boolean = false

        fun getPaused(): Boolean {
            return paused
        }

        fun setPaused(value: Boolean) {
            paused = value
        }

        /**
         * Forwards its arguments unchanged to handleDownloadStatus; both callback kinds in
         * startDownloads call it.
         */
        private fun dispatchDownloadStatus(okCount: IntRef, errorCount: IntRef,
                                           downloadList: ArrayList<CloudStorageDownloadItem>,
                                           viewModel: CloudStorageDownloadingViewModel, status: Int,
                                           process: Int, taskId: Long) {
            handleDownloadStatus(okCount, errorCount, downloadList, viewModel, status, process, taskId)
        }

        /**
         * okCount and errorCount are the IntRefs created by one startDownloads call, shared by all
         * of its callbacks, so the tallies grow across every item of that batch.
         */
        private fun handleDownloadStatus(okCount: IntRef, errorCount: IntRef,
                                         downloadList: ArrayList<CloudStorageDownloadItem>,
                                         viewModel: CloudStorageDownloadingViewModel, status: Int,
                                         process: Int, taskId: Long) {
            TPLog.d(TAG, "taskID" + taskId + "" + " status" + status)
            // Only status 2 counts as a success and status 0 as a failure; any other status skips
            // the tally and goes straight to the progress post.
            if (status == 0 || status == 2) {
                if (status == 2) {
                    okCount.element++
                } else {
                    errorCount.element++
                }
                // Items with status 4 are left out of the totals
                val cancelCount: Int = downloadList.count {
                    it.status == 4
                }
                // Expected total is the list size minus status-4 items, read from the list as it
                // is now. Example: 5 items, 1 with status 4, so 4 are expected. With ok 3 and
                // error 1 the sum equals 4 and (3, 1) is posted. With ok 4 and error 1 the sum
                // passes 4, so errors become 4 - 4 = 0 and (4, 0) is posted.
                if ((okCount.element + errorCount.element) >= (downloadList.size - cancelCount)) {
                    errorCount.element =
                            if ((okCount.element + errorCount.element) == (downloadList.size -
                                            cancelCount)) errorCount.element
                            else (downloadList.size - cancelCount - okCount.element)
                    BaseApplication.getInstance().getBusManager().postEvent(
                            DownloadResultBean(
                                    okCount.element,
                                    errorCount.element
                            )
                    )
                } else {
                    // Until the batch reaches its expected total, each counted callback posts (0,
                    // 0).
                    BaseApplication.getInstance().getBusManager().postEvent(DownloadResultBean(0, 0))
                }
            }
            // A status-7 callback still adds nothing to the tallies, and it ends here without a
            // progress post.
            if (status == 7) {
                return
            }
            // postValue is used inside a coroutine on the main dispatcher, so observers of
            // getProgressData get (taskId, status, process) on the main thread.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.progressLiveData.postValue(
                        DownloadStatus(taskId, status, process)
                )
            }
        }
    }

    /**
     * Each service is looked up by its ARouter path; if navigation returns null or another type,
     * the cast throws and the view model cannot be built.
     */
    private val deviceInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage")
            .navigation() as DeviceInfoServiceForCloudStorage
    private val accountService = ARouter.getInstance().build("/Account/AccountService")
            .navigation() as AccountService
    private val shareService: ShareService =
            ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    private val albumService: AlbumService =
            ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService

    /**
     * When true, startDownloads skips items with status 4 and writes -1 for them.
     */
    private var skipCancelled = true
    /**
     * Request ids of plain cloud thumbnail requests still live; callbacks for ids missing here are
     * dropped.
     */
    private val normalReqIds = hashSetOf<Long>()
    /**
     * Same as normalReqIds, for encrypted cover requests.
     */
    private val aesReqIds = hashSetOf<Long>()

    private val thumbnailLiveData: MutableLiveData<DownloadBean2> = MutableLiveData()
    private val progressLiveData: MutableLiveData<DownloadStatus> = MutableLiveData()

    /**
     * Cancels thumbnail requests still held in either set; ids removed on status 7 are no longer
     * cancelled here.
     */
    override fun onCleared() {
        super.onCleared()
        TPDownloadManager.cancelCloudThumbAndHttp(normalReqIds)
        TPDownloadManager.cancelHttpAndPlaybackThumbs(aesReqIds)
    }

    fun getThumbnailInfo(devID: String, channelId: Int, thumbnailTime: Long): CloudThumbnailInfo? {
        return TPDownloadManager.getCachedCloudThumb(devID, channelId, thumbnailTime)
    }

    /**
     * The !! throws when the service has no channel info. startDownloads calls this for each item
     * not skipped, so a missing channel stops the loop after earlier items have already started.
     */
    fun getDeviceInfo(devID: String, channelId: Int) =
            deviceInfoService.getCloudStorageChannel(devID, channelId, 0)!!

    /**
     * Returns an empty list when no account is bound. Otherwise each CSDownloadItem is mapped
     * field by field, with the second numeric argument fixed at 0 and fileSize turned into a
     * String.
     */
    fun getDownloadItems(): ArrayList<CloudStorageDownloadItem> {
        if (!accountService.isAccountBound()) return arrayListOf()
        val downloadStructList: ArrayList<CSDownloadItem> = TPDownloadManager.getCloudItemsList() ?: arrayListOf()
        val downloadList: ArrayList<CloudStorageDownloadItem> = ArrayList(downloadStructList.size)
        downloadStructList.forEach {
            val cloudStorageItem = CloudStorageDownloadItem(it.downloadPath, it.cloudDevID, it.channelID,
                    it.startTimeStamp, 0, it.videoTimeStamp, it.module, it.encryptionKey,
                    it.baseUrl, it.snapShortUrl, it.duration, it.fileSize.toString(), it.downloadState, it.process)
            cloudStorageItem.setFileID(it.fileID)
            cloudStorageItem.setFileType(it.fileType)
            cloudStorageItem.setExtraContent(it.extraContent)
            // Sub-downloads are copied across so that startDownloads can later choose the paired
            // sync path for this item.
            it.multiDownloadItems?.apply { cloudStorageItem.mMultiDownloadList.addAll(this) }
            downloadList.add(cloudStorageItem)
        }
        return downloadList
    }

    fun getProgressData(): LiveData<DownloadStatus> {
        return progressLiveData
    }

    fun getSkipCancelled() = skipCancelled

    fun getThumbnailData(): LiveData<DownloadBean2> {
        return thumbnailLiveData
    }

    fun getStoragePath(devID: String, channelId: Int): String {
        // An empty string is returned when the share service gives no link.
        return shareService.getShareLink(devID, channelId, false) ?: ""
    }

    /**
     * Cancels the native requests by reqID only and keeps the stored records, unlike
     * cancelDownloadItems.
     */
    fun cancelDownloadRequests(downloadList: ArrayList<CloudStorageDownloadItem>) {
        val requestArray = LongArray(downloadList.size)
        for (i in requestArray.indices) {
            requestArray[i] = downloadList[i].reqID
        }
        TPDownloadManager.downloadCancelCloudVideoRequestNative(requestArray)
    }

    fun cancelDownloadItems(
            downloadList: ArrayList<CloudStorageDownloadItem>
    ) {
        val requestArray = LongArray(downloadList.size)
        for (i in requestArray.indices) {
            requestArray[i] = downloadList[i].reqID
        }
        // Records are rebuilt with state 1 to identify what to delete; extra content and
        // sub-downloads are not passed here.
        val deleteParams = ArrayList<CSDownloadItem>()
        for (downloadItem in downloadList) {
            deleteParams.add(
                    CSDownloadItem(
                            downloadItem.deviceID,
                            downloadItem.channelID,
                            downloadItem.startTimeStamp,
                            downloadItem.videoTimeStamp,
                            downloadItem.encryptKey,
                            downloadItem.baseUrl, downloadItem.coverImgpath, downloadItem.duration,
                            downloadItem.fileSize, downloadItem.filePath,
                            1,
                            downloadItem.module,
                            downloadItem.percent,
                            downloadItem.fileID,
                            fileType = downloadItem.fileType
                    )
            )
        }
        // Running requests are cancelled before their records are deleted.
        TPDownloadManager.downloadCancelCloudVideoRequestNative(requestArray)
        TPDownloadManager.deleteDownloadList(deleteParams)
    }

    /**
     * Result slot 0 is the batch code and slot i + 1 is the reqID for item i. Example: 3 items
     * with the second at status 4 give [0, id1, -1, id3]. More than 50 items give -1 in slot 0
     * with nothing started.
     */
    fun startDownloads(downloadList: ArrayList<CloudStorageDownloadItem>): LongArray {
        val result = LongArray(downloadList.size + 1)
        if (downloadList.size > 50) {
            result[0] = -1L
            return result
        }
        result[0] = 0L
        // Fresh counters for this batch; they are captured by every callback created in the loop
        // below.
        val okCount = IntRef()
        val errorCount = IntRef()
        for ((index, cloudStorageDownloadItem) in downloadList.withIndex()) {
            if (skipCancelled && cloudStorageDownloadItem.status == 4) {
                result[1 + index] = -1L
                continue
            }
            val csDownloadItem = CSDownloadItem(
                    cloudStorageDownloadItem.deviceID,
                    cloudStorageDownloadItem.channelID,
                    cloudStorageDownloadItem.startTimeStamp,
                    cloudStorageDownloadItem.videoTimeStamp,
                    cloudStorageDownloadItem.encryptKey,
                    cloudStorageDownloadItem.baseUrl, cloudStorageDownloadItem.coverImgpath, cloudStorageDownloadItem.duration,
                    cloudStorageDownloadItem.fileSize, cloudStorageDownloadItem.filePath,
                    1,
                    cloudStorageDownloadItem.module,
                    cloudStorageDownloadItem.percent,
                    cloudStorageDownloadItem.fileID,
                    cloudStorageDownloadItem.buildExtraContent(),
                    cloudStorageDownloadItem.mMultiDownloadList,
                    cloudStorageDownloadItem.fileType)
            val deviceInfo = getDeviceInfo(csDownloadItem.cloudDevID, csDownloadItem.channelID)
            val mainStoragePath = getStoragePath(csDownloadItem.cloudDevID, csDownloadItem.channelID)
            // The sync path is taken when the first multi-download entry has a downloadItems list;
            // its first element is the second channel.
            val subDownloadItems = csDownloadItem.multiDownloadItems?.getOrNull(0)?.downloadItems
            // An empty sub-item list makes getOrNull(0) null, so -1 is recorded and nothing starts
            // for that item.
            val reqID = if (subDownloadItems != null) {
                subDownloadItems.getOrNull(0)?.let { firstSubItem ->
                    val subStoragePath = getStoragePath(firstSubItem.cloudDevID, firstSubItem.channelID)
                    TPDownloadManager.downloadSyncCloudVideo(
                            csDownloadItem.cloudDevID,
                            csDownloadItem.channelID,
                            firstSubItem.channelID,
                            deviceInfo.isDepositFromOthers(),
                            mainStoragePath,
                            subStoragePath,
                            csDownloadItem,
                            subDownloadItems, object : DownloadProgressListener {
                        // On success both channel files are saved to the album as a pair of two,
                        // with both channel ids; then the shared status handling runs.
                        override fun onDownloadChanged(status: Int, process: Int, reqId: Long, mainVideo: String, subVideo: String, taskId: Long) {
                            if (status == 2) {
                                albumService.saveMultiFiles(
                                        arrayOf(mainVideo, subVideo),
                                        2, deviceInfo.getDevID(), intArrayOf(csDownloadItem.channelID, firstSubItem.channelID), deviceInfo.getChannelCount())
                            }
                            dispatchDownloadStatus(okCount, errorCount, downloadList, this@CloudStorageDownloadingViewModel, status, process, taskId)
                        }
                    })
                } ?: -1L
            } else {
                val callback = object : DownloadCallbackWithID {
                    override fun onCallback(status: Int, process: Int, reqId: Long, currentPath: String, taskId: Long) {
                        if (status == 2) {
                            // Album file type for the item's file type; unknown types are not reported
                            val albumFileType = when (cloudStorageDownloadItem.fileType) {
                                0 -> 2
                                1 -> 0
                                2 -> 1
                                else -> null
                            }
                            // The last flag is true only for item fileType 0, the only case that
                            // maps to album type 2.
                            if (albumFileType != null) albumService.localAlbumSaveFile(currentPath, albumFileType, deviceInfo.getDevID(),
                                    csDownloadItem.channelID, csDownloadItem.getExtraNeedCover(), true, albumFileType == 2)
                        }
                        dispatchDownloadStatus(okCount, errorCount, downloadList, this@CloudStorageDownloadingViewModel, status, process, taskId)
                    }
                }
                // Only fileType 0 uses the video download with the device storage path; every
                // other type goes through the collection thumbnail download, whose callback is the
                // same.
                if (cloudStorageDownloadItem.fileType == 0) {
                    TPDownloadManager.downloadCloudVideo(csDownloadItem.cloudDevID, csDownloadItem.channelID,
                            deviceInfo.isDepositFromOthers(), mainStoragePath, csDownloadItem, callback)
                } else {
                    TPDownloadManager.downloadCollectionCloudThumb(csDownloadItem, callback)
                }
            }
            result[1 + index] = reqID
        }
        return result
    }

    /**
     * Fetches one item's cover. Encrypted covers use the item's key and are tracked in aesReqIds;
     * all others are tracked in normalReqIds. The returned bean's reqId is what later callbacks
     * compare as taskId.
     */
    fun startDownload(event: CloudStorageDownloadItem): DownloadResponseBean {
        if (event.isAesCover()) {
            val aesCover = TPDownloadManager.downloadPhotoWithKey(event.coverImgpath, object : DownloadCallbackWithID {
                override fun onCallback(status: Int, process: Int, reqId: Long, currentPath: String, taskId: Long) {
                    // The callback work runs in a new scope built on viewModelScope's context, so
                    // it is cancelled with the view model.
                    CoroutineScope(viewModelScope.coroutineContext).launch {
                        if (aesReqIds.contains(taskId)) {
                            // Statuses 5 and 6 both publish the current path on thumbnailLiveData.
                            if (status == 5 || status == 6) {
                                // The decrypted thumbnail path is also stored on the item itself,
                                // so the list can reuse it later.
                                event.aesThumbPath = currentPath
                                thumbnailLiveData.postValue(
                                        DownloadBean2(
                                                taskId,
                                                status,
                                                currentPath
                                        )
                                )
                            }
                            // Status 7 drops the id, so any later callbacks for it are ignored.
                            if (status == 7) {
                                aesReqIds.remove(taskId)
                            }
                        }
                    }
                }
            }, event.encryptKey)!!
            // The !! above throws if the manager returns no response; otherwise the id is recorded
            // for filtering and for cancellation in onCleared.
            aesReqIds.add(aesCover.reqId.toLong())
            return aesCover
        } else {
            val downloadCloudThumb = TPDownloadManager.downloadCloudThumb(
                    event.deviceID,
                    event.channelID,
                    event.startTimeStamp,
                    event.coverImgpath,
                    object : DownloadCallbackWithID {
                        override fun onCallback(status: Int, process: Int, reqId: Long, currentPath: String, taskId: Long) {
                            CoroutineScope(viewModelScope.coroutineContext).launch {
                                if (normalReqIds.contains(taskId)) {
                                    if (status == 5 || status == 6) {
                                        thumbnailLiveData.postValue(
                                                DownloadBean2(
                                                        taskId,
                                                        status,
                                                        currentPath
                                                )
                                        )
                                    }
                                    if (status == 7) {
                                        normalReqIds.remove(taskId)
                                    }
                                }
                            }
                        }
                    })!!
            // Recorded for callback filtering and for cancellation in onCleared, in the same way
            // as the encrypted case.
            normalReqIds.add(downloadCloudThumb.reqId.toLong())
            return downloadCloudThumb
        }
    }

    /**
     * Only affects startDownloads calls made after this; items already started are unchanged.
     */
    fun setSkipCancelled(skip: Boolean) {
        skipCancelled = skip
    }

}
