/*
 * Drives the playback screen: it holds the day being viewed and the play position, asks
 * PlaybackManager to fetch that day's recordings, and turns the results into per-window second
 * ranges grouped by detection type for the time axis. A search starts in searchVideoByDate on a
 * single-thread dispatcher. The manager answers through onEventFound, which refreshes channel
 * availability and launches updateEventInfoAfterTypeChange. That job filters and analyzes the
 * events on eventDispatcher and stores them in eventsCache. The six filter flags form a bit mask
 * that is sent to the windows and used when reading event lists. activeRequestCount
 * reference-counts the manager: it is de-initialized when the page and every running request have
 * released it. setDataSource must run before playbackManager is first used.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.DetectionType
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.PlayerAllStatus
import com.jaltatia.tpplayexport.bean.PlaybackEventTypeList
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.PlaybackManager
import com.jaltatia.tpplayimplement.ui.VideoViewModel
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.util.TPTimeUtils
import common.PlayErrorTips
import app.motor.ServiceLocator
import me.DeviceInfo2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.api.PlaybackListener
import playback.api.PlaybackProtocolVersion
import callbacks.RequestExecutor
import app.utils.CommonHelper
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The manager is given this object as its callback, so search answers and time changes arrive
 * here. Subclasses may override the open members, such as the playback mode, speed, seeking,
 * player teardown and event analysis.
 */
open class PlaybackBaseViewModel : VideoViewModel(), PlaybackListener {

    companion object {
        val TAG: String = PlaybackBaseViewModel::class.java.simpleName

        /**
         * isPlaybackErrorTip checks tip codes against this set, so adding a code here is all that
         * is needed for it to be treated as a playback error.
         */
        private val playbackErrorTips: HashSet<Int> = hashSetOf(
            PlayErrorTips.deviceOffline,
            PlayErrorTips.channelOffline,
            PlayErrorTips.deviceBusy,
            PlayErrorTips.channelBusy,
            PlayErrorTips.noPermission,
            PlayErrorTips.privacyMode,
            PlayErrorTips.lensMasked,
            PlayErrorTips.deviceSleeping,
            PlayErrorTips.storageError,
            PlayErrorTips.noStorage,
            PlayErrorTips.storageFull,
            PlayErrorTips.storageUnformatted,
            PlayErrorTips.noRecord,
            PlayErrorTips.networkError,
            PlayErrorTips.connectTimeout,
            PlayErrorTips.streamLimited,
            PlayErrorTips.authFailed,
            PlayErrorTips.notSupported
        )
    }

    /**
     * Reading this before setDataSource throws UninitializedPropertyAccessException. The lazy
     * playbackManager reads it, so anything that touches the manager must come after
     * setDataSource.
     */
    lateinit var terminalUUID: String

    /** The phone's terminal id, which the recording search names the phone by. */
    fun setDataSource(uuid: String) {
        terminalUUID = uuid
    }

    /**
     * Written by onTimeChanged, changePlaybackDate and searchVideoByDate. effectiveDate and the
     * event analysis read it, the analysis through currentPlaybackDate.
     */
    private var playbackDate: Long = 0        //当前要回放的日期（毫秒）

    var playbackFlag = false

    /**
     * Only one analysis job is kept: updateEventInfoAfterTypeChange cancels the previous one, so
     * only the latest writes eventsCache.
     */
    private var searchJob: Job? = null                  //获取当前日期一天的事件信息

    //当前是否处于直播
    private var liveMode = false

    /**
     * Only reset here, in onCleared.
     */
    var dataRefreshing = false

    /**
     * Which of the playback screen's control panels is open: 0 none, 3 speeds, 6 display modes,
     * 9 the time picker, 10 speeds over the time picker.
     */
    var controlState = 0

    /**
     * Together with the denominator this is the rate last sent by setPlaySpeed: 1/1 is normal
     * speed, 2/1 double, 1/2 half.
     */
    private var _speedNumerator = 1           //播放速度的分子
    private var _speedDenominator = 1           //播放速度的分母

    /**
     * 滤镜选中情况
     */
    var motionEnabled = true            //移动侦测
        set(value) {
            field = value
            // Every filter setter resends the mask through updateEventTypes, so the windows' event
            // filter follows a toggle at once.
            updateEventTypes()
        }
    var timingEnabled = true           //定时侦测，不支持人形/车辆侦测时这两项随之设置
        set(value) {
            field = value
            // When the device offers no human or car filter, those flags follow the timing flag.
            // Only the backing fields are written so the extra setters don't call updateEventTypes
            // again; the single call below covers all three.
            if (!hasHumanEvents()) {
                humanEnabledState = field
            }
            if (!hasCarEvents()) {
                carEnabledState = field
            }
            updateEventTypes()
        }
    /**
     * Backing field that timingEnabled can set without running the humanEnabled setter.
     */
    private var humanEnabledState = true
    var humanEnabled: Boolean            //人体侦测
        get() = humanEnabledState
        set(value) {
            humanEnabledState = value
            updateEventTypes()
        }
    private var carEnabledState = true
    var carEnabled: Boolean              //车辆侦测
        get() = carEnabledState
        set(value) {
            carEnabledState = value
            updateEventTypes()
        }
    var aovEnabled = true              //AOV事件
        set(value) {
            field = value
            updateEventTypes()
        }
    var lowFpsEnabled = true           //低帧率
        set(value) {
            field = value
            updateEventTypes()
        }

    /**
     * Created on first access, reading channel 0, the list type, terminalUUID and getPlaybackMode
     * once. Later changes to those values don't reach this manager.
     */
    val playbackManager: PlaybackManager by lazy {
        PlaybackManager(
            getChannelNameAt(0),
            getCurrentListType(),
            terminalUUID,
            getPlaybackMode()
        ).apply {
            setFetchEventListCallback(this@PlaybackBaseViewModel)
        }
    }

