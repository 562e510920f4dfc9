/*
 * Drives a screen that plays one cloud recording event, downloads a recorded span into the local
 * album and uploads a span to cloud storage, then tracks that upload and manages tags. Callers set
 * the span, event and tag through the setters before calling startDownload, startUpload or
 * queryCloudEvent, which read those fields. Results reach the UI through LiveData: download
 * callbacks use postValue, and the other handlers set values directly. Uploading runs
 * checkUploadPermission, then refreshStorageUsage, then startUpload, which stores fileId, then
 * requestUploadStatus, which polls every second while the upload is running. The player is created
 * in initPlayer, reports views and status back through the listener methods, and is released in
 * onCleared.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.CollectionExtraContentBean
import com.jaltatia.tplibcomm.bean.UploadVideoBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayimplement.ui.bean.DownloadBean
import app.motor.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.api.PlaybackProtocolVersion

open class RecordDownloadViewModel : PlaybackBaseViewModel(), IPCMediaPlayer.OnVideoChangeListener,
    IPCMediaPlayer.IPCCloudStorageEventDelegate {

    /**
     * Null until initPlayer runs and again after onCleared; every use goes through ?. so calls
     * outside that window do nothing.
     */
    private var player: IPCMediaPlayer? = null
    private var dalraNiaEvent: DalraNiaEvent? = null
    /**
     * startTime and endTime are multiplied by 1000 before they go to the download, upload and
     * query requests, but getEventByTimeStamp compares the unscaled startTime.
     */
    private var startTime = 0L
    private var endTime = 0L
    private var tagId: Long? = null
    /**
     * Download request ID obtained from downloadReqVideo() call.
     */
    @Volatile
    private var downloadRequestId: Long = -1L

    /**
     * Stays -1 until startUpload succeeds; getUploadedFiles returns early while it is negative,
     * but requestUploadStatus and queryCloudEvent pass it unchanged.
     */
    private var fileId = -1L
    private val downloadResult: MutableLiveData<DownloadBean> = MutableLiveData()
    private val uploadTaskId = MutableLiveData<Int>()
    private val uploadStatus = MutableLiveData<UploadStatus>()
    /**
     * Holds either the service's status request or the delayed re-poll and is replaced on each
     * poll, so a cancel stops only the most recent one.
     */
    private var uploadJob: Job? = null
    private val remainingSpace: MutableLiveData<Long> = MutableLiveData()
    /**
     * Set to false when the expire-time request starts and to true when the service reports an
     * expired or -1 timestamp.
     */
    private val uploadLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    private val uploadSucceeded: MutableLiveData<Boolean> = MutableLiveData(false)
    private val videoView = MutableLiveData<TPTextureGLRenderView>()
    private val playerStatus = MutableLiveData<IPCAppBaseConstants.PlayerAllStatus>()

    private val dalraNiaTags = MutableLiveData<ArrayList<DalraNiaTagInfo>>()
    private val tagsLoaded = MutableLiveData<Boolean>()

    /**
     * Read only through isAutoPlayEnabled; nothing in this class acts on it.
     */
    private var autoPlay = true
    fun setAutoPlay(flag: Boolean) {
        autoPlay = flag
    }

    fun setStartTime(timestamp: Long) {
        startTime = timestamp
    }

    fun setEndTime(timestamp: Long) {
        endTime = timestamp
    }

    fun setDalraNiaEvent(event: DalraNiaEvent) {
        dalraNiaEvent = event
    }

    fun setTagId(tagId: Long?) {
        this.tagId = tagId
    }

    /**
     * Set download request ID.
     */
    fun setDownloadRequestId(requestId: Long) {
        downloadRequestId = requestId
    }

    /**
     * Cancel in-progress video download.
     */
    open fun cancelDownload() {
        // A negative id means no request is active. Resetting the id to -1 makes a second call a
        // no-op and makes the download callback ignore any later events.
        if (downloadRequestId < 0) return
        TPDownloadManager.cancelVideoDownloadRequest(longArrayOf(downloadRequestId))
        downloadRequestId = -1
    }

    fun clearCloudCache() {
        ServiceLocator.fileListService.clearCloudCache()
    }

    override fun getPlaybackMode(): PlaybackProtocolVersion {
        return PlaybackProtocolVersion.V1_0
    }

    /**
     * Codes are the values returned by the upload status query.
     */
    enum class UploadStatus(val code: Int) {
        UPLOAD_STATUS_RUNNING(0), //执行中
        UPLOAD_STATUS_COMPLETED(1), //成功
        UPLOAD_STATUS_INSUFFICIENT(2), //空间不足
        UPLOAD_STATUS_FAILED(3),//失败
        UPLOAD_STATUS_ERROR(4); //ERROR

        companion object {
            /**
             * first() throws NoSuchElementException when no entry matches, for example code 9.
             */
            fun fromCode(code: Int) = values().first { it.code == code }
        }
    }

    fun getPlayerStatusData(): MutableLiveData<IPCAppBaseConstants.PlayerAllStatus> = playerStatus

    fun getDalraNiaTagsLiveData(): LiveData<ArrayList<DalraNiaTagInfo>> = dalraNiaTags


    open fun startDownload(startTime: Long, endTime: Long) {
        // Event types come from the current event type mask. The request covers only channel 0,
        // and the returned id is kept so that cancelDownload and the callback can check it.
        val eventTypes = playbackManager.getEventTypes(getEventTypeMask()).eventTypes
        downloadRequestId = TPDownloadManager.downloadReqVideo(
            getChannelNameAt(0), intArrayOf(getChannelId(0)), getCurrentListType(), startTime * 1000, endTime * 1000,
            eventTypes, "",
            262144 * (endTime - startTime), object : DownloadCallback {
                // May run off the main thread, which is why every result is published with
                // postValue.
                override fun onCallback(result: Int, progress: Int, eCode: Long, currentPath: String) {
                    // Only process callback if download is active
                    if (downloadRequestId < 0) return
                    // Clear download request ID only on terminal status.
                    if (result == 5 ||
                        result == 6 ||
                        result == 7
                    ) downloadRequestId = -1L
                    // On result 5 the file is first saved into the local album, so the UI receives
                    // the album path rather than the raw download path.
                    if (result == 5) {
                        // Start background coroutine for album service call
                        viewModelScope.launch {
                            // Read on the scope's main dispatcher before switching to IO for the
                            // album save.
                            val deviceForPlayback = getSelectedDevice()
                            withContext(Dispatchers.IO) {
                                var titleForAlbum = getChannelNameAt(0)
                                var channelId = getChannelId(0)
                                // When the selected device reports a device id greater than 0
                                // under its channel, the album title becomes that channel's alias
                                // (channel 0's name if the alias is empty), and the channel id
                                // passed becomes -1.
                                if (deviceForPlayback.getDeviceIdUnderChannel(deviceForPlayback.channelID) > 0) {
                                    titleForAlbum = deviceForPlayback.getChannelAlias(deviceForPlayback.channelID).ifEmpty { getChannelNameAt(0) }
                                    channelId = -1
                                }
                                val savedPath = ServiceLocator.albumService.localAlbumSaveFile(currentPath, 1, titleForAlbum, channelId, isAdvancedPlaybackSupported(), false)
                                downloadResult.postValue(DownloadBean(result, progress, progress, savedPath))
                            }
                        }
                    } else {
                        downloadResult.postValue(DownloadBean(result, progress, progress, currentPath))
                    }
                }
            })
        // Posts an initial bean with result 2 and zero progress right after the request is issued,
        // so the UI has a state before any callback arrives.
        downloadResult.postValue(DownloadBean(2, 0, 0, ""))
    }

    fun getDownloadResult(): MutableLiveData<DownloadBean> {
        return downloadResult
    }

    fun getDownloadRequestId(): Long {
        return downloadRequestId
    }

    fun getDalraNiaEvent(): DalraNiaEvent? {
        return dalraNiaEvent
    }

    fun getUploadTaskIdData() = uploadTaskId

    fun getUploadStatusData() = uploadStatus

    fun getVideoView(): MutableLiveData<TPTextureGLRenderView> = videoView

    fun getUploadSucceeded(): MutableLiveData<Boolean> = uploadSucceeded

    fun getRemainingSpaceData(): MutableLiveData<Long> = remainingSpace

    fun getUploadLoading(): MutableLiveData<Boolean> = uploadLoading

    fun getTagId(): Long? = tagId

    fun getTagsLoadedLiveData(): LiveData<Boolean> = tagsLoaded

    /**
     * 云录像上传的类型
     */
    fun getUploadType(): Int {
        // Checks run in order, so a device matching both the first and second conditions gets 5.
        // Devices matching neither get 0.
        val dev = getSelectedDevice()
        return when {
            dev.isStrictIPCDevice || dev.isDoorBell || dev.isCameraDisplay -> 5
            dev.isStrictNVRDevice -> 8
            else -> 0
        }
    }

    open fun resetPlaybackType() {
        windowController.setPlaybackType(0)
    }

    fun getRecordDuration(eventsArray: SparseArray<ArrayList<IntArray>>, index: Int): Int {
        // A valid index returns the first value of that entry's first array; any other index
        // returns 43200, for example index 3 when there are 2 entries.
        return if (index in 0 until eventsArray.size()) {
            getMaxRecordDuration(eventsArray.valueAt(index))
        } else {
            43200
        }
    }

    fun getMaxRecordDuration(events: ArrayList<IntArray>): Int {
        // An empty list, or an empty first array, also gives 43200.
        return events.firstOrNull()?.firstOrNull() ?: 43200
    }

    /**
     * Used as the eventAVSyncMode written into the upload's extra content.
     */
    fun getDeviceType() =
        if (getSelectedDevice().isBatteryDoorbell) 5 else 1

    /**
     * Uploads require list type 0 and a device that is neither a battery doorbell nor a doorbell
     * mate.
     */
    open fun isUploadAllowed() =
        getCurrentListType() == 0 && !(getSelectedDevice().let {
            it.isBatteryDoorbell || it.isDoorbellMate
        })

    /**
     * Start time of the first video in channel 0's list, or 0 when the list is empty.
     */
    open fun getSelectedStartTime(): Long = getChannelVideoList(0).firstOrNull()?.startTime ?: 0L

    /**
     * 检查云存储服务是否有效，有效时查询云空间情况
     */
    fun checkUploadPermission() {
        // The upload continues only if the expire timestamp is not -1 and is not earlier than
        // System.currentTimeMillis(); refreshStorageUsage then ends the loading state. An expired
        // service ends loading and sets uploadLoading to true, and a request error ends loading
        // with the error as a toast.
        ServiceLocator.fileListService.requestCloudStorageExpireTime(viewModelScope, object : ResponseHandler<Long> {
            override fun onRequest() {
                updateLoadingStatus("")
                getUploadLoading().value = false
            }

            override fun onResponse(code: Int, timeStamp: Long, error: String) {
                if (code == 0) {
                    if (timeStamp != -1L && timeStamp >= System.currentTimeMillis()) {
                        refreshStorageUsage()
                    } else {
                        updateLoadingStatus(isFinished = true)
                        getUploadLoading().value = true
                    }
                } else {
                    updateLoadingStatus(isFinished = true, toastText = error)
                }
            }
        })
    }

    /**
     * 查询云空间剩余容量
     */
    fun refreshStorageUsage() {
        ServiceLocator.fileListService.getCloudStorageUsage(viewModelScope, object : ResponseHandler<DalraNiaUsage> {
            override fun onRequest() = Unit

            override fun onResponse(code: Int, usage: DalraNiaUsage, error: String) {
                updateLoadingStatus(isFinished = true)
                if (code == 0) {
                    val total = usage?.totalSize ?: 0L
                    val used = usage?.usedSize ?: 0L
                    // Not clamped: a total of 1000 with 1200 used gives -200.
                    val remain = total - used
                    getRemainingSpaceData().value = remain
                } else {
                    updateLoadingStatus(toastText = error)
                }
            }
        })
    }

    /**
     * 上传视频文件，获取上传id
     */
    fun startUpload() {
        val dev = getSelectedDevice()
        val channelId = dev.channelID
        val types = playbackManager.getEventTypes(getEventTypeMask()).eventTypes
        val typeList = types.mapTo(ArrayList(types.size)) { it.toString() }
        // Serialized with TPGson into the upload's extraContent string.
        val bean = CollectionExtraContentBean(
            isPetHighlight = false, isAesCover = false, isDualStitching = dev.isDualStitchingDevice, isFishEye = dev.isSupportFishEye,
            isOnly4To3Ratio = dev.isOnlySupport4To3Ratio, is9To16Ratio = dev.isStreamVertical, eventAVSyncMode = getDeviceType(), isSupportCorridor = dev.isSupportCorridor)
        val videoBean = UploadVideoBean(
            deviceId = dev.cloudDeviceID,
            channelId = channelId.coerceAtLeast(0),
            startTimestamp = startTime * 1000,
            endTimestamp = endTime * 1000,
            videoDuration = (endTime - startTime) * 1000,
            extraContent = TPGson.toJson(bean),
            clientId = playbackManager.getClientID().toIntSafe(),
            eventType = typeList,
            source = getUploadType()
        )
        // On success the pair's first value becomes fileId and its second the upload task id, and
        // uploadSucceeded is set. The loading state is not ended here. On failure only a toast is
        // shown.
        ServiceLocator.fileListService.uploadCloudVideoBean(viewModelScope, videoBean, object : ResponseHandler<Pair<Long, Int>> {
            override fun onResponse(code: Int, data: Pair<Long, Int>, error: String) {
                if (code == 0) {
                    // success
                    data?.let {
                        fileId = it.first
                        getUploadTaskIdData().value = it.second
                    }
                    getUploadSucceeded().value = true

                } else {
                    updateLoadingStatus(toastText = error)
                }
            }

        })
    }

    /**
     * 轮询接口查询上传状态
     */
    fun requestUploadStatus() {
        // Each response updates the status. While it is RUNNING, a new job waits 1000 ms on IO and
        // then calls this method again on Main, so LiveData values are always set on the main
        // thread. A request error sets ERROR and shows a toast.
        uploadJob = ServiceLocator.fileListService.reqInitPayType(viewModelScope, fileId, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, data: Int, error: String) {
                if (code == 0) {
                    data?.let { uploadStatus.value = UploadStatus.fromCode(it) }

                    if (getUploadStatusData().value == UploadStatus.UPLOAD_STATUS_RUNNING) {
                        uploadJob = viewModelScope.launch(Dispatchers.IO) {
                            delay(1000L)
                            withContext(Dispatchers.Main) { requestUploadStatus() }
                        }
                    }
                } else {
                    uploadStatus.value = UploadStatus.UPLOAD_STATUS_ERROR
                    updateLoadingStatus(toastText = error)
                }

            }

        })
    }

    /**
     * Polling is cancelled before the player is released and its listener detached.
     */
    override fun onCleared() {
        super.onCleared()
        uploadJob?.cancel()
        uploadJob = null
        player?.release()
        player?.videoViewChangeListener = null
        player = null
    }

    /**
     * Launched on viewModelScope so the view is published on the main thread.
     */
    override fun onVideoViewAdd(videoView: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        viewModelScope.launch {
            getVideoView().value = videoView
        }
    }

    /**
     * Registers this view model as the listener, so onVideoViewAdd publishes each new view.
     */
    fun initPlayer(context: Context) {
        player = IPCMediaPlayer(context, "", -1, false, 0)
        player?.videoViewChangeListener = this
    }

    override fun onVideoViewRemove() = Unit

    override fun shouldDestroyPlayers(): Boolean = false

    override fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer) = Unit

    /**
     * Recording and volume changes both go through updateStatus.
     */
    override fun onRecording(status: IPCAppBaseConstants.PlayerAllStatus) {
        updateStatus(status)
    }

    override fun onRestartPlay() = Unit

    override fun onDataReceived() = Unit

    override fun onVideoProgressUpdate(progress: Long) = Unit

    override fun onVolumeChange(status: IPCAppBaseConstants.PlayerAllStatus) = updateStatus(status)

    override fun updateStatus(it: IPCAppBaseConstants.PlayerAllStatus) {
        val status = it.channelStatus
        // Channel status 4 or 6 triggers playPause and is not published; every other status is set
        // on playerStatus.
        if (status == 4 || status == 6) {
            player?.playPause()
        } else {
            playerStatus.value = it
        }
    }

    fun updateFileTags(checkedTagId: ArrayList<Long>) {
        // Without an event, the method returns before any loading indicator is shown. Only the
        // current event's file id is tagged.
        val eventId = dalraNiaEvent?.getFileId() ?: return
        updateLoadingStatus("")
        ServiceLocator.fileListService.getCloudFileTags(viewModelScope, arrayListOf(eventId), checkedTagId) {
            updateLoadingStatus(isFinished = true)
            // Result 0 shows the tag-added string; any other code shows its mapped network error
            // message.
            if (it == 0) updateLoadingStatus(toastText = BaseApplication.getInstance().getString(StringRes.tag_added_success)) else updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(it))
        }
    }

    /**
     * 获取标签数据并进行默认选中设置
     */
    fun loadDalraNiaTags(needShowLoading: Boolean, needSelectedTag: Boolean) {
        // The loading indicator is started only when needShowLoading is false. createTag passes
        // true because it has already started loading.
        if (!needShowLoading) {
            updateLoadingStatus("")
        }
        ServiceLocator.fileListService.getDalraNiaTagList(viewModelScope) { error, data ->
            updateLoadingStatus(isFinished = true)
            if (error == 0) {
                dalraNiaTags.value = data
                // tagsLoaded is set only when the caller asks for the default tag selection.
                if (needSelectedTag) tagsLoaded.value = true
            } else {
                // On failure the pending tag id is cleared, so no tag is preselected.
                setTagId(null)
                updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    fun getUploadedFiles() {
        // Does nothing until startUpload has assigned fileId. Any response cancels uploadJob and
        // so stops the status polling.
        if (fileId < 0) return
        ServiceLocator.fileListService.reqGetAllLatestTimestamp(viewModelScope, fileId, object : ResponseHandler<ArrayList<Long>> {
            override fun onRequest() = Unit
            override fun onResponse(code: Int, data: ArrayList<Long>, error: String) {
                uploadJob?.cancel()
                if (code != 0) {
                    updateLoadingStatus(toastText = error)
                }
            }
        })
    }

    /**
     * 新建标签，获取选中的标签id，更新标签数据
     */
    fun createTag(tagName: String) {
        updateLoadingStatus("")
        // On success the new tag id is stored and the list is reloaded without a second loading
        // indicator, and that reload ends the loading state. On failure the loading state ends
        // here.
        ServiceLocator.fileListService.addDalraNiaTag(viewModelScope, tagName) { errorCode, data ->
            if (errorCode == 0) {
                tagId = data
                loadDalraNiaTags(needShowLoading = true, needSelectedTag = false)
            } else {
                updateLoadingStatus(isFinished = true, toastText = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun isAutoPlayEnabled(): Boolean = autoPlay

    /**
     * The index is ignored: the current event is always returned.
     */
    override fun getEvent(index: Long): CloudStorageEvent? = dalraNiaEvent

    /**
     * Matches only for non-NVR lookups whose timestamp equals the unscaled startTime.
     */
    override fun getEventByTimeStamp(timeStamp: Long, isNvr: Boolean): CloudStorageEvent? =
        if (!isNvr && timeStamp == startTime) dalraNiaEvent else null

    override fun getEventNext(index: Int, eventTimestamp: Long): CloudStorageEvent? = null

    open fun pauseChannel(channelId: Int) {
        // Only a channel whose status is 2 is paused and has its microphone stopped.
        if (getPlayerStatus(channelId, false, false).channelStatus == 2) {
            pause(intArrayOf(channelId))
            stopMicrophone(channelId)
        }
    }

    fun togglePlayPause() {
        // Toggles only while the player's channel status is 2.
        if (player?.getPlayerStatus()?.channelStatus == 2) {
            player?.playPause()
        }
    }

    /**
     * 查询云端事件并开始播放
     */
    fun queryCloudEvent() {
        val service = ServiceLocator.fileListService
        // The span is scaled by 1000 and filtered by the current fileId; on success the service's
        // current event replaces the stored one.
        service.reqGetCloudStorageListLatestFilteredTimestamp(startTime * 1000, 1000 * endTime, fileId, 1, 1, true, viewModelScope, object : ResponseHandler<Long> {
            override fun onResponse(code: Int, timestamp: Long, error: String) {
                if (code == 0) {
                    val cloudEvent = ServiceLocator.fileListService.getDalraNiaEvent()
                    // If the service has no event, the previous dalraNiaEvent is kept and
                    // playback starts with it.
                    cloudEvent?.let { setDalraNiaEvent(it) }
                    startSytaTo()
                } else {
                    updateLoadingStatus(toastText = error)
                }
            }

        })
    }

    fun startSytaTo() {
        // Does nothing without a player or an event. Any running cloud playback is stopped before
        // playback restarts at the event's start timestamp.
        player?.let { player ->
            val event = dalraNiaEvent ?: return
            val dev = getSelectedDevice()
            if (!player.isInStopStatus()) {
                player.stopCloudStoragePlay()
            }
            player.startCloudStoragePlay(IPCPlayerManager.getDalraNiaEventDelegate(this), event.startTimeStamp, 1, 1, true, 2, dev.isDeviceHasAudioPermission, event.needCover, event.getEventAVSyncMode())
        }
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Always builds a RecordDownloadViewModel, whatever modelClass is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecordDownloadViewModel() as T
        }
    }
}
