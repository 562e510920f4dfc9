/*
 * Plays one recorded clip of a device channel, either from the device's own recordings or from
 * cloud-stored events, and publishes its state through LiveData. In device mode, devSearchVideo
 * runs a search through the lazily built PlaybackApi; onEventFound and onTimeChanged then
 * configure the player and start it. In the cloud, highlight and miniature modes, the view model
 * fetches an event list into cloudEventList and calls startCloudStoragePlay. The player then calls
 * back into getEvent, getEventByTimeStamp and getEventNext to map timestamps to events. Export and
 * download go through TPDownloadManager, with one task tracked in downloadTaskId and its progress
 * in exportState. deviceId, deviceAddress, channelId, the mode flags and currentTimeStamp must be
 * set before initPlayer runs and before the lazy properties are first read, because those
 * properties capture the values at that first read.
 */
package com.jaltatia.tpmsgimplmodule.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.constant.PlayConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpmsgimplmodule.bean.GetEventListByPageReq
import com.jaltatia.tpmsgimplmodule.bean.GetEventListByPageResponse
import com.jaltatia.tpmsgimplmodule.bean.GetHighlightListReq
import com.jaltatia.tpmsgimplmodule.bean.GetHighlightResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.PlaybackServiceManagerService
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.viewmodel.BaseViewModel2
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import device.DeviceBean2
import device2.PetDownloadItem
import playback.api.PlaybackApi
import playback.api.PlaybackListener
import channel.adapter.PlaybackSearcher
import app.res2.ServiceLocator