    /**
     * Starts at 1 for the page itself. inquireCalendar, changePlaybackDate and searchVideoByDate
     * each add one, and releaseRequest takes one off. Example: page open with one search running
     * gives 2; the search ends, leaving 1; onCleared gives 0 and deInit. If the page clears first,
     * the manager is de-initialized when that search's job completes.
     */
    protected var activeRequestCount = 1    //当前页面有多少请求
    /**
     * Posts whatever value playbackManager.inquireCalendar returns.
     */
    private val inquireCalendarResult = MutableLiveData<Int>()        //日历查询结果
    val inquireCalendarLive: LiveData<Int>
        get() = inquireCalendarResult
    /**
     * Set on the main thread by onEventFound. resetEventInfo posts (-1, 0) to mean no search.
     */
    private val searchVideoUiModelLive = MutableLiveData<SearchVideoUIModel>()    //通道视频查询结果
    val eventInfoLive: LiveData<SearchVideoUIModel>
        get() = searchVideoUiModelLive
    /**
     * Pairs a window index with its status. postValue lets the status callback arrive on any
     * thread.
     */
    private val playerStatusData = MutableLiveData<Pair<Int, PlayerAllStatus>>()    //player状态回调实时更新
    /** The playback's player status: the window's status changes of its playback module (bit 0x20). */
    override fun getPlayerStatusLive(): LiveData<Pair<Int, PlayerAllStatus>> = playerStatusData
    /**
     * True when a status change carries bit 0x80000; hideCloudTip sets it back to false.
     */
    private val shouldShowTipData = MutableLiveData<Boolean>()                //录像页是否展示没云的服务引导
    val shouldShowTipLive: LiveData<Boolean>
        get() = shouldShowTipData
    /**
     * Posted false when an analysis starts and true when it has stored its result.
     */
    private val searchingData = MutableLiveData<Boolean>()   //事件搜索是否完成
    val searchingLive: LiveData<Boolean>
        get() = searchingData

    /**
     * Its fields are replaced or cleared in place, and the time-axis readers always go through
     * this instance.
     */
    val eventsCache = EventsCacheInfo()                //存储数据结构，便于联动
    /**
     * Reads through to the cache, so it reflects the list assigned by the latest analysis.
     */
    val videoList: SparseArray<List<PlaybackSearchVideoItemInfo>>
        get() = eventsCache.videoList
    /**
     * A copy-on-write list lets onEventFound add jobs while onCleared or resetEventInfo iterate
     * and cancel them. Finished jobs stay until the list is cleared; cancelling a completed job
     * does nothing.
     */
    private val pendingJobs = CopyOnWriteArrayList<Job>()                  //搜索回调中启动的协程

    /**
     * -1 means no window is selected. firstStorage passes it on as is, while
     * updatePlaybackStartTime clamps it to 0.
     */
    private var selectedWindow = -1

    /**
     * Returned by getWindowPlayerStatus for a window that has no stored status outside live mode.
     */
    private val defaultPlayerStatus = PlayerAllStatus()

    /**
     * A single thread runs searches one at a time in launch order. onCleared closes it.
     */
    private val searchDispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * Runs the event analysis off the main thread and one at a time. onCleared closes it.
     */
    val eventDispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    //窗口序号，与通道数一致
    val channelIndexes: IntArray by lazy {
        // One index per channel, for example 4 channels give [0, 1, 2, 3]. Used to address every
        // window at once.
        IntArray(channelIDs.size) { it }
    }

    override fun getSelectedWindow() = selectedWindow

    /**
     * Keeps the local copy and the window controller in step; setting only one would leave
     * getSelectedWindow and the controller disagreeing.
     */
    fun setSelectedWindow2(selectedWindow: Int) {
        this.selectedWindow = selectedWindow
        windowController.setSelectedWindow(selectedWindow)
    }

    /**
     * analyzeSearchedEvents reads this map: a type mapped to false has its events put in the
     * motion bucket.
     */
    fun getEventTypeConfig(): Map<DetectionType, Boolean> {
        return mapOf(
            DetectionType.HUMAN to hasHumanEvents(),
            DetectionType.CAR to hasCarEvents(),
            DetectionType.AOV to hasAovEvents(),
            DetectionType.LOW_FPS to hasLowFpsEvents()
        )
    }

    fun hasAovEvents(): Boolean {
        return getSelectedDevice().isAllChannelsOnline(channelIDs)
    }

    /**
     * Besides filling getEventTypeConfig, this result and hasCarEvents decide whether
     * timingEnabled's setter also drives the human and car flags.
     */
    fun hasHumanEvents(): Boolean {
        return getSelectedDevice().containsAnyChannel(channelIDs)
    }

    fun hasCarEvents(): Boolean {
        return getSelectedDevice().isAnyChannelOnline(channelIDs)
    }

    fun hasLowFpsEvents(): Boolean {
        return getSelectedDevice().containsAllChannels(channelIDs)
    }

    /**
     * 检查是否支持EventTypes事件类型
     */
    fun isAdvancedPlaybackSupported(): Boolean {
        // Checks only the first channel's device.
        return getDevice(getChannelNameAt(0), channelIDs[0], getCurrentListType()).isFirmwareUpgradable
    }

    /**
     * A position outside channelIDs gives -1 rather than throwing.
     */
    override fun getChannelId(position: Int): Int =
        if (position >= 0 && position < channelIDs.size) channelIDs[position] else -1

    /**
     * Reads deviceIDs and gives "" out of range.
     */
    fun getChannelNameAt(index: Int): String =
        if (index >= 0 && index < deviceIDs.size) deviceIDs[index] else ""

    fun getDeviceIdAt(index: Int): String =
        if (index >= 0 && index < deviceIDs.size) deviceIDs[index] else ""

    /**
     * Each enabled flag adds its own bit once, so the sum equals a bitwise OR. Motion plus human
     * gives 0x01 + 0x04 = 0x05, and all six give 0x3F.
     */
    fun getEventTypeMask(): Int {
        var eventType = 0
        if (motionEnabled) {
            eventType += 0x01
        }
        if (timingEnabled) {
            eventType += 0x02
        }
        if (humanEnabled) {
            eventType += 0x04
        }
        if (carEnabled) {
            eventType += 0x08
        }
        if (aovEnabled) {
            eventType += 0x10
        }
        if (lowFpsEnabled) {
            eventType += 0x20
        }
        return eventType
    }

    /**
     * The status is stored for every window before anything is posted, so getWindowPlayerStatus
     * already sees it when observers react.
     */
    override fun onPlayerStatusChange(windowIndex: Int, isMicrophone: Boolean, status: PlayerAllStatus): Int {
        val result = super.onPlayerStatusChange(windowIndex, isMicrophone, status)
        windowStatusArray.put(windowIndex, WindowStatus(status))
        if ((status.statusChangeModule and 0x20) > 0) {
            playerStatusData.postValue(Pair(windowIndex, status))
        }
        if ((status.statusChangeModule and 0x80000) > 0) {
            shouldShowTipData.postValue(true)
        }
        return result
    }

    /** A window's last status as its player reported it. */
    class WindowStatus(val status: PlayerAllStatus)

    /** The windows' last reported statuses, by window index; a closed window's is dropped. */
    private val windowStatusArray = SparseArray<WindowStatus>()

    /**
     * Returns the live array, not a copy, so changes made by callers affect the stored statuses.
     */
    fun getWindowStatusArray(): SparseArray<WindowStatus> = windowStatusArray

    /**
     * After removal, getWindowPlayerStatus falls back to the default status, or to the player in
     * live mode.
     */
    fun resetWindowStatus(windowIndexes: IntArray) {
        windowIndexes.forEach { windowStatusArray.remove(it) }
    }

    override fun getDisplayModeTag(): String {
        return "playback"
    }

    /**
     * A map passed in is changed in place: it gains "devId" unless it already has one.
     */
    fun recordDataEvent(eventId: String, activity: Activity, map: HashMap<String, String>?) {
        val params = map ?: HashMap()
        if (!params.containsKey("devId")) {
            params["devId"] = getDevIdForStatistics()
        }
        DataRecordUtils.trackEntranceClick(eventId, activity, params)
    }

    fun getDevIdForStatistics(): String {
        val deviceBean = getSelectedDevice()
        // List type 0 reports the cloud id, any other list type the MAC.
        return if (deviceBean.listType == 0) deviceBean.cloudDeviceID else deviceBean.mac
    }

    fun hideCloudTip(eventId: String, activity: Activity) {
        shouldShowTipData.postValue(false)
        recordDataEvent(eventId, activity, null)
    }

    fun isOnlineDevice(): Boolean {
        return getSelectedDevice().isCalibrated
    }

    /**
     * For list type 0 either online flag is enough; other list types need isOnline.
     */
    fun isDeviceAvailable(): Boolean {
        val deviceBean = getSelectedDevice()
        return if (getCurrentListType() == 0) {
            deviceBean.isOnline || deviceBean.isNetworkOnline
        } else {
            deviceBean.isOnline
        }
    }

    open fun isSupportAudio(): Boolean {
        return getSelectedDevice().isSupportAudio
    }

    open fun isRecordPlanAvailable(): Boolean {
        val deviceBean = getSelectedDevice()
        // A shared device is never eligible. A recorder needs a subType other than 3 and deposit
        // support; any other device needs record-plan support.
        return !deviceBean.isSharedDevice() && if (deviceBean.isNVR) {
            deviceBean.subType != 3 && deviceBean.isSupportDeposit
        } else {
            deviceBean.isSupportRecordPlan
        }
    }

    fun isDoorbellDevice(): Boolean {
        return getSelectedDevice().isBatteryDoorbell || getSelectedDevice().isDoorbellMate
    }

    fun isHumanEventType(deviceBean: DeviceInfo2, type: Int): Boolean {
        // && binds tighter than ||, so this reads as (IPC and type 26) or (NVR and type 21).
        return deviceBean.isIPC && type == 26 || deviceBean.isNVR && type == 21
    }

    fun isPlaybackErrorTip(tip: Int): Boolean {
        return playbackErrorTips.contains(tip)
    }

    fun isSupportDownload(): Boolean {
        return true
    }

    /**
     * Uses the selected window. Null when the device lists no storage; with no selection the
     * lookups get "" and -1.
     */
    protected fun firstStorage() = getSelectedWindow().let {
        deviceSettingService.getDeviceStorageInfoList(getChannelNameAt(it), getChannelId(it), getCurrentListType()).firstOrNull()
    }

    /** The SD card's settings are the owner's: a shared device's viewer has none. */
    fun isSdcardSettingsAvailable(): Boolean = !getSelectedDevice().isSharedDevice() && getSelectedDevice().hasLocalStorage()

    /** A recorder's disks are set on the recorder's own pages. */
    fun isSdcardSettingsHidden(): Boolean = getSelectedDevice().isNVR

    /** The SD card's size (bytes). */
    fun getStorageState(): Double = (firstStorage()?.totalSpace ?: 0L).toDouble()

    /** The SD card's used space (bytes). */
    fun getStorageDetail(): Long = firstStorage()?.let { it.totalSpace - it.freeSpace } ?: 0L

    /** A shared device whose owner didn't allow fast playback plays at normal speed only. */
    fun isSpeedRestricted(): Boolean = getSelectedDevice().isSharedDevice() && !videoConfig.isSupportSpeed

    /** Cloud recordings of the window's day (SD-card playback searches the card only). */
    fun hasCloudResults(windowIndex: Int): Boolean = false

    fun isPlaybackPage(): Boolean = true

    fun isLiveWindow(windowIndex: Int): Boolean = false