class MessageDetailVideoViewModel : BaseViewModel2(), IPCMediaPlayer.OnVideoChangeListener,
    PlaybackListener, IPCMediaPlayer.IPCCloudStorageEventDelegate {
    companion object {
        val TAG: String = MessageDetailVideoViewModel::class.java.simpleName;
    }

    /**
     * Null until initPlayer runs and again after onCleared; every player call below goes through a
     * safe call, so those calls do nothing when it is null.
     */
    @JvmField
    var player: IPCMediaPlayer? = null
    /**
     * Used as given for the player, the device search and downloads, but clamped through
     * getValidChannelId for cloud requests.
     */
    var channelId = 0
    /**
     * The three mode flags choose between cloud playback (any flag set) and device playback (none
     * set); isAnyModeActive combines them.
     */
    var cloudStorageMode = false
    var highlightMode = false
    var miniatureMode = false
    /**
     * Set by pauseAndMarkPending only when it actually paused playback, so resumePendingPlayback
     * resumes only what this view model paused itself.
     */
    var resumePending = false

    /**
     * Ready means a player exists and at least one status has been published to playerStatus.
     */
    fun isPlayerReady(): Boolean {
        return player != null && playerStatus.value != null
    }

    fun isAnyModeActive(): Boolean {
        return cloudStorageMode || highlightMode || miniatureMode
    }

    /**
     * Negative ids are sent to the cloud as 0, so -1 becomes 0 while 3 stays 3.
     */
    fun getValidChannelId(): Int {
        return if (channelId < 0) 0 else channelId
    }

    /**
     * Returns true when it asks the player to play and false when it pauses. Status 2 is the
     * status that isPlaying treats as playing, so in that case the player is paused.
     */
    fun togglePlayPause(): Boolean {
        val mediaPlayer = player ?: return false
        val currentStatus = playerStatus.value?.channelStatus
        if (currentStatus != 2) {
            when (currentStatus) {
                // For status 3, playback either resumes or restarts from the clip start if it has
                // run past the clip. With start 1,000,000, eventDuration 15000 and position
                // 1,016,000, the position exceeds 1,015,000, so it seeks to 1,000,000.
                3 -> {
                    val currentPlaybackTime = getPlayTimeStamp()
                    val eventStartTime = getEventStartTime()
                    if (currentPlaybackTime > eventDuration + eventStartTime) {
                        mediaPlayer.playSeek(eventStartTime)
                    } else {
                        mediaPlayer.playResume()
                    }
                    return true
                }

                else -> {
                    // Any other status, null included, restarts playback at the last known
                    // position through playAtTime, which acts only while the player is stopped.
                    resumePlayAtCurrentTime()
                    return true
                }
            }
        } else {
            mediaPlayer.playPause()
            return false
        }
    }

    fun resumePlayAtCurrentTime() {
        playAtTime(getPlayTimeStamp())
    }

    fun setInBackground(inBackground: Boolean) {
        player?.isInBackground = inBackground
    }

    fun allowCellularPlay() {
        player?.allowCellularPlay()
    }

    /**
     * A negative id means no download is in progress. The id is passed to both the device-video
     * and the cloud-video cancel calls, then reset so later callbacks are ignored.
     */
    fun cancelDownload() {
        val taskId = this.downloadTaskId
        if (taskId < 0L) return
        TPDownloadManager.cancelVideoDownloadRequest(longArrayOf(taskId))
        TPDownloadManager.downloadCancelCloudVideoRequestNative(longArrayOf(this.downloadTaskId))
        this.downloadTaskId = -1L
    }

    @JvmField
    var stopped: Boolean = false
    /**
     * Counts unfinished device searches plus one. Each devSearchVideo adds one and each endSearch
     * removes one, and onCleared's endSearch removes the initial one. searchController.connect
     * runs only when the count reaches zero.
     */
    private var pendingSearchCount = 1

    private val _videoViewLiveData: MutableLiveData<TPTextureGLRenderView> = MutableLiveData()
    val videoView: LiveData<TPTextureGLRenderView> = _videoViewLiveData

    private val _loading: MutableLiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean> = _loading

    private val _playerStatus: MutableLiveData<IPCAppBaseConstants.PlayerAllStatus> =
        MutableLiveData()
    val playerStatus: LiveData<IPCAppBaseConstants.PlayerAllStatus> = _playerStatus

    private val _dataReceived: MutableLiveData<Boolean> = MutableLiveData()
    val dataReceived: LiveData<Boolean> = _dataReceived

    private val _playTime: MutableLiveData<Long> = MutableLiveData()
    val playTime: LiveData<Long> = _playTime

    private val _restart: MutableLiveData<Boolean> = MutableLiveData()
    val restart: LiveData<Boolean> = _restart

    private val _exportState: MutableLiveData<Int> = MutableLiveData()
    val exportState: LiveData<Int> = _exportState

    private val _searchState: MutableLiveData<Int> = MutableLiveData()
    val searchState: LiveData<Int> = _searchState

    /**
     * The clip's reference time in milliseconds. Callbacks that report seconds are multiplied by
     * 1000 and compared against it.
     */
    var currentTimeStamp: Long = 0L

    @JvmField
    var currentEvent: CloudStorageEvent? = null
    /**
     * Becomes true when the event source answers: the first successful cloud page, a highlight
     * response, or a device search that reports operation 1. playAtTime and seekToTime check it
     * before starting playback.
     */
    @JvmField
    var eventListReady: Boolean = false
    /**
     * Unlike eventListReady, this becomes true only after the last page of a cloud event list has
     * been added.
     */
    var eventListLoaded = false

    var eventSelectListener: EventSelectListener? = null

    interface EventSelectListener {
        fun onEventSelected(event: CloudStorageEvent)
    }

    /**
     * Clip length in milliseconds, 15000 unless a selected cloud event replaces it with its own
     * duration. togglePlayPause and onVideoProgressUpdate use it to detect the clip end.
     */
    var eventDuration = 15000L
    var deviceId: String = ""
    var deviceAddress: String = ""

    @JvmField
    val cloudEventList = ArrayList<CloudStorageEvent>()
    /**
     * Resolved through ARouter when the view model is constructed, not lazily.
     */
    val playbackService: PlaybackServiceManagerService =
        ARouter.getInstance().build("/playback/ServicePath").navigation() as PlaybackServiceManagerService
    val searchController: PlaybackApi by lazy {// Code to initialize when first accessed
        // The first access registers this view model as the PlaybackListener and starts the
        // download for deviceAddress, so deviceAddress must already be set. The `!!` throws if the
        // service returns no controller.
        playbackService.getPlaybackController(this)!!.apply {
            startDownload(deviceAddress, 0, this@MessageDetailVideoViewModel)
        }
    }

    /**
     * Queried once with the deviceId and channelId current at first access and then reused for
     * every later play and download call.
     */
    val deviceSettings: DeviceBean2 by lazy {
        ServiceLocator.devInfoServiceForMsg.queryMessagesByDevice(deviceId, channelId, 0)

    }

    val deviceKey: String by lazy {
        // Empty when the share service has no share info for this device and channel.
        ServiceLocator.shareService.getShareInfoForPlay(deviceId, channelId, false)?.videoShareUnitId ?: ""
    }

    fun getDataReceivedSpeed(): Double {
        return player?.getDataReceivedSpeed() ?: 0.0
    }

    fun getCurrentPlayerStatus(): IPCAppBaseConstants.PlayerAllStatus? {
        return player?.getPlayerStatus()
    }

    /**
     * Playback is stopped before the player is released and dropped. The endSearch call removes
     * the initial count of one, so connect runs once every outstanding search has also ended.
     */
    override fun onCleared() {
        TPLog.d(TAG, "onCleared")
        super.onCleared()
        stopPlayback(false)
        player?.release()
        player = null
        cloudEventList.clear()
        endSearch()
        playbackService.dispatchPlaybackEvent(this)
    }

    fun initPlayer(context: Context) {
        // The mode flag is passed to the constructor and also chooses the play type, 32 for cloud
        // modes and 2 otherwise, so the mode flags must be set before this call. Registering this
        // view model as videoViewChangeListener is what routes the video view into videoView.
        player = IPCMediaPlayer(context, deviceAddress, channelId, isAnyModeActive(), 0)
        if (isAnyModeActive()) player?.setPlayType(32)
        else player?.setPlayType(2)
        player?.videoViewChangeListener = this

    }

    var downloadTaskId = -1L

    /**
     * Pauses only when playback is running, and remembers that it did so that
     * resumePendingPlayback can undo exactly this pause.
     */
    fun pauseAndMarkPending() {
        if (isPlaying()) {
            resumePending = true
            togglePlayPause()
        }
    }

    fun isPlaying(): Boolean {
        return player != null &&
                playerStatus.value != null &&
                playerStatus.value?.channelStatus == 2
    }

    /**
     * Calls togglePlayPause only when pauseAndMarkPending has paused playback, then clears the
     * flag so a second call does nothing.
     */
    fun resumePendingPlayback() {
        if (resumePending) {
            togglePlayPause()
            resumePending = false
        }
    }

    /**
     * Returns the event that contains timestamp. If timestamp falls in a gap, it moves to the next
     * event when that event starts within one clip length. Example with events starting at 1000
     * and 5000, each lasting 500: 1200 gives the first event, because 1200 lies in [1000, 1500).
     */
    override fun getEvent(timestamp: Long): CloudStorageEvent? {
        if (cloudEventList.isEmpty()) return null

        var targetTimestamp = timestamp
        var previousEventEndTime = Long.MIN_VALUE

        cloudEventList.forEachIndexed { index, event ->
            if (targetTimestamp < event.startTimeStamp && targetTimestamp > previousEventEndTime) {
                val eventDuration =
                    if (isAnyModeActive()) event.duration.toLong() else 15000L
                if (event.startTimeStamp > timestamp + eventDuration) {
                    return null // No event found
                }
                // Adjust target timestamp to the start of the next event
                targetTimestamp = event.startTimeStamp
            }

            // The end is computed from start plus duration, not read from endTimeStamp. Events are
            // matched on the half-open range [start, end).
            previousEventEndTime = event.startTimeStamp + event.duration

            if (targetTimestamp >= event.startTimeStamp && targetTimestamp < previousEventEndTime) {
                event.index = index
                return event
            }
        }
        return null
    }

    /**
     * Seek lookups return the first event starting after timestamp and change no state. Non-seek
     * lookups return the event starting at or containing timestamp and may make it the current
     * event.
     */
    override fun getEventByTimeStamp(timestamp: Long, isSeek: Boolean): CloudStorageEvent? {
        cloudEventList.forEachIndexed { index, cloudStorageEvent ->
            val eventStartTime = cloudStorageEvent.startTimeStamp

            if (isSeek) {
                // For seeking, find the first event that starts after the target timestamp.
                if (eventStartTime > timestamp) {
                    cloudStorageEvent.index = index
                    return cloudStorageEvent
                }
            } else {
                // For finding the currently playing event
                if (eventStartTime == timestamp) {
                    cloudStorageEvent.index = index
                    // An exact start match makes the event current in any cloud mode, setting
                    // eventDuration and notifying the listener. The containing-range match below
                    // does this only in cloudStorageMode.
                    if (isAnyModeActive()) {
                        currentEvent = cloudStorageEvent
                        eventDuration = cloudStorageEvent.duration.toLong()
                        eventSelectListener?.onEventSelected(currentEvent!!)
                    }
                    return cloudStorageEvent
                } else { // Event is currently playing
                    val endTime = cloudStorageEvent.endTimeStamp
                    // Here the event's own endTimeStamp is used, over the range [start, end).
                    if (timestamp < endTime && eventStartTime <= timestamp) {
                        cloudStorageEvent.index = index

                        if (cloudStorageMode) {
                            currentEvent = cloudStorageEvent
                            eventDuration = cloudStorageEvent.duration.toLong()
                            eventSelectListener?.onEventSelected(currentEvent!!)
                        }
                        return cloudStorageEvent
                    }
                }
            }
        }
        return null
    }

    /**
     * If both flags are set, highlightMode wins.
     */
    fun getModeCode(): Int {
        return when {
            highlightMode -> 3 // PET_DETECT
            miniatureMode -> 5 // TIME_MINIATURE
            else -> 0 // NORMAL
        }
    }


    /**
     * Examples with three events: index -1 gives the first event. Index 1 whose start equals
     * timestamp gives event 2. Index 1 with a different start causes a scan for the first start
     * after timestamp. Index 2 with a matching start computes 3, which the range check then
     * rejects.
     */
    override fun getEventNext(index: Int, timestamp: Long): CloudStorageEvent? {
        if (cloudEventList.isEmpty()) return null

        var nextEventIndex = -1
        var found = false

        if (index < 0) {
            TPLog.d(TAG, "CSClientAA: return the first index")
            found = true
            nextEventIndex = 0
        } else if (index >= cloudEventList.size || cloudEventList[index].startTimeStamp != timestamp) {
            // The event is not at `index`: search for the first event starting after the timestamp.
            var currentIndex = 0
            for (event in cloudEventList) {
                if (event.startTimeStamp > timestamp) {
                    nextEventIndex = currentIndex
                    found = true
                    break
                }
                currentIndex++
            }
        } else {
            // The timestamp matches the event at `index`, so the next event follows it.
            found = true
            nextEventIndex = index + 1
        }

        // No event starting after the given timestamp exists.
        if (!found && nextEventIndex == -1) {
            return null
        }

        // Final validation of the calculated index
        if (nextEventIndex < 0 || nextEventIndex >= cloudEventList.size) {
            return null
        }

        return cloudEventList[nextEventIndex].apply {
            this.index = nextEventIndex
            TPLog.d(TAG, "CSClientAA: EVENT($nextEventIndex) the next event is $startTimeStamp")
        }
    }

    /**
     * Device search callback. The work is moved onto viewModelScope so the LiveData updates happen
     * on its main dispatcher.
     */
    override fun onEventFound(status: Int, error: Int, date: Long) {
        TPLog.d(
            TAG,
            "searchVideoCallback: status = " + status + ", error = " + error + ", date = " + date + ", currentData = " + currentTimeStamp
        )
        viewModelScope.launch {
            // date is in seconds. A callback whose date times 1000 differs from currentTimeStamp
            // belongs to a different clip and is ignored.
            if (date * 1000 != currentTimeStamp) return@launch
            // Status 0 publishes channel status 1. Status 2 with a negative error publishes status
            // 5, with the error as finish code and a reason that also depends on whether the
            // device supports this channel. Any other combination publishes nothing.
            if (status == 0) {
                val playerStatus = player?.getPlayerStatus()
                playerStatus?.channelStatus = 1
                _playerStatus.value = playerStatus
            } else if (status == 2 && error < 0) {
                val deviceBean = ServiceLocator.devInfoServiceForMsg.queryMessagesByDevice(deviceId, channelId, 0)
                val playerStatus = player?.getPlayerStatus()
                playerStatus?.channelStatus = 5
                playerStatus?.channelFinishCode = error
                playerStatus?.channelFinishReason =
                    PlayConstants.playerErrorCode2FinishReason(
                        error,
                        !deviceBean.isChannelSupported(channelId)
                    )
                _playerStatus.value = playerStatus
            }
        }
    }

    /**
     * Fetches the cloud events between startTime and endTime, ten per page, appends them to
     * cloudEventList and starts cloud playback once the last page arrives. The player status is
     * set to 1 before the request is sent.
     */
    fun reqEventListOfTime(startTime: Long, endTime: Long) {
        var playerStatus = player?.getPlayerStatus()
        playerStatus?.channelStatus = 1
        _playerStatus.value = playerStatus

        var req = GetEventListByPageReq(
            deviceId = this.deviceId,
            channelId = getValidChannelId(),
            startTimestamp = startTime.toString(), endTimestamp = endTime.toString(), limit = 10
        )

        // A nonzero result code, or the onFailed branch, marks the list as not ready and publishes
        // channel status 5. Only the result-code path also sets a finish code and reason.
        RequestExecutor.executeRequestWithScope(
            liveDataScope = viewModelScope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/index/v1/",
                    "getEventListByPage",
                    req,
                    "service.bizCloud",
                    false,
                    this.deviceKey
                )
            },
            onSuccess = { result ->
                (result).let { data ->
                    if (data.first == 0) {
                        // This is set on the first successful page, before later pages have been
                        // fetched.
                        eventListReady = true
                        val dataRet =
                            TPGson.fromJson(
                                data.second,
                                GetEventListByPageResponse::class.java
                            )
                        dataRet?.apply {
                            //add the event list
                            if (eventList.isNotEmpty()) {
                                cloudEventList.addAll(eventList)

                            }

                            //check the nextTimestamp is the end of list
                            val nextTime = java.lang.Long.parseLong(this.nextTimestamp)
                            TPLog.d(TAG, "get EventList nextTime: ${this.nextTimestamp}")
                            // Another page is requested only when this page was full (ten events),
                            // nextTimestamp is nonzero and it lies before endTime. Each page's
                            // events are appended in arrival order.
                            if (this.eventList.size >= 10 && 0L != nextTime && nextTime < endTime) {

                                reqEventListOfTime(nextTime, endTime)


                            } else {
                                TPLog.d(TAG, "get EventList finish")
                                eventListLoaded = true

                                //start playing after get all event list , if no event is found at currentTime, just start playing at currentTimeStamp

                                getEventByTimeStamp(getPlayTimeStamp(), false)
                                // Before this call, the event at the play position is looked up
                                // with isSeek false, which in cloud mode sets currentEvent and
                                // eventDuration. Playback then starts from getPlayTimeStamp using
                                // the mode code.
                                player?.startCloudStoragePlay(
                                    IPCPlayerManager.getCloudStorageEventDelegate(
                                        deviceId, getValidChannelId(),
                                        deviceSettings.isDepositFromOthers, deviceKey, this@MessageDetailVideoViewModel
                                    ), getPlayTimeStamp(), 1, 1, true,
                                    getModeCode(),
                                    deviceSettings.isDeviceHasAudioPermission,
                                    deviceSettings.isSupportPrivacyCover
                                )

                            }
                        }
                    } else {
                        TPLog.d(TAG, "reqEventList failed, err(${data.first})")
                        eventListReady = false

                        val playerStatus = player?.getPlayerStatus()

                        playerStatus?.channelStatus = 5
                        playerStatus?.channelFinishCode = data.first
                        playerStatus?.channelFinishReason =
                            PlayConstants.playerErrorCode2FinishReason(
                                data.first,
                                false
                            )

                        _playerStatus.value = playerStatus
                    }
                }
            },
            onFailed = {
                eventListReady = false
                val playerStatus = player?.getPlayerStatus()

                playerStatus?.channelStatus = 5
                _playerStatus.value = playerStatus
            }
        )
    }

    /**
     * Fetches a single item (limit 1) between currentTimeStamp and now, then starts cloud playback
     * with the given mode. Modes other than 3 and 5 return before any request is sent. No failure
     * handler is passed.
     */
    fun reqHighlightListOfTime(mode: Int) {

        var req = GetHighlightListReq(
            deviceId = this.deviceId,
            channelId = getValidChannelId(),
            startTimestamp = currentTimeStamp.toString(),
            endTimestamp = System.currentTimeMillis().toString(),
            limit = 1
        )
        // Chooses the service path and method for the mode. The name `result` is shadowed by the
        // onSuccess parameter inside that callback.
        var result: Pair<String, String> =
            if (mode == 3) Pair(
                "/tcss/petDetect/v1/",
                "getHighlightListByPage"
            )
            else if (mode == 5) Pair(
                "/tcss/timeMiniature/v1/",
                "getTimeMiniatureListByPage"
            )
            else return
        RequestExecutor.executeRequestWithScope(
            liveDataScope = viewModelScope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    result.first,
                    result.second,
                    req,
                    "service.bizCloud",
                    false,
                    deviceKey
                )
            },

            onSuccess = { result ->
                (result).let { data ->
                    if (data.first == 0) {
                        eventListReady = true
                        val dataRet =
                            TPGson.fromJson(
                                data.second,
                                GetHighlightResponse::class.java
                            )
                        dataRet?.apply {
                            if (eventList.isNotEmpty()) {
                                cloudEventList.addAll(eventList)

                            }
                            player?.startCloudStoragePlay(
                                IPCPlayerManager.getCloudStorageEventDelegate(
                                    deviceId, getValidChannelId(),
                                    deviceSettings.isDepositFromOthers, deviceKey, this@MessageDetailVideoViewModel
                                ), getPlayTimeStamp(), 1, 1, true,
                                mode,
                                deviceSettings.isDeviceHasAudioPermission,
                                deviceSettings.isSupportPrivacyCover
                            )
                        }


                    } else {
                        TPLog.d(TAG, "reqEventList failed, err(${data.first})")
                        eventListReady = false

                        val playerStatus = player?.getPlayerStatus()

                        playerStatus?.channelStatus = 5
                        playerStatus?.channelFinishCode = data.first
                        playerStatus?.channelFinishReason =
                            PlayConstants.playerErrorCode2FinishReason(
                                data.first,
                                false
                            )

                        _playerStatus.value = playerStatus
                    }
                }
            },
        )
    }

    /**
     * Does nothing unless the player reports a stopped state. Cloud modes restart cloud playback
     * at timeStamp. Device mode plays directly only after a search has finished and otherwise
     * starts a new search at currentTimeStamp.
     */
    fun playAtTime(timeStamp: Long) {
        if (player?.isInStopStatus() == true) {
            if (isAnyModeActive()) {
                player?.startCloudStoragePlay(
                    IPCPlayerManager.getCloudStorageEventDelegate(
                        deviceId, getValidChannelId(),
                        deviceSettings.isDepositFromOthers, deviceKey, this
                    ),
                    timeStamp, 1, 1, true,
                    getModeCode(),
                    deviceSettings.isDeviceHasAudioPermission,
                    deviceSettings.isSupportPrivacyCover
                )
            } else {
                if (!eventListReady) {
                    devSearchVideo(currentTimeStamp)
                } else {
                    player?.startPlayback(
                        timeStamp,
                        TPDeviceInfoStorageContext.getIPCBizMediaDelegate()
                    )
                }

            }

        }
    }

    // Seek to an offset from the start of the current event
    fun seekRelative(offset: Long) {
        // With event start 1,000,000 and offset 5000, the target is 1,005,000. A stopped player is
        // restarted there through playAtTime, and a running one seeks.
        if (player?.isInStopStatus() == true) {
            val startTime = getEventStartTime()
            playAtTime(startTime + offset)
        } else {
            player?.playSeek(getEventStartTime() + offset)
        }
    }

    fun doubleClick(x: Int, y: Int) {
        this.player?.doubleClick(x, y, 0)
    }

    fun doubleTouch(action: Int, x1: Int, y1: Int, x2: Int, y2: Int) {
        player?.doubleTouch(action, x1, y1, x2, y2)

    }

    fun singleTouch(action: Int, x: Int, y: Int) {
        player?.singleTouch(action, x, y)
    }

    /**
     * The player's callbacks publish to the LiveData fields with setValue. The video view
     * callbacks below instead post through viewModelScope.
     */
    override fun onDataReceived() {
        _dataReceived.value = true
    }

    override fun onMapViewAdd(robotMapView: RobotMapView, iPCMediaPlayer: IPCMediaPlayer) {
    }

    override fun onRecording(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        _playerStatus.value = playerAllStatus
    }

    override fun onRestartPlay() {
        _restart.value = true
    }

    /**
     * Stops playback, with stopped left false, once the position passes the clip end. With start
     * 1,000,000 and duration 15000, time 1,015,001 stops it.
     */
    override fun onVideoProgressUpdate(time: Long) {
        val eventStartTime = getEventStartTime()
        TPLog.d(TAG, "playTime:$time, startTime:$eventStartTime")
        _playTime.value = time
        if (time - eventStartTime > eventDuration) {
            stopPlayback(false)
        }
    }

    /**
     * Statuses 4, 5 and 6 end loading, except status 5, which sets loading to true. For 4 and 6,
     * unless the last stop was explicit, playTime is rewound to the clip start so getPlayTimeStamp
     * restarts from there.
     */
    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        TPLog.d(TAG, "updateStatus: ${playerAllStatus.channelStatus}")
        _playerStatus.value = playerAllStatus

        val currentChannelStatus = playerAllStatus.channelStatus
        val isError = currentChannelStatus == 5

        if (currentChannelStatus == 4 ||
            currentChannelStatus == 6 ||
            currentChannelStatus == 5
        ) {
            _loading.value = isError

            if (!isError && !stopped) {
                _playTime.value = getEventStartTime()
            }
        }
    }

    override fun onVideoViewAdd(glView: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        // Launching on viewModelScope runs setValue on the main dispatcher, which
        // LiveData.setValue requires.
        viewModelScope.launch {
            _videoViewLiveData.value = glView
        }
    }

    override fun onVideoViewRemove() {
        viewModelScope.launch {
            _videoViewLiveData.value = null
        }
    }

    override fun onVolumeChange(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        _playerStatus.value = playerAllStatus
    }

    /**
     * The search is counted in pendingSearchCount before launching, so endSearch cannot reach zero
     * while it is still running. The device expects the timestamp in seconds, hence the division
     * by 1000.
     */
    fun devSearchVideo(timestamp: Long) {
        TPLog.d(
            TAG,
            "devSearchVideo: date = $timestamp"
        )
        synchronized(this) { pendingSearchCount++ }
        viewModelScope.launch(Dispatchers.IO) {
            searchController.fetchEventList(
                timestamp / 1000,
                intArrayOf(channelId)
            ).let {
                // NonCancellable lets the count be decremented even if viewModelScope is cancelled
                // while the search returns.
                withContext(NonCancellable) {
                    endSearch()
                }
            }
        }
    }

    /**
     * The counter is changed under the same lock as in devSearchVideo. connect runs only for the
     * call that brings it to zero.
     */
    fun endSearch() {
        val allEnded = synchronized(this) {
            pendingSearchCount -= 1
            pendingSearchCount == 0
        }

        if (allEnded) {
            searchController.connect()
        }
    }

    /**
     * Device search result. Like onEventFound, it ignores a timestamp in seconds whose value times
     * 1000 differs from currentTimeStamp. Operation 0 stops playback, operation 1 configures and
     * starts it, and other values do nothing.
     */
    override fun onTimeChanged(
        operation: Int,
        offset: Long,
        timestamp: Long
    ) {
        TPLog.d(
            TAG,
            "playCallback, operation = " + operation + ", date = " + timestamp + ", currentData = " + currentTimeStamp
        )
        viewModelScope.launch {
            if (timestamp * 1000 != currentTimeStamp) return@launch
            if (operation == 0) {
                this@MessageDetailVideoViewModel.player?.stopPlayback()
            } else {
                if (operation == 1) {
                    eventListReady = true
                    searchController.getEventTypes(3)
                        ?.also {
                            this@MessageDetailVideoViewModel.player?.setPlaybackParams(
                                this@MessageDetailVideoViewModel.deviceAddress,
                                searchController.getProtocolVersion().code,
                                searchController.getDeviceId().orEmpty(),
                                it.eventTypes,
                                it.exclude,
                                1,
                                1
                            )
                        }
                    // The first two returned values are multiplied by 1000 before they are passed
                    // to the player as times.
                    searchController.getEventTimestamps(channelId)
                        ?.also {
                            this@MessageDetailVideoViewModel.player?.setPlaybackTime(
                                it[0] * 1000,
                                it[1] * 1000
                            )
                        }
                    // Playback starts at the current play position and passes the offset from this
                    // callback through to the player.
                    this@MessageDetailVideoViewModel.player?.startPlayback(
                        getPlayTimeStamp(),
                        TPDeviceInfoStorageContext.getIPCBizMediaDelegate(),
                        offset
                    )
                }
            }
        }
    }

    /**
     * In cloud modes this is the selected event's start, falling back to currentTimeStamp before
     * an event is selected. Device mode always uses currentTimeStamp.
     */
    fun getEventStartTime(): Long {
        return if (isAnyModeActive()) {
            currentEvent?.startTimeStamp ?: currentTimeStamp
        } else {
            currentTimeStamp
        }
    }

    /**
     * The last position posted to playTime, or the clip start if none has been posted yet.
     */
    fun getPlayTimeStamp(): Long {
        return playTime.value ?: getEventStartTime()
    }

    /**
     * Looks for device recordings of types 1 and 2 in the 15 s window after currentTimeStamp on
     * the IO dispatcher, then switches back to the view model's context to start the download.
     * Every failure branch here sets exportState to 3.
     */
    fun exportVideo() {
        _exportState.value = 0
        viewModelScope.launch(Dispatchers.IO) {
            val params: Pair<Int, ArrayList<PlaybackSearchVideoItemInfo>?> =
                PlaybackSearcher.searchPlaybackVideos(
                    deviceId,
                    if (channelId >= 0) channelId else 0,
                    0,
                    intArrayOf(1, 2),
                    currentTimeStamp,
                    currentTimeStamp + 15000L
                )
            withContext(viewModelScope.coroutineContext) {
                _exportState.value = 1
                if (params.first < 0) {
                    _exportState.value = 3
                    return@withContext
                }
                // startTime and endTime are compared with currentTimeStamp / 1000, which assumes
                // they are in seconds. The first recording covering that second is chosen.
                val find: PlaybackSearchVideoItemInfo? = params.second?.firstOrNull { info ->
                    info.startTime <= currentTimeStamp / 1000 && info.endTime >= currentTimeStamp / 1000
                }
                if (find != null && find.type > 0) {
                    downloadTaskId = TPDownloadManager.downloadReqVideo(
                        deviceId,
                        intArrayOf(channelId),
                        0,
                        currentTimeStamp,
                        currentTimeStamp + 15000L,
                        intArrayOf(find.type),
                        "",
                        15L * 256 * 1024,
                        object : DownloadCallback {
                            // The callback posts with postValue, which LiveData accepts from any
                            // thread. A negative downloadTaskId means the task was cancelled or
                            // has already finished, so later callbacks are ignored.
                            override fun onCallback(
                                status: Int,
                                ret: Int,
                                downloadID: Long,
                                path: String
                            ) {
                                if (downloadTaskId < 0) return
                                // Statuses 6 and 7 end the task: a ret of -17 gives export state
                                // 4, and any other ret gives 3.
                                if (status == 6 || status == 7) {
                                    if (ret == -17) {
                                        _exportState.postValue(4)
                                    } else {
                                        _exportState.postValue(3)
                                    }
                                    downloadTaskId = -1
                                }
                                // Status 5 saves the downloaded file to the local album before
                                // reporting state 5 and clearing the task id.
                                if (status == 5) {
                                    ServiceLocator.albumService.localAlbumSaveFile(
                                        path,
                                        1,
                                        deviceSettings.devID,
                                        this@MessageDetailVideoViewModel.channelId,
                                        deviceSettings.isSupportPrivacyCover,
                                        false,
                                        false
                                    )
                                    _exportState.postValue(5) // download finish
                                    downloadTaskId = -1
                                }
                                if (status == 2) {
                                    _searchState.postValue(ret)
                                }
                            }
                        }
                    )
                    // A negative id from the download manager means the request was not accepted,
                    // giving 3; otherwise the state becomes 2.
                    if (downloadTaskId < 0) {
                        _exportState.value = 3
                    } else {
                        _exportState.value = 2
                    }
                } else {
                    _exportState.value = 3
                }
            }
        }
    }

    fun startDownload(csDownloadItem: CSDownloadItem) {
        // Cloud downloads use their own status numbers: 0 ends the task with state 4 or 3, 2 saves
        // the file and reports 5, and 1 forwards ret to searchState.
        this.downloadTaskId = TPDownloadManager.downloadCloudVideo(
            this.deviceId, this.channelId, deviceSettings.isDepositFromOthers, this.deviceKey,
            csDownloadItem, object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    ret: Int,
                    offset: Long,
                    path: String,
                    downloadId: Long
                ) {
                    if (downloadTaskId < 0L) {
                        return
                    }
                    if (status == 0) {
                        if (ret == -17) {
                            _exportState.postValue(4)
                        } else {
                            _exportState.postValue(3)
                        }
                        downloadTaskId = -1L
                    }
                    if (status == 2) {

                        ServiceLocator.albumService.localAlbumSaveFile(
                            path,
                            2,
                            this@MessageDetailVideoViewModel.deviceSettings.devID,
                            this@MessageDetailVideoViewModel.channelId,
                            this@MessageDetailVideoViewModel.deviceSettings.isSupportPrivacyCover,
                            true
                        )
                        _exportState.postValue(5)
                        downloadTaskId = -1L
                    }
                    if (status == 1) {
                        _searchState.postValue(ret)
                    }
                }
            })
        if (downloadTaskId < 0) {
            _exportState.value = 3
        } else {
            _exportState.value = 2
        }
    }

    /**
     * Uses the stop call that matches how playback was started, cloud or device. stopped only
     * records the flag passed in.
     */
    fun stopPlayback(isStopped: Boolean) {
        if (isAnyModeActive()) {
            player?.stopCloudStoragePlay()

        } else {
            player?.stopPlayback()

        }
        stopped = isStopped
    }


    /**
     * Highlight and miniature clips first need a download item from the file list service. Cloud
     * events are built from the event containing currentTimeStamp, and nothing is downloaded if no
     * event contains it. Device mode starts no download here.
     */
    fun downloadCurrentEvent(clipDuration: Int) {
        if ((highlightMode || miniatureMode)) {
            requestEventDownloadUrl(clipDuration)
        } else if (cloudStorageMode) {
            var cloudEvent = getEvent(currentTimeStamp)
            cloudEvent?.let { event ->
                CSDownloadItem(
                    deviceId, channelId,
                    event.startTimeStamp, 0L,
                    event.encryptKey, event.baseUrl,
                    event.coverImgpath, event.duration,
                    event.fileSize, "", 1,
                    clipDuration, 0, 0L
                )
                    .let {
                        startDownload(it)
                    }
            }
        }
    }

    /**
     * With play position 1,007,000 and event start 1,000,000, the offset is 7000.
     */
    fun getOffsetFromEventStart(): Long {
        return getPlayTimeStamp() - getEventStartTime()
    }

    /**
     * Builds a cloud download item from the returned item only when code is 0 and a value is
     * present; any other reply sets export state 3.
     */
    fun requestEventDownloadUrl(playbackDuration: Int) {
        ServiceLocator.fileListService
            .reqGetHighlightDownloadItem(
                deviceId, channelId, currentTimeStamp, getModeCode(),
                object : ResponseHandler<PetDownloadItem?> {
                    override fun onResponse(code: Int, value: PetDownloadItem?, msg: String) {
                        if (code == 0 && value != null) {
                            this@MessageDetailVideoViewModel.startDownload(
                                CSDownloadItem(
                                    deviceId, channelId, currentTimeStamp, 0,
                                    value.encryptionKey, value.baseUrl, value.snapShortUrl,
                                    value.duration, value.fileSize, value.downloadPath,
                                    1, playbackDuration, 0, 0L
                                )
                            )
                            return
                        }
                        _exportState.value = 3
                    }

                })
    }

    /**
     * Once an event source is ready, playback restarts at time, without checking whether the
     * player is stopped. Otherwise the whole event lookup is started again.
     */
    fun seekToTime(time: Long) {
        if (eventListReady) {
            if (isAnyModeActive()) {
                player?.startCloudStoragePlay(
                    IPCPlayerManager.getCloudStorageEventDelegate(
                        deviceId, getValidChannelId(),
                        deviceSettings.isDepositFromOthers, deviceKey, this
                    ),
                    time, 1, 1, true,
                    getModeCode(),
                    deviceSettings.isDeviceHasAudioPermission,
                    deviceSettings.isSupportPrivacyCover
                )
            } else {
                player?.startPlayback(
                    time,
                    TPDeviceInfoStorageContext.getIPCBizMediaDelegate()
                )
            }
            return
        }
        startEventPlayback()
    }

    fun postPlayTime(time: Long) {
        // Converts an offset from the clip start to an absolute time. With start 1,000,000, time
        // 3000 posts 1,003,000.
        _playTime.value = time + getEventStartTime()
    }

    /**
     * Clears readiness and the cached events, then starts the lookup for the active mode.
     * highlightMode is checked first, then miniatureMode, then cloudStorageMode, and a device
     * search runs when none is set.
     */
    fun startEventPlayback() {
        eventListReady = false
        if (highlightMode) {
            cloudEventList.clear()
            reqHighlightListOfTime(3)
        } else if (miniatureMode) {
            cloudEventList.clear()
            reqHighlightListOfTime(5)
        } else if (cloudStorageMode) {
            cloudEventList.clear()
            eventListLoaded = false
            // In cloud storage mode the lookup covers 1,800,000 ms, that is 30 minutes, on each
            // side of currentTimeStamp.
            reqEventListOfTime(
                currentTimeStamp - 1800000L,
                currentTimeStamp + 1800000L
            )
        } else {
            devSearchVideo(currentTimeStamp)

        }

    }

    /**
     * The device's cloud-storage service as the service module holds it; null when it knows none.
     */
    private fun getCloudServiceInfo(): CloudStorageServiceInfo? =
        ServiceLocator.serviceService.findCloudStorageInfo(deviceId, getValidChannelId())

    /**
     * Cloud clips (any of the modes) play only while the device's cloud-storage service is in
     * use; a device clip is never blocked here.
     */
    fun isPlaybackBlocked(): Boolean =
        isAnyModeActive() && getCloudServiceInfo()?.state != CloudStorageServiceInfo.SERVICE_STATE_USING

    /**
     * False when the service module knows no cloud service for the device.
     */
    fun isServiceExpired(): Boolean =
        getCloudServiceInfo()?.state == CloudStorageServiceInfo.SERVICE_STATE_EXPIRED

    /**
     * Also false when no service info is found.
     */
    fun isServiceDisabled(): Boolean =
        getCloudServiceInfo()?.state == CloudStorageServiceInfo.SERVICE_STATE_PAUSE

    /**
     * A service was taken once: any state but "trial not taken" and "unused".
     */
    fun isServiceSubscribed(): Boolean = getCloudServiceInfo()?.let {
        // When no service info is found, the elvis operator makes the result false.
        it.state != CloudStorageServiceInfo.SERVICE_STATE_UNPROBATION &&
                it.state != CloudStorageServiceInfo.SERVICE_STATE_UNUSE
    } ?: false
}