    fun isPlaybackWindow(windowIndex: Int): Boolean = true

    /**
     * Order of lookup: unless fromPlayer is set, a stored status wins, then the default outside
     * live mode. Only otherwise is the player asked.
     */
    fun getWindowPlayerStatus(windowIndex: Int, fromPlayer: Boolean): PlayerAllStatus {
        if (!fromPlayer) {
            if (getWindowStatusArray().indexOfKey(windowIndex) >= 0) {
                return getWindowStatusArray().get(windowIndex).status
            }
            if (!liveMode) {
                return defaultPlayerStatus
            }
        }
        return getPlayerStatus(windowIndex, fromPlayer, false)
    }

    /**
     * Players are destroyed and jobs cancelled before the dispatchers are closed. releaseRequest
     * then returns the page's initial count, and the cache is emptied last.
     */
    override fun onCleared() {
        if (shouldDestroyPlayers()) {
            windowController.destroy(channelIndexes)
        }
        searchJob?.cancel()
        searchJob = null
        pendingJobs.forEach {
            it.cancel()
        }
        pendingJobs.clear()
        searchDispatcher.close()
        eventDispatcher.close()
        dataRefreshing = false
        playbackManager.cancelFetchEvent()
        releaseRequest()
        eventsCache.clearCache()
        super.onCleared()
    }

    /**
     * A subclass returns false to keep the windows' players alive when this model is cleared.
     */
    open fun shouldDestroyPlayers(): Boolean = true

    /**
     * Only a positive date different from the stored one triggers a new analysis; the time
     * argument is logged only. Repeating the same date does nothing.
     */
    override fun onTimeChanged(operation: Int, time: Long, date: Long) {
        TPLog.d(TAG, "playCallback, operation = $operation, date = $date")
        viewModelScope.launch {
            if (date > 0 && playbackDate != date) {
                playbackDate = date
                updateEventInfoAfterTypeChange()
            }
        }
    }

    override fun onPageResume() {
        // A device that must be woken only starts the wake-up timer; the base resume is skipped.
        if (getSelectedDevice().isNeedWakeUp() && isNeedSetForeground()) {
            startWakeUpTimer(getSelectedWindow())
        } else {
            super.onPageResume()
        }
    }

    /**
     * Wake-up devices only start the timer. Outside live mode isPlayStatusNormal is always true,
     * so this runs a new search, and a time of 0 or less searches playbackDate. Only in live mode
     * can the other branch play every window at the given time.
     */
    override fun playWithTime(windowIndex: Int, time: Long) {
        if (getDevice(windowIndex).isNeedWakeUp()) {
            startWakeUpTimer(windowIndex)
            return
        }
        if (isPlayStatusNormal(getPlayerStatus(windowIndex, false))) {
            searchVideoByDate(if (time <= 0L) playbackDate else time)
        } else {
            windowController.play(channelIndexes, time)
        }
    }

    /**
     * Same choice as playWithTime, using the current playbackTime.
     */
    override fun forcePlay(windowIndex: Int) {
        if (isPlayStatusNormal(getPlayerStatus(windowIndex, false))) {
            searchVideoByDate(playbackTime)
        } else {
            windowController.forcePlay(channelIndexes, playbackTime)
        }
    }

    fun closeWindow(windowIndex: Int) {
        // The stored status is dropped first, so later reads fall back instead of showing the
        // closed player's status.
        resetWindowStatus(intArrayOf(windowIndex))
        deleteMediaPlayer(windowIndex)
    }

    /**
     * Outside live mode every status counts as normal. In live mode only channelStatus 5 with
     * finish reason 8 or 71 does.
     */
    fun isPlayStatusNormal(playerStatus: PlayerAllStatus): Boolean {
        if (liveMode) {
            if (playerStatus.channelStatus == 5) {
                val channelFinishReason = playerStatus.channelFinishReason
                if (channelFinishReason == 8 || channelFinishReason == 71) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * 回放录像日历查询
     *
     * @param startDate
     * @param endDate
     */
    fun inquireCalendar(startDate: Long, endDate: Long) {
        TPLog.d(TAG, "inquireCalendar: startDate = $startDate, endDate = $endDate")
        // The count goes up before the request starts, so the manager cannot be de-initialized
        // while the request runs. releaseRequest is the onFinally step.
        synchronized(this) { activeRequestCount++ }
        // Milliseconds become seconds for the manager: 86,400,000 ms passed in becomes 86,400.
        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            request = { playbackManager.inquireCalendar(startDate / 1000, endDate / 1000, channelIDs) },
            onSuccess = {
                inquireCalendarResult.postValue(it)
            },
            onFinally = { releaseRequest() }
        )
    }

    /**
     * This shares the monitor (this) with the synchronized blocks that increment the count, so
     * increments and decrements don't race. The prefix decrement calls deInit only on the step
     * that reaches 0.
     */
    @Synchronized
    private fun releaseRequest() {
        if (--activeRequestCount == 0)
            playbackManager.deInit()
    }

    val currentPlaybackDate get() = playbackDate

    /**
     * 将回放页切换到指定日期
     */
    fun changePlaybackDate(date: Long) {
        TPLog.d(TAG, "changePlaybackDate: date = $date")
        // Leaving live mode only seeks to the effective date, without fetching a new event list.
        // Outside live mode a full search runs.
        if (liveMode) {
            playbackDate = date
            liveMode = false
            playbackManager.cancelFetchEvent()
            synchronized(this) { ++activeRequestCount }
            viewModelScope.launch(searchDispatcher) {
                val seekDate: Long = effectiveDate
                TPLog.d(TAG, "changePlaybackDate: seekDate = $seekDate")
                // invokeOnCompletion also runs when the job is cancelled, so the count is always
                // given back.
                seekPlayback(seekDate)
            }.invokeOnCompletion { releaseRequest() }
        } else {
            searchVideoByDate(date)
        }
    }

    /**
     * For channel status 2 or 3 the controller seeks. Otherwise only this window starts playing,
     * and only when isNeedSetForeground allows it.
     */
    open fun playOrSeekChannel(windowId: Int, date: Long) {
        val channelStatus = getPlayerStatus(windowId, false, false).channelStatus
        when (channelStatus) {
            2, 3 -> {
                windowController.seek(date)
            }

            else -> {
                if (isNeedSetForeground()) {
                    windowController.play(intArrayOf(windowId), date)
                }
            }

        }
    }

    /** The windows are given the screen's cameras (device, channel, group), from the playback time. */
    fun updateWindowConfig() {
        // Arrays are sized by deviceIDs but also indexed into channelIDs, so channelIDs must be at
        // least as long as deviceIDs.
        val supportTypes = IntArray(deviceIDs.size)
        val onlineStates = BooleanArray(deviceIDs.size)
        deviceIDs.forEachIndexed { index, deviceID ->
            supportTypes[index] = getDefaultQuality(deviceIDs[index], channelIDs[index])
            onlineStates[index] = getWindowFeatureFlag(deviceIDs[index], channelIDs[index])
        }
        windowController.updateSingleWindowConfig(
            deviceIDs.size, getCurrentListType(), deviceIDs,
            channelIDs, groupIDs, supportTypes,
            onlineStates, playbackTime, 0
        )
    }

    /**
     * playbackTime is set before the seek so effectiveDate and other readers see the new position.
     */
    fun seekPlayback(seekDate: Long) {
        playbackTime = seekDate
        windowController.seek(seekDate)
    }

    fun playAllChannels(seekDate: Long) {
        windowController.play(channelIndexes, seekDate)
    }

    /**
     * The rate is stored for the page but applied only to the window the controller has selected.
     */
    open fun setPlaySpeed(numerator: Int, denominator: Int) {
        _speedNumerator = numerator
        _speedDenominator = denominator
        windowController.setSpeed(
            intArrayOf(windowController.getSelectedWindow()),
            numerator,
            denominator
        )
    }

    fun getPlaybackScales(): ArrayList<PlaybackScaleBean> {
        // A null answer from the service becomes an empty list.
        return deviceInfoService.getPlaybackScales(getChannelNameAt(0), getChannelId(0)) ?: arrayListOf()
    }

    /**
     * Read once, when playbackManager is created.
     */
    open fun getPlaybackMode(): PlaybackProtocolVersion {
        return PlaybackProtocolVersion.Unset
    }

    /**
     * Touches playbackManager, so a filter flag set before setDataSource throws when the lazy
     * manager reads terminalUUID.
     */
    fun updateEventTypes() {
        val eventTypes: PlaybackEventTypeList = playbackManager.getEventTypes(getEventTypeMask())
        windowController.updatePlaybackEventType(
            getChannelNameAt(0),
            eventTypes.eventTypes,
            eventTypes.exclude
        )
    }

    /**
     * Example: playbackDate is midnight of day D. A playbackTime of 14:00 on D returns
     * playbackTime; a playbackTime on D-1 returns playbackDate. Days are compared by year and
     * day-of-year in the same time zone.
     */
    val effectiveDate: Long
        /**
         * 获取当前通道有效的时间：与回放日期同一天时取播放时间，否则取回放日期
         */
        get() {
            val isSameDay2: Boolean
            val cal1: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            cal1.setTimeInMillis(playbackTime)
            val cal2: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            cal2.setTimeInMillis(playbackDate)
            isSameDay2 =
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
                    Calendar.DAY_OF_YEAR
                )
            return if (isSameDay2) playbackTime else playbackDate
        }

    /**
     * 搜索指定日期的录像
     */
    fun searchVideoByDate(date: Long) {
        TPLog.d(TAG, "devSearchVideo: date = $date")
        // The date, live flag and fetch cancellation are set on the caller's thread before the job
        // is queued, so a running fetch is stopped before the new one.
        playbackDate = date
        liveMode = false
        playbackManager.cancelFetchEvent()
        synchronized(this) { ++activeRequestCount }
        viewModelScope.launch(searchDispatcher) {
            val curWatchPosition = effectiveDate
            TPLog.d(TAG, "devSearchVideo: curWatchPosition = $curWatchPosition")
            seekPlayback(curWatchPosition)
            // The day's recordings (its start in seconds): the device answers through onEventFound.
            playbackManager.fetchEventList(date / 1000, channelIDs)
        }.invokeOnCompletion { releaseRequest() }
    }

    /**
     * 清除搜索视频日期的事件结果及其状态
     */
    private fun resetEventInfo() {
        // Status -1 marks that no search has run.
        searchVideoUiModelLive.postValue(SearchVideoUIModel(-1, 0))
        eventsCache.clearCache()
        searchJob?.cancel()
        pendingJobs.forEach {
            it.cancel()
        }
        pendingJobs.clear()
    }

    /**
     * 获取回放日期当天的事件信息
     */
    open suspend fun updateSearchedEventsInfo(): Pair<SparseArray<List<PlaybackSearchVideoItemInfo>>, AnalyzedEventsResult> {
        // Device data is read on Main, then the work moves to eventDispatcher. Only entry 0 of the
        // filtered list is analyzed, so there must be at least one channel for valueAt(0).
        lateinit var deviceBean: DeviceInfo2
        lateinit var eventTypeConfig: Map<DetectionType, Boolean>
        withContext(Dispatchers.Main) {
            deviceBean = getSelectedDevice()
            eventTypeConfig = getEventTypeConfig()
        }
        return withContext(eventDispatcher) {
            // The calendar is set to midnight of the playback day, and the analysis measures its
            // seconds from there.
            val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            calendar.timeInMillis = currentPlaybackDate
            CommonHelper.clearTimeOfDay(calendar)
            val searchEventList = filterEventsForDay(calendar)
            val result = AnalyzedEventsResult()
            result.appendResult(
                0, analyzeSearchedEvents(
                    deviceBean,
                    searchEventList.valueAt(0),
                    calendar,
                    0,
                    eventTypeConfig
                )
            )
            Pair(searchEventList, result)
        }
    }

    /**
     * key is only logged. Each record goes into the all-records list and into exactly one typed
     * bucket. Example: 10:00:00 to 10:05:00 gives [36000, 36300]; 23:50 of the previous day to
     * 00:10 gives [0, 600].
     */
    fun analyzeSearchedEvents(
        deviceBean: DeviceInfo2,
        searchedResult: List<PlaybackSearchVideoItemInfo>,
        calendar: Calendar,
        key: Int,
        eventTypeConfig: Map<DetectionType, Boolean>
    ): AnalyzedEvents {
        TPLog.d(TAG, "analyzeSearchedEvents search key: $key")
        val allRecordList = ArrayList<IntArray>()
        val motionList = ArrayList<IntArray>()
        val normalList = ArrayList<IntArray>()
        val humanList = ArrayList<IntArray>()
        val carList = ArrayList<IntArray>()
        val aovList = ArrayList<IntArray>()
        val lowFPSList = ArrayList<IntArray>()
        val startCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val endCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        TPLog.d(TAG, "analyzeSearchedEvents start!!! events num: ${searchedResult.size}")
        // 86,400,000 ms is one day, so dayEnd is the next midnight.
        val dayEnd = calendar.timeInMillis + 86400000
        for (info in searchedResult) {
            startCalendar.timeInMillis = info.startTime * 1000
            endCalendar.timeInMillis = info.endTime * 1000
            // Keeps a record that overlaps the day: it ends after midnight and starts before the
            // next midnight.
            if (endCalendar.timeInMillis > calendar.timeInMillis && startCalendar.timeInMillis < dayEnd) {
                //事件在当天的起止秒数，跨天开始的事件从0秒算起
                var startSecond = startCalendar.get(Calendar.HOUR_OF_DAY) * 3600 +
                        startCalendar.get(Calendar.MINUTE) * 60 + startCalendar.get(Calendar.SECOND)
                TPTimeUtils.setStartTimeInDay(startCalendar)
                if (startCalendar.timeInMillis < calendar.timeInMillis) {
                    startSecond = 0
                }
                // End second is start plus the duration within the day and is not clipped at
                // 86,400. An event from 23:59:00 to 00:01:00 gives 86,340 to 86,460.
                val endSecond = (info.endTime - maxOf(info.startTime, calendar.timeInMillis / 1000) + startSecond).toInt()
                val type = info.type
                val event = intArrayOf(startSecond, endSecond)
                allRecordList.add(event)
                // The first match wins, so type 1 is always normal. A known type whose filter is
                // unsupported falls through to motion.
                when {
                    type == 1 -> normalList
                    isHumanEventType(deviceBean, type) && eventTypeConfig[DetectionType.HUMAN] == true -> humanList
                    type == 27 && eventTypeConfig[DetectionType.CAR] == true -> carList
                    type == 144 && eventTypeConfig[DetectionType.AOV] == true -> aovList
                    type == 148 && eventTypeConfig[DetectionType.LOW_FPS] == true -> lowFPSList
                    else -> motionList
                }.add(event)
            }
        }
        val result = AnalyzedEvents(allRecordList, motionList, normalList, humanList, carList, aovList, lowFPSList)
        TPLog.d(TAG, "analyzeSearchedEvents end!!! res num: ${result.getRecordCount()}")
        return result
    }

    /**
     * The job runs on the main thread, so .value can be set directly. Only error 0 refreshes
     * availability and starts a new analysis. The job is tracked so reset and clear can cancel it.
     */
    override fun onEventFound(status: Int, error: Int, date: Long) {
        TPLog.d(TAG, "searchVideoCallback: status = $status, error = $error, date = $date")
        val pendingJob = viewModelScope.launch {
            searchVideoUiModelLive.value = SearchVideoUIModel(status, error)
            if (error == 0) {
                updateEventAvailability()
                updateEventInfoAfterTypeChange()
            }
        }
        pendingJobs.add(pendingJob)
    }

    open fun shouldShowCloudTip(context: Context): Boolean {
        return shouldShowCloudTip(context, getSelectedDevice().channelID)
    }

    /**
     * True only when the cloud state is 5, 3 or 0, the stored last-shown day differs from today's
     * midnight, and the device lacks LTE. With no service info the state check fails. Recorders
     * keep the date per channel, other devices per device.
     */
    fun shouldShowCloudTip(
        context: Context,
        channelID: Int
    ): Boolean {
        val cloudDeviceID = getSelectedDevice().cloudDeviceID
        val cloudStorageServiceInfo: CloudStorageServiceInfo? =
            ServiceLocator.serviceService.getCloudStorageInfo(cloudDeviceID, channelID)
        val status = cloudStorageServiceInfo?.getState() == 5
                || cloudStorageServiceInfo?.getState() == 3 || cloudStorageServiceInfo?.getState() == 0
        val todayStartInMillis = TPTimeUtils.ignoreTimeInADay(
            TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        ).timeInMillis

        val hasExposeTipToday: Long
        if (getSelectedDevice().isNVR) {
            val key =
                String.format("deviceID%s_channelID%d_cloud_storage_open_tips_in_nvr_channels", cloudDeviceID, channelID)
            hasExposeTipToday = SPUtils.getLong(context, key, 0L)
        } else {
            val key =
                String.format("deviceID%s_cloud_storage_open_tips", cloudDeviceID)
            hasExposeTipToday = SPUtils.getLong(context, key, 0L)
        }

        return (status && (hasExposeTipToday != todayStartInMillis) && !getSelectedDevice().isSupportLTE)
    }

    /**
     * Cancelling the old job first means only the newest analysis writes eventsCache and posts
     * true.
     */
    fun updateEventInfoAfterTypeChange() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchingData.postValue(false)
            updateSearchedEventsInfo().apply {
                eventsCache.videoList = first
                eventsCache.eventInfo = second
            }
            searchingData.postValue(true)
        }
    }

    /**
     * Keeps items that start in [start, end) or end in (start, end], with times in seconds.
     * Example: an item from start - 600 to start + 600 is kept by its end. Entries are appended by
     * channel position.
     */
    fun filterEventsForDay(watchPoint: Calendar): SparseArray<List<PlaybackSearchVideoItemInfo>> {
        val videoList = SparseArray<List<PlaybackSearchVideoItemInfo>>()
        val start = watchPoint.getTimeInMillis() / 1000
        val end = start + 24 * 3600
        for (i in channelIDs.indices) {
            val list = playbackManager.getEventList(channelID = channelIDs[i], eventType = getEventTypeMask())
            videoList.append(i, list.filter { item ->
                start <= item.startTime && item.startTime < end
                        || start + 1 <= item.endTime && item.endTime < end + 1
            })
        }
        return videoList
    }

    /**
     * Compares in seconds. An item matches when it covers the playback time and its type equals
     * the model code of any of the given types.
     */
    fun hasEventsOfTypes(
        detectionTypes: List<DetectionType>,
        videoList: List<PlaybackSearchVideoItemInfo>
    ): Boolean {
        val playbackTime = playbackTime / 1000
        val isIPC = getSelectedDevice().isIPC
        return videoList.isNotEmpty() && videoList.any { searchVideoItemInfo ->
            searchVideoItemInfo.startTime <= playbackTime && searchVideoItemInfo.endTime >= playbackTime
                    && detectionTypes.any {
                searchVideoItemInfo.type == it.getModelCode(isIPC)
            }
        }
    }

    /**
     * 判断起止时间点间是否有事件
     */
    fun hasEventsBetweenDates(startTime: Long, endTime: Long): Boolean {
        // Walks back from endTime one day at a time and stops at the first day with events. If
        // endTime is before startTime the loop doesn't run and the result is false.
        for (fetchDate in endTime downTo startTime step 86400000L) {
            if (hasEventsOnDate2(fetchDate)) return true
        }
        return false
    }

    //按天获取有无录像
    fun hasEventsOnDate2(date: Long): Boolean {
        return playbackManager.hasEventsOnDate(date / 1000)
    }

    //按天获取当前通道有无录像
    fun hasEventsForChannel(iChannelIndex: Int): Boolean {
        // Keys are channel positions. A missing key reads as false.
        return eventsCache.hasEventsOnDateMap[iChannelIndex] == true
    }

    fun getChannelVideoList(index: Int): List<PlaybackSearchVideoItemInfo> {
        // A missing index gives a new empty list, which is not stored.
        return videoList.get(index, ArrayList())
    }

    /**
     * 根据录像事件数更新各通道是否有录像
     */
    fun updateEventAvailability() {
        // Keys are positions 0 to n-1, not channel ids.
        val count = channelIDs.size
        for (i in 0 until count) {
            val playbackEventNum = playbackManager.getPlaybackEventNum(channelIDs[i])
            eventsCache.hasEventsOnDateMap[i] = playbackEventNum > 0
        }
    }

    /**
     * 所有通道录像的最早开始时间和最晚结束时间
     */
    fun getPlaybackTimeRange(): LongArray {
        // A zero means no value. Example: channels [100, 200], [0, 0] and [50, 150] give [50,
        // 200]; with no recordings the result stays [0, 0].
        val range = longArrayOf(0L, 0L)
        for (channelId in channelIDs) {
            val playbackTime = playbackManager.getPlaybackTime(channelId)
            val startTime = playbackTime[0]
            if (startTime != 0L && (range[0] == 0L || startTime < range[0])) {
                range[0] = startTime
            }
            val endTime = playbackTime[1]
            if (endTime != 0L && (range[1] == 0L || endTime > range[1])) {
                range[1] = endTime
            }
        }
        return range
    }

    val playbackTimeCache: Long
        /**
         * 获取当前的录像日期
         */
        get() = playbackDate

    /** Where a drag of the progress bar asked to play from (milliseconds into the recording). */
    var seekPosition = 0

    /** A long press plays at the fastest speed until it is let go. */
    var longPressPlaying = false

    /** The time the screen started playing from (milliseconds). */
    var playbackStartTime = 0L
        /**
         * Only updatePlaybackStartTime writes this.
         */
        private set

    /** A restored speed waits for the day's search to answer. */
    var inquiryPending = false

    /** The screen moved to a time (a seek on the axis, the list or the picker): the window plays from it. */
    fun updatePlaybackStartTime(time: Long) {
        playbackStartTime = time
        playbackTime = time
        // With no selection (-1) the first window is used.
        playOrSeekChannel(maxOf(getSelectedWindow(), 0), time)
    }

    /** The searched day: the time range the screen's axis shows changes with it. */
    fun getSearchTimeKey(): Long = playbackDate

    /** A window's controls answer only while the window holds a device. */
    fun isDefaultEnabled(windowIndex: Int): Boolean = isWindowOccupied(windowIndex)

    /** One window has no other channel to point at. */
    fun isChannelHintDisabled(): Boolean = channelIDs.size <= 1

    /** The day's search as the time axis reads it. */
    fun getSearchVideoState(): SearchVideoState = SearchVideoState(SearchVideoResult(eventsCache.eventInfo))

    class SearchVideoState(val result: SearchVideoResult)

    /** Each window's recordings of the searched day as sections of seconds, by detection type. */
    class SearchVideoResult(private val events: AnalyzedEventsResult) {
        // Delegates to getLists, so an unknown index or the PET type gives an empty list.
        fun getTimeSections(index: Int, type: DetectionType): ArrayList<IntArray> = events.getLists(index, type)
    }

    /**
     * Each SparseArray is keyed by window index. All seven arrays are filled together by
     * appendResult.
     */
    data class AnalyzedEventsResult(
        val allRecordLists: SparseArray<ArrayList<IntArray>> = SparseArray(),
        val motionLists: SparseArray<ArrayList<IntArray>> = SparseArray(),
        val normalLists: SparseArray<ArrayList<IntArray>> = SparseArray(),
        val humanLists: SparseArray<ArrayList<IntArray>> = SparseArray(),
        val carLists: SparseArray<ArrayList<IntArray>> = SparseArray(),
        val aovLists: SparseArray<ArrayList<IntArray>> = SparseArray(),
        val lowFPSLists: SparseArray<ArrayList<IntArray>> = SparseArray()
    ) {
        /**
         * Only clearResults touches this here, setting it to false.
         */
        var loaded: Boolean = false

        /**
         * SparseArray.append replaces an existing key like put, so appending an index again
         * overwrites its lists.
         */
        fun appendResult(index: Int, result: AnalyzedEvents) {
            allRecordLists.append(index, result.allRecordList)
            motionLists.append(index, result.motionList)
            normalLists.append(index, result.normalList)
            humanLists.append(index, result.humanList)
            carLists.append(index, result.carList)
            aovLists.append(index, result.aovList)
            lowFPSLists.append(index, result.lowFPSList)
        }

        fun clearResults() {
            loaded = false
            allRecordLists.clear()
            normalLists.clear()
            motionLists.clear()
            humanLists.clear()
            carLists.clear()
            aovLists.clear()
            lowFPSLists.clear()
        }

        fun getAllRecordList(index: Int): ArrayList<IntArray> {
            return allRecordLists.get(index, ArrayList())
        }

        /**
         * PET has no lists and gives an empty list, as does an index that was never appended.
         */
        fun getLists(
            index: Int,
            detectionType: DetectionType
        ): ArrayList<IntArray> {
            val lists = when (detectionType) {
                DetectionType.MOTION -> motionLists
                DetectionType.TIMING -> normalLists
                DetectionType.HUMAN -> humanLists
                DetectionType.CAR -> carLists
                DetectionType.AOV -> aovLists
                DetectionType.LOW_FPS -> lowFPSLists
                DetectionType.PET -> null
            }
            return lists?.get(index, ArrayList()) ?: ArrayList()
        }
    }

    /**
     * Two models with the same status and error are equal, and hashCode combines the same two
     * fields.
     */
    class SearchVideoUIModel(
        val status: Int,
        val error: Int
    ) {
        /** Why the search ended (0: it found the day's recordings). */
        val finishReason: Int get() = error

        override fun equals(other: Any?): Boolean {
            if (other == null || other !is SearchVideoUIModel) return false
            return status == other.status && error == other.error

        }

        override fun hashCode(): Int {
            return status.hashCode() * 31 + error.hashCode()
        }

        override fun toString(): String {
            return "SearchVideoUIModel(status=$status, error=$error)"
        }


    }

    data class AnalyzedEvents(
        val allRecordList: ArrayList<IntArray> = ArrayList(),
        val motionList: ArrayList<IntArray> = ArrayList(),
        val normalList: ArrayList<IntArray> = ArrayList(),
        val humanList: ArrayList<IntArray> = ArrayList(),
        val carList: ArrayList<IntArray> = ArrayList(),
        val aovList: ArrayList<IntArray> = ArrayList(),
        val lowFPSList: ArrayList<IntArray> = ArrayList()
    ) {
        fun getRecordCount() = allRecordList.size

        fun isEmpty2() = getRecordCount() == 0
    }

    /**
     * Lives for the whole page. clearCache empties it in place, while the analysis replaces
     * videoList and eventInfo.
     */
    data class EventsCacheInfo(
        var eventInfo: AnalyzedEventsResult = AnalyzedEventsResult(),
        var videoList: SparseArray<List<PlaybackSearchVideoItemInfo>> = SparseArray(),
        var status: Int = -1,                                   //上一次搜索状态
        val hasEventsOnDateMap: HashMap<Int, Boolean> = HashMap()
    ) {
        /**
         * eventInfo keeps the same object and only loses its contents.
         */
        fun clearCache() {
            eventInfo.clearResults()
            videoList.clear()
            status = -1
            hasEventsOnDateMap.clear()
        }

        /**
         *  判断事件和上次缓存的录像是否一致
         */
        fun isUpdateNeeded(
            videoListCache: SparseArray<List<PlaybackSearchVideoItemInfo>>,
            eventsMap: SparseArray<ArrayList<IntArray>>
        ): Boolean {
            // A different channel count always counts as changed.
            if (videoListCache.size() != videoList.size()) {
                return true
            }
            val size: Int = videoListCache.size()
            for (i in 0 until size) {
                val record = eventsMap.get(i, ArrayList())
                val currentEvent: ArrayList<IntArray> = eventInfo.allRecordLists.get(i, ArrayList())
                // An update is needed when the newer list holds more videos or more events than
                // the cache. With equal non-empty event counts, the last sections are compared:
                // cached [100, 200] against new [100, 260] counts as changed. Fewer new events
                // count as unchanged.
                if (videoList.get(i, ArrayList()).size < videoListCache.get(i, ArrayList()).size
                    || record.size > currentEvent.size
                ) {
                    //录像数或事件数增加时需要更新
                    return true
                } else if (currentEvent.isNotEmpty()) {
                    if (record.isNotEmpty() && record.size == currentEvent.size) {
                        val lastEvent: IntArray = currentEvent.last()
                        val lastRecord: IntArray = record.last()
                        if (lastEvent.size > 1 && lastRecord.size > 1) {
                            if (lastEvent[0] != lastRecord[0] || lastEvent[1] != lastRecord[1]) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

}
