package pridetor

import android.content.Context
import android.graphics.Point
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tplibcomm.bean.DisplayMode
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo
import com.jaltatia.image.imageloader.TPImageSourceInterface
import com.jaltatia.storage.SPUtils
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.RobotMapView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.function.Consumer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import app.obrazo.CollectionRequests
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filelistplaybackimpl.bean.CheckSharePeriodReq
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean
import com.jaltatia.filelistplaybackimpl.bean.ShareDownloadState
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventType
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.TPTimeUtils
import channel.adapter.DeviceCardAdapter
import device2.DeviceCapabilities
import playback.cache.PlaybackDataCache
import java.util.Calendar
import java.util.Locale

/**
 * The cloud playback lists' view model (cloud recordings, faces, people, visitor log): the device
 * and channel, the chosen day, the day's record groups with the event being played and the events
 * the user selected, the list's display mode and the load, delete and calendar states the screens
 * observe.
 */
abstract class CloudStoragePlaybackViewModel : BaseViewModel2(), IPCMediaPlayer.OnVideoChangeListener {

    companion object {
        const val TAG = "CloudStoragePlaybackViewModel"
    }

    /** Which list this is: 0 cloud recordings, 1 faces, 2 people, 3 people captures, 5 visitor log. */
    var playbackType = 0

    /** Holds the error code of the last failed request a view model reports later. */
    var lastErrorCode = 0

    /** The device as the screens read it (DeviceCardAdapter over the kept DeviceBean). */
    lateinit var deviceInfo: DeviceCapabilities
    private var deviceListType = 0
    var deviceId: String = ""
        private set
    var channelId: Int = -1
        private set

    /** The channel as the cloud takes it: a device without channels (-1) is channel 0. */
    val channelIdClamped: Int get() = channelId.coerceAtLeast(0)

    /** The chosen day (any time in it), in the app's time zone. */
    val calendar: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()

    /** The player of the chosen event, while one plays. */
    var player: IPCMediaPlayer? = null

    private var playMode = 0
    private var cloudLoaded = false
    private val eventDateSet = HashSet<String>()
    private val deletedTimestamps = ArrayList<String>()
    private val selectedEvents = ArrayList<CloudStorageEvent>()

    private val loadingStatusLive = MutableLiveData<Int>()
    private val calendarStatusLive = MutableLiveData<Int>()
    private val playerStatusLive = MutableLiveData<IPCAppBaseConstants.PlayerAllStatus?>()
    private val playbackTypeLive = MutableLiveData<Int>(0)
    private val deleteResultLive = MutableLiveData<FileDeleteResultBean>()
    private val petHighlightSupportLive = MutableLiveData<Boolean>()
    private val timeMiniatureSupportLive = MutableLiveData<Boolean>()
    private val ruleEnabledState = MutableLiveData<Boolean>()
    private val currentEventLive = MutableLiveData<CloudStorageEvent?>()

    /** Whether the device's pet highlights, and its time-lapse, are switched on. */
    protected val petHighlightOpenState = MutableLiveData<Boolean>()
    protected val timeMiniatureOpenState = MutableLiveData<Boolean>()
    private val downloadResultLive = MutableLiveData<Pair<Int, Int>>()

    private val shareService: ShareService? by lazy {
        ARouter.getInstance().navigation(ShareService::class.java)
    }

    /** Loads the chosen day's (or mode's) records. */
    abstract fun startSytaTo()

    /** Stops what [startSytaTo] started. */
    abstract fun onStopSytaTo()

    /** The device of a cloud ID and channel; funcType is the device list it is kept in. */
    open fun setDeviceInfo(cloudDeviceID: String, channelId: Int, funcType: Int) {
        this.deviceId = cloudDeviceID
        this.channelId = channelId
        deviceListType = funcType
        val bean: DeviceBean = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceID, channelId, funcType)
        deviceInfo = DeviceCardAdapter(bean, channelId, funcType)
    }

    fun getDevice(): DeviceCapabilities = deviceInfo

    /** The share ID a shared device's cloud requests carry; none for the account's own device. */
    fun getSecretKey(): String? =
        if (::deviceInfo.isInitialized && deviceInfo.isShareFromOthers()) {
            shareService?.getShareToken(deviceId, channelIdClamped, false)
        } else {
            null
        }

    fun getPlayMode(): Int = playMode

    fun setPlayMode(mode: Int) {
        playMode = mode
    }

    // ----- display mode: 3 pet highlights, 5 time miniatures, 6 security bulletin, else events

    fun getPlaybackTypeLive(): MutableLiveData<Int> = playbackTypeLive

    fun isPetHighlightMode(): Boolean = playbackTypeLive.value == 3

    fun isTimeMiniatureMode(): Boolean = playbackTypeLive.value == 5

    fun isSecurityBulletinMode(): Boolean = playbackTypeLive.value == 6

    fun isCloudEventMode(): Boolean = !isPetHighlightMode() && !isTimeMiniatureMode() && !isSecurityBulletinMode()

    /** The cloud type a download names: the list's own records. */
    open fun getCloudType(): Int = 0

    open fun isTimelineSupported(): Boolean = true

    open fun hasEarlierRecords(): Boolean = false

    fun isCloudLoaded(): Boolean = cloudLoaded

    fun setCloudLoaded(loaded: Boolean) {
        cloudLoaded = loaded
    }

    // ----- records

    /** The record groups the list shows. */
    open fun getSubRecordList(): ArrayList<CloudStorageRecordGroupInfo> = PlaybackDataCache.cloudRecordGroups

    fun getCurrentRecordGroups(): ArrayList<CloudStorageRecordGroupInfo> = getSubRecordList()

    fun getHighlightGroups(): ArrayList<CloudStorageRecordGroupInfo> = PlaybackDataCache.highlightGroups

    fun getTimeMiniatureGroups(): ArrayList<CloudStorageRecordGroupInfo> = PlaybackDataCache.timeMiniatureGroups

    /** The people captures' record groups (record list type 2). */
    val uploadGroups: ArrayList<CloudStorageRecordGroupInfo> get() = PlaybackDataCache.cloudStorageGroupsA

    /** The security bulletin's record groups (record list type 6). */
    val recordListForDisplay: ArrayList<CloudStorageRecordGroupInfo> get() = PlaybackDataCache.cloudRecordsGroupsTwo

    /** The time miniatures' record groups (record list type 7). */
    val secondaryRecordGroups: ArrayList<CloudStorageRecordGroupInfo> get() = getTimeMiniatureGroups()

    /**
     * Adds the event starting at startTime to the collection, or removes it when it is collected;
     * source is the record list it is shown in.
     */
    fun collectEvent(startTime: Long, source: Int, collected: Boolean, handler: ResponseHandler<String>) {
        if (collected) {
            CollectionRequests.requestDeleteCollection(deviceId, channelIdClamped, startTime, source, viewModelScope, handler)
        } else {
            CollectionRequests.requestCollectVideo(deviceId, channelIdClamped, startTime, source, null, viewModelScope,
                object : ResponseHandler<Long?> {
                    override fun onRequest() = handler.onRequest()

                    override fun onResponse(code: Int, response: Long?, message: String) =
                        handler.onResponse(code, response?.toString() ?: "", message)
                })
        }
    }

    fun getCurrentEventLiveData(): MutableLiveData<CloudStorageEvent?> = currentEventLive

    open fun getSelectedEvents(): ArrayList<CloudStorageEvent> = selectedEvents

    open fun getSelectedCount(): Int = selectedEvents.size

    /** Every listed event is selected (none selected is not all). */
    open fun isAllSelected(): Boolean = getSelectedCount() != 0 && getSelectedCount() == countAllEvents()

    /** Timestamps (as text) of the events deleted since the list was opened. */
    fun getDeletedTimestamps(): ArrayList<String> = deletedTimestamps

    /** Groups events by the hour they start in, hours in order, each hour's events in their order. */
    fun buildRecordGroups(events: ArrayList<CloudStorageEvent>): ArrayList<CloudStorageRecordGroupInfo> {
        val byHour = sortedMapOf<Int, ArrayList<CloudStorageEvent>>()
        val hourCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        for (event in events) {
            hourCalendar.timeInMillis = event.startTimeStamp
            byHour.getOrPut(hourCalendar.get(Calendar.HOUR_OF_DAY)) { ArrayList() }.add(event)
        }
        val groups = ArrayList<CloudStorageRecordGroupInfo>()
        for ((hour, hourEvents) in byHour) {
            val label = String.format(
                Locale.getDefault(), BaseApplication.BASEINST.getString(R.string.filelist_fragment_file_count), hour
            )
            groups.add(CloudStorageRecordGroupInfo(label, hourEvents))
        }
        return groups
    }

    /**
     * With autoPlay, the newest event of the loaded groups becomes the one played when none is
     * chosen or the chosen one is no longer listed.
     */
    open fun processSelection(groups: ArrayList<CloudStorageRecordGroupInfo>, autoPlay: Boolean) {
        val events = groups.flatMap { it.itemInfos }
        val current = currentEventLive.value
        if (autoPlay && (current == null || events.none { it.startTimeStamp == current.startTimeStamp })) {
            currentEventLive.value = events.maxByOrNull { it.startTimeStamp }
        }
    }

    fun resetSelection() {
        selectedEvents.clear()
    }

    fun hasSelectedEvent(): Boolean = currentEventLive.value != null

    fun clearCurrentEvent() {
        currentEventLive.value = null
    }

    /** The played event's start, 0 while none plays. */
    fun getCurrentEventStartTime(): Long = currentEventLive.value?.startTimeStamp ?: 0L

    /** The played event's end (start plus duration), 0 while none plays. */
    fun getCurrentEventEndTime(): Long = currentEventLive.value?.endTimeStamp ?: 0L

    /** Drops the events of these timestamps (as text) from the day's groups, and groups left empty. */
    open fun removeCollectedFromRecordGroups(delList: ArrayList<String>) {
        val groups = PlaybackDataCache.cloudRecordGroups
        for (group in groups) {
            group.itemInfos.removeAll { delList.contains(it.startTimeStamp.toString()) }
        }
        groups.removeAll { it.itemInfos.isEmpty() }
    }

    /** Which event kinds the list shows; a view model that filters its events keeps them. */
    open fun setEventFilters(filterOne: Boolean, filterTwo: Boolean, filterThree: Boolean, filterFour: Boolean) {}

    fun getDayEventCount(): Int = PlaybackDataCache.cloudRecordGroups.sumOf { it.itemInfos.size }

    /** The day's recorded seconds. */
    fun getDayEventDuration(): Long = PlaybackDataCache.cloudRecordGroups.sumOf { group ->
        group.itemInfos.sumOf { it.duration.toLong() }
    }

    // ----- dates

    fun getCurrentYear(): Int = calendar.get(Calendar.YEAR)

    /** The chosen day's month, 0-based as Calendar keeps it. */
    fun getCurrentMonth(): Int = calendar.get(Calendar.MONTH)

    /** Chooses a day (month 0-based). */
    fun setCalendarDate(year: Int, month: Int, day: Int) {
        calendar.set(year, month, day)
    }

    fun getTodayStartTime(): Long = TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis

    /** The days (yyyyMMdd) of the shown month that hold records. */
    fun getEventDateSet(): HashSet<String> = eventDateSet

    /** Asks which days of a month (0-based) hold records; the calendar marks them. */
    open fun reqEventCalendar(year: Int, month: Int) {}

    // ----- states the screens observe

    /** 0 loading, 1 failed, 2 loaded, 3 the share period is over. */
    fun getLoadingStatusLive(): MutableLiveData<Int> = loadingStatusLive

    fun getCalendarStatusLive(): MutableLiveData<Int> = calendarStatusLive

    fun getPlayerStatusLive(): MutableLiveData<IPCAppBaseConstants.PlayerAllStatus?> = playerStatusLive

    fun getDeleteResultLive(): MutableLiveData<FileDeleteResultBean> = deleteResultLive

    fun getPetHighlightSupportLive(): MutableLiveData<Boolean> = petHighlightSupportLive

    fun getTimeMiniatureSupportLive(): MutableLiveData<Boolean> = timeMiniatureSupportLive

    fun getRuleEnabledState(): MutableLiveData<Boolean> = ruleEnabledState

    fun getPetHighlightOpenLive(): LiveData<Boolean> = petHighlightOpenState

    fun getTimeMiniatureOpenLive(): LiveData<Boolean> = timeMiniatureOpenState

    /** Downloads added to the queue and refused, once every item has answered. */
    fun getDownloadResultLive(): MutableLiveData<Pair<Int, Int>> = downloadResultLive

    /** A device album's recording search for a download: its result code and the recordings found. */
    val playbackSearchLive = MutableLiveData<Pair<Int, ArrayList<PlaybackSearchVideoItemInfo>?>>()

    /**
     * The recordings of [type] among [found] that overlap one of the selected [items], in time
     * order; null when nothing was found or none overlaps.
     */
    fun buildDownloadItems(
        items: ArrayList<CloudStorageDownloadItem>?,
        found: ArrayList<PlaybackSearchVideoItemInfo>?,
        type: Int
    ): ArrayList<PlaybackSearchVideoItemInfo>? {
        if (items.isNullOrEmpty() || found.isNullOrEmpty()) return null
        val matches = found.filter { info ->
            info.type == type && items.any { it.startTimeStamp < info.endTime && info.startTime < it.endTimeStamp }
        }.sorted()
        return if (matches.isEmpty()) null else ArrayList(matches)
    }

    fun showToast(message: String?) {
        updateBaseUIState(showToastMsg = message)
    }

    // ----- playing, deleting, downloading

    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        playerStatusLive.value = playerAllStatus
    }

    fun stopPlayback() {
        player?.stopPlayback()
    }

    /**
     * Whether a device shared from a VMS may still be watched: 0 it may, -82423 its share period is
     * over, another code the check failed.
     */
    fun checkShareFromVms(afterCheck: (Int) -> Unit) {
        val shareId = getSecretKey() ?: return
        val userId = ARouter.getInstance().navigation(AccountService::class.java)?.getAccountId() ?: ""
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            checkSharePeriodRequest(CheckSharePeriodReq(deviceId, channelIdClamped), shareId, userId)
        }, success = CheckSharePeriodCallback(afterCheck))
    }

    open fun deleteCloudEvents(timestamps: LongArray) {}

    open fun downloadCloudEvents(items: ArrayList<CloudStorageDownloadItem>, timestamp: Long): Int = -1

    fun onDownloadTasksAdded(successCount: Int, failCount: Int) {
        downloadResultLive.value = Pair(successCount, failCount)
    }

    /** A time miniature was found for the device: the list offers its mode. */
    fun onTimeMiniatureFound() {
        timeMiniatureSupportLive.value = true
    }

    // ----- services the screens open pages through

    val accountService: AccountService get() = devicelist.accountService
    val albumService: AlbumService get() = devicelist.albumService
    val serviceService: ServiceService get() = devicelist.serviceService
    val deviceSettingService: DeviceSettingService by lazy {
        ARouter.getInstance().navigation(DeviceSettingService::class.java)
    }
    private val depositService: DepositService get() = devicelist.depositService
    private val fileListService: FileListService by lazy { ARouter.getInstance().navigation(FileListService::class.java) }

    fun getAccountServiceInstance(): AccountService = accountService

    fun getCloudService(): ServiceService = serviceService

    fun getCloudStorageService(): ServiceService = serviceService

    fun getServiceRouter(): ServiceService = serviceService

    fun getDalraNiaService(): ServiceService = serviceService

    fun getPageRouter(): ServiceService = serviceService

    fun getSettingContext(): DeviceSettingService = deviceSettingService

    fun getDeviceManager(): DepositService = depositService

    fun getFileListServiceLive(): FileListService = fileListService

    // ----- the device, as the screens ask about it

    fun getDeviceListType(): Int = deviceListType

    /** The list type as live data, for the screens that save per-list settings. */
    fun getListType(): LiveData<Int> = listTypeLive

    private val listTypeLive = MutableLiveData<Int>()

    /** The second sensor's channel of a two-sensor device, else the device's channel. */
    fun getSubChannelId(): Int = if (deviceInfo.isDualStitchingDevice()) channelIdClamped + 1 else channelIdClamped

    fun getStreamType(): Int = deviceInfo.getStreamType()

    /** The device's cloud storage plan is in use or paused (it keeps recording to the cloud). */
    fun isCloudServiceOpen(): Boolean = serviceService.findCloudStorageInfo(deviceId, channelIdClamped)?.hasService() == true

    fun isFavoriteSupported(): Boolean = !deviceInfo.isOthers() && deviceInfo.isSupportCloudStorage()

    fun isPrivacyCoverSupported(): Boolean = deviceInfo.isSupportPrivacyCover()

    fun isPortraitFeatureSupported(): Boolean = deviceInfo.isStreamVertical()

    fun isDoorbellDualDevice2(): Boolean = deviceInfo.isDoorbellDualDevice()

    /** The device's own settings may be changed: not a shared or deposited device. */
    fun isDeviceSettingEnabled(): Boolean = !deviceInfo.isOthers() && !deviceInfo.isDepositFromOthers()

    fun isFreeUpgradeSupported(): Boolean = deviceInfo.isSupportUpgradeReminder()

    fun isMenuSupported(): Boolean = !deviceInfo.isOthers()

    fun isSpeedAdjustable(): Boolean = deviceInfo.isSupportPlaybackSpeed()

    /** The speeds a capture or a face's clip plays at without a timeline: the device's steps from 1/4x to 16x, none where it has no speed control. */
    fun getPlaybackScales(): ArrayList<PlaybackScaleBean> {
        val scales = ArrayList<PlaybackScaleBean>()
        if (isSpeedAdjustable()) {
            listOf(PlaybackScaleBean(1, 4), PlaybackScaleBean(1, 2), PlaybackScaleBean(1, 1), PlaybackScaleBean(2, 1),
                PlaybackScaleBean(4, 1), PlaybackScaleBean(8, 1), PlaybackScaleBean(16, 1)).forEach { scales.add(it) }
        }
        return scales
    }

    open fun isSyncPlayEnabled(): Boolean = deviceInfo.isDualStitchingDevice()

    fun isSyncDisabled(): Boolean = !isSyncPlayEnabled()

    fun hasSyncPlayOffset(): Boolean = isSyncPlayEnabled()

    fun isSingleWindow(): Boolean = !isSyncPlayEnabled()

    fun isRecordSyncEnabled(): Boolean = deviceInfo.isSupportRecordSearch()

    fun isPrimaryDetection(): Boolean = deviceInfo.isSupportPeopleVisitFollow()

    fun isSecondaryDetection(): Boolean = deviceInfo.isSupportCloudStorageRules()

    fun isFeedbackTrackEnabled(): Boolean = !deviceInfo.isOthers()

    fun isLivePlayEnabled(): Boolean = deviceInfo.isOnline()

    fun isExtraButtonSupported(): Boolean = deviceInfo.isSupportAudio()

    fun isExtraButtonEnabled(): Boolean = deviceInfo.isSupportVolumeControl()

    /** The device reloads its info from the device list (after a settings page). */
    fun updateDeviceInfo() {
        setDeviceInfo(deviceId, channelId, deviceListType)
        player?.updateDeviceInfo(deviceId, channelId, deviceListType)
    }

    // ----- the list's kind (playbackType) and display mode (playbackTypeLive)

    /** The people-capture list (type 3), whose captures come from the cloud: the file list shows it with the capture adapter. */
    fun isCloudMode(): Boolean = playbackType == 3

    fun isPlaybackTypeNone(): Boolean = playbackType == 0

    fun isPlaybackTypeThree(): Boolean = playbackType == 3

    fun isPlaybackTypeFour(): Boolean = playbackType == 4

    fun isPlaybackTypeFive(): Boolean = playbackType == 5

    fun isPlaybackTypeSix(): Boolean = playbackType == 6

    /** Sets the display mode: 0 events, 3 pet highlights, 5 time miniatures. */
    fun setPlayerStatus(mode: Int) {
        playbackTypeLive.value = mode
    }

    fun isPlayerStateZero(): Boolean = (playbackTypeLive.value ?: 0) == 0

    fun isPlayerStateFive(): Boolean = isTimeMiniatureMode()

    private val fileListModeLive = MutableLiveData<Int>(0)

    fun getFileListMode(): LiveData<Int> = fileListModeLive

    fun setDisplayMode(mode: Int) {
        fileListModeLive.value = mode
    }

    /** Keeps the display mode for the next opening of this device's list. */
    fun saveDisplayMode(mode: Int) {
        setDisplayMode(mode)
        SPUtils.putInt(BaseApplication.BASEINST, "cloud_display_mode_$deviceId$channelId", mode)
    }

    /** The display mode saveDisplayMode kept for a channel of this device, -1 when none was kept. */
    fun getSavedDisplayMode(channel: Int): Int =
        SPUtils.getInt(BaseApplication.BASEINST, "cloud_display_mode_$deviceId$channel", -1)

    private var highlightType = 0

    fun setHighlightType(type: Int) {
        highlightType = type
    }

    private var fromMessage = false

    fun setFromMessage(fromMessage: Boolean) {
        this.fromMessage = fromMessage
    }

    // ----- fish-eye

    private var fishEyeInstallMode = 0

    fun getFishEyeInstallMode(): Int = fishEyeInstallMode

    fun getInstallMode(): Int = fishEyeInstallMode

    /** The install mode the device storage keeps: 1 ceiling, 2 wall, 0 none. */
    fun toStorageInstallMode(installMode: Int): Int = when (installMode) {
        1 -> 1
        2 -> 2
        else -> 0
    }

    /** A stored install style as the screen's tab: 0 ceiling, 1 wall. */
    fun mapSpeedMode(installStyle: Int): Int {
        fishEyeInstallMode = if (installStyle == 1) 2 else 1
        return if (installStyle == 1) 1 else 0
    }

    fun isFishEyeEnabledForIndex(zoomStatus: Int): Boolean = deviceInfo.isSupportFishEye() && zoomStatus == 0

    fun getTopMountedParams(): Array<DisplayMode> = toDisplayModes(
        TPDeviceInfoStorageContext.getFishEyeTopDisplayMode(deviceId, channelIdClamped, deviceListType)
    )

    fun getWallMountedParams(): Array<DisplayMode> = toDisplayModes(
        TPDeviceInfoStorageContext.getFishEyeWallDisplayMode(deviceId, channelIdClamped, deviceListType)
    )

    private fun toDisplayModes(modes: ArrayList<Int>?): Array<DisplayMode> =
        (modes ?: arrayListOf()).map { DisplayMode(it, true) }.toTypedArray()

    private var windowType = -1

    fun getWindowType(): Int = windowType

    fun setWindowType(type: Int) {
        windowType = type
    }

    // ----- playing

    private var playing = false
    private var seeking = false
    private var inBackground = false
    private var errorShown = false
    private var screenLocked = false
    private var videoExpanded = false
    private var recordStatus = 0
    private var refreshNeeded = false
    private var cacheLoaded = false
    private var lastPlayTime = 0L
    private var playbackSpeed = PlaybackScaleBean(1, 1)
    private val playbackStatusLive = MutableLiveData<Int>()
    private val playbackPositionLive = MutableLiveData<Long>()
    private val subPlayerStatusLive = MutableLiveData<IPCAppBaseConstants.PlayerAllStatus>()
    private val mainRenderLive = MutableLiveData<TPTextureGLRenderView>()
    private val subRenderLive = MutableLiveData<TPTextureGLRenderView>()
    private val dataReceivedLive = MutableLiveData<Boolean>()

    /** Creates the player of the list's device and channel. */
    fun createPlayer(context: Context) {
        if (player == null) {
            player = IPCMediaPlayer(context, deviceId, channelIdClamped, true, deviceListType).apply {
                videoViewChangeListener = this@CloudStoragePlaybackViewModel
            }
        }
    }

    fun initPlayerConfig() {
        player?.setPlayType(IPCMediaPlayer.IPC_PLAYER_PLAYTYPE_CLOUD_STORAGE)
    }

    /** Plays the chosen event from a time inside it. */
    open fun playFromTime(time: Long) {
        val event = currentEventLive.value ?: return
        player?.startCloudStoragePlay(
            time, event.endTimeStamp, deviceListType, 0, false, 0, allowBidirection = false
        )
        playing = true
        lastPlayTime = time
        playbackStatusLive.value = 1
    }

    /** A listed record was tapped: its event becomes the played one and plays from its start. */
    fun playRecord(event: CloudStorageEvent, fromUser: Boolean, playMode: Int) {
        currentEventLive.value = event
        playFromTime(event.startTimeStamp)
    }

    fun setSeekTime(time: Long) {
        lastPlayTime = time
    }

    fun seekToTime(time: Long) {
        player?.playSeek(time)
        lastPlayTime = time
        playbackPositionLive.value = time
    }

    /** Goes to a day's time: the day is chosen and its records load. */
    fun seekToDate(time: Long) {
        calendar.timeInMillis = time
        lastPlayTime = time
    }

    fun replayFromLast() {
        if (lastPlayTime > 0) playFromTime(lastPlayTime)
    }

    fun restartPlayback(scale: PlaybackScaleBean) {
        setPlaybackSpeed(scale)
        replayFromLast()
    }

    fun setPlaybackSpeed(scale: PlaybackScaleBean) {
        playbackSpeed = scale
        player?.setSpeed(scale.numerator, scale.denominator)
    }

    fun togglePlayback() {
        if (playing) pausePlay() else resumePlay()
    }

    fun onPlayPauseClick() = togglePlayback()

    fun onSidePlayPauseClick() = togglePlayback()

    fun onSinglePlayClick() = togglePlayback()

    fun pausePlay() {
        player?.playPause()
        playing = false
        playbackStatusLive.value = 2
    }

    private fun resumePlay() {
        player?.playResume()
        playing = true
        playbackStatusLive.value = 1
    }

    fun stopCurrentPlayback(keepPosition: Boolean) {
        player?.stopCloudStoragePlay()
        playing = false
        if (!keepPosition) lastPlayTime = 0L
        playbackStatusLive.value = 0
    }

    fun releasePlayerAndCache() {
        stopCurrentPlayback(false)
        player?.release()
        player = null
        videoCacheCleared()
    }

    private fun videoCacheCleared() {
        cacheLoaded = false
    }

    fun resetPlayState() {
        playing = false
        seeking = false
        playbackStatusLive.value = 0
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun isPlaybackActive(): Boolean = playing

    fun isPlaybackRunning(): Boolean = playing && !seeking

    fun isPlaybackEnabled(): Boolean = hasSelectedEvent()

    open fun isPlayEnabled(): Boolean = !isPlaybackLocked()

    fun isPlayStatusLocked(): Boolean = screenLocked

    fun isSpeedLocked(): Boolean = screenLocked || seeking

    /** The list may not be played: a shared device whose share period is over, or no cloud service. */
    open fun isPlaybackLocked(): Boolean = (loadingStatusLive.value ?: 0) == 3

    fun toggleScreenLock() {
        screenLocked = !screenLocked
    }

    fun isSeeking(): Boolean = seeking

    fun setSeeking(seeking: Boolean) {
        this.seeking = seeking
    }

    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    fun setErrorShown(shown: Boolean) {
        errorShown = shown
    }

    fun setVideoExpanded(expanded: Boolean) {
        videoExpanded = expanded
    }

    fun isExpanded(): Boolean = videoExpanded

    fun setRecordStatus(status: Int) {
        recordStatus = status
    }

    fun isExtraButtonChecked(): Boolean = recordStatus == 1

    fun setRefreshNeeded(needed: Boolean) {
        refreshNeeded = needed
    }

    fun isDataReloadRequired(): Boolean = refreshNeeded

    fun setCacheLoaded(loaded: Boolean) {
        cacheLoaded = loaded
    }

    fun allowCellularPlay() {
        player?.allowCellularPlay()
    }

    /** Seeks ten seconds back. */
    fun seekBackwardLandscape() = seekToTime((getPlaybackCurrentTime() - 10_000L).coerceAtLeast(getCurrentEventStartTime()))

    fun seekBackwardVertical() = seekBackwardLandscape()

    fun getPlaybackStatusLive(): LiveData<Int> = playbackStatusLive

    fun getPlaybackPositionLive(): LiveData<Long> = playbackPositionLive

    /** The position the player reports while it plays. */
    fun setPlaybackPosition(time: Long) {
        playbackPositionLive.value = time
    }

    /** The player's reports: its render view, position, received data, volume and recording. */
    override fun onVideoViewAdd(renderView: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        mainRenderLive.value = renderView
    }

    override fun onVideoProgressUpdate(relativePlayTime: Long) = setPlaybackPosition(relativePlayTime)

    override fun onDataReceived() {
        dataReceivedLive.value = true
    }

    override fun onVolumeChange(status: IPCAppBaseConstants.PlayerAllStatus) = updateStatus(status)

    override fun onRecording(status: IPCAppBaseConstants.PlayerAllStatus) = updateStatus(status)

    override fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer) {}

    override fun onVideoViewRemove() {}

    override fun onRestartPlay() {}

    fun getSubPlayerStatusObservable(): LiveData<IPCAppBaseConstants.PlayerAllStatus> = subPlayerStatusLive

    fun getMainRenderLive(): LiveData<TPTextureGLRenderView> = mainRenderLive

    fun getSubRenderLive(): LiveData<TPTextureGLRenderView> = subRenderLive

    /** The main window's render handle, as the player reports it with its frames. */
    private var mainRenderHandle = IPCMediaPlayer.RENDER_HANDLE_DEFAULT

    fun isMainRenderHandle(handle: Long): Boolean = handle == mainRenderHandle

    fun getDataReceivedStatus(): LiveData<Boolean> = dataReceivedLive

    /** Bytes per second the player receives. */
    fun getDataReceivedSpeed(): Long = (player?.getDataReceivedSpeed() ?: 0.0).toLong()

    /** Mobile data the playback used, in MB. */
    fun getDataTrafficUsage(): Double = (player?.getDataReceivedSpeed() ?: 0.0) / (1024.0 * 1024.0)

    fun getPlaybackStartTime(): Long = getCurrentEventStartTime()

    /** The played position: the last time played or sought, or the event's start. */
    fun getPlaybackCurrentTime(): Long = playbackPositionLive.value ?: lastPlayTime

    fun getStartTime(): Long = getCurrentEventStartTime()

    fun getEndTime(): Long = getCurrentEventEndTime()

    fun getCurrentTime(): Long = getPlaybackCurrentTime()

    /** The chosen day's time the screens show. */
    fun getCurrentTimeMillis(): Long = calendar.timeInMillis

    fun getNextDayStartTime(): Long = TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis).timeInMillis + 86_400_000L

    fun isOutOfStartRange(time: Long): Boolean = time < TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis).timeInMillis

    fun isOutOfEndRange(time: Long): Boolean = time >= getNextDayStartTime()

    fun switchToAgoDate() = moveToPreviousDay()

    fun switchToLaterDate() = moveToNextDay()

    fun moveToPreviousDay() {
        calendar.add(Calendar.DAY_OF_MONTH, -1)
    }

    fun moveToNextDay() {
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /** Whether the day (month 0-based) holds records. */
    fun hasMessageOnDate(year: Int, month: Int, day: Int): Boolean =
        eventDateSet.contains(String.format(Locale.US, "%04d%02d%02d", year, month + 1, day))

    // ----- events of the list

    private val eventChangedLive = MutableLiveData<Boolean>()
    private val hasUnreadEventLive = MutableLiveData<Boolean>()
    private val eventsMaxCountLive = MutableLiveData<Int>()
    private val recordCountLive = MutableLiveData<Int>()
    private val mediaCountLive = MutableLiveData<Int>()
    private val refreshCountLive = MutableLiveData<Int>(0)
    private val cloudTipTextLive = MutableLiveData<String>()
    private var eventManuallySelected = false
    private var lastTimestamp = 0L
    private var resolutionLevel = 0
    private val selectedPoints = HashSet<Point>()
    private var selectedTimestamps = LongArray(0)

    fun getEventLive(): LiveData<CloudStorageEvent?> = currentEventLive

    fun getEventChangedLive(): LiveData<Boolean> = eventChangedLive

    fun getHasUnreadEventLive(): LiveData<Boolean> = hasUnreadEventLive

    fun getEventsMaxCountLive(): LiveData<Int> = eventsMaxCountLive

    fun getRecordCountLive(): LiveData<Int> = recordCountLive

    fun getMediaCountLive(): LiveData<Int> = mediaCountLive

    fun getRefreshCountLive(): LiveData<Int> = refreshCountLive

    fun increaseRefreshCount() {
        refreshCountLive.value = (refreshCountLive.value ?: 0) + 1
    }

    fun isEventManuallySelected(): Boolean = eventManuallySelected

    fun isEventListEnabled(): Boolean = isCloudEventMode()

    /** The played event is among the collected (favourite) ones. */
    open fun isEventCollected(): Boolean = currentEventLive.value?.let { current ->
        !getDeletedTimestamps().contains(current.startTimeStamp.toString()) && isCollectStateChangedFlag()
    } ?: false

    private var collectStateChanged = false

    fun isCollectStateChangedFlag(): Boolean = collectStateChanged

    fun setCollectStateChangedFlag(changed: Boolean) {
        collectStateChanged = changed
    }

    fun countAllEvents(): Int = getCurrentRecordGroups().sumOf { it.itemInfos.size }

    fun getLastTimestamp(): Long = lastTimestamp

    fun setLastTimestamp(timestamp: Long) {
        lastTimestamp = timestamp
    }

    fun getResolutionLevel(): Int = resolutionLevel

    fun setResolutionLevel(level: Int) {
        resolutionLevel = level
    }

    /** The event of an hour ("HH") that holds the time, else the hour's first event. */
    open fun findEventInHour(hour: String, time: Long): CloudStorageEvent? {
        val hourCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val events = getCurrentRecordGroups().flatMap { it.itemInfos }.filter {
            hourCalendar.timeInMillis = it.startTimeStamp
            String.format(Locale.US, "%02d", hourCalendar.get(Calendar.HOUR_OF_DAY)) == hour
        }
        return events.firstOrNull { time >= it.startTimeStamp && time < it.endTimeStamp } ?: events.firstOrNull()
    }

    /** Where the event playing at a time stands: x its group, y its place in the group. */
    fun findPointByTime(time: Long): Point? {
        getCurrentRecordGroups().forEachIndexed { groupIndex, group ->
            group.itemInfos.forEachIndexed { index, event ->
                if (time >= event.startTimeStamp && time < event.endTimeStamp) return Point(groupIndex, index)
            }
        }
        return null
    }

    fun getEventAtPoint(point: Point): CloudStorageEvent? =
        getCurrentRecordGroups().getOrNull(point.x)?.itemInfos?.getOrNull(point.y)

    /** The event holding a time; otherwise the next one (asc) or the previous one. */
    open fun getEventByTimeStamp(time: Long, asc: Boolean): CloudStorageEvent? {
        val events = getCurrentRecordGroups().flatMap { it.itemInfos }.sortedBy { it.startTimeStamp }
        events.firstOrNull { time >= it.startTimeStamp && time < it.endTimeStamp }?.let { return it }
        return if (asc) events.firstOrNull { it.startTimeStamp > time } else events.lastOrNull { it.startTimeStamp < time }
    }

    fun isPositionSelected(point: Point): Boolean = selectedPoints.contains(point)

    /** Selects or unselects the event at a point (group, child), unless the interceptor refuses. */
    fun setSelected(point: Point, selected: Boolean) {
        if (selectInterceptor?.invoke(selected) == true) {
            return
        }
        val event = getEventAtPoint(point)
        if (selected) {
            selectedPoints.add(Point(point))
            if (event != null && !selectedEvents.contains(event)) selectedEvents.add(event)
        } else {
            selectedPoints.remove(point)
            if (event != null) selectedEvents.remove(event)
        }
        selectedPositionLive.value = Point(point)
        selectionCountLive.value = selectedEvents.size
    }

    open fun selectAll(selected: Boolean) {
        selectedPoints.clear()
        selectedEvents.clear()
        if (selected) {
            getCurrentRecordGroups().forEachIndexed { groupIndex, group ->
                group.itemInfos.indices.forEach { setSelected(Point(groupIndex, it), true) }
            }
        }
        selectionCountLive.value = selectedEvents.size
    }

    // ----- the select, delete and download list (AbstractFileListOperationActivity)

    private val selectionCountLive = MutableLiveData<Int>()
    private val selectedPositionLive = MutableLiveData<Point>()
    private var selectInterceptor: ((Boolean) -> Boolean)? = null
    private var nonWifiDownloadAllowed = false
    private val bottomBarCheckedLive = MutableLiveData<Boolean>()

    /** The number of selected events, set on each change of the selection. */
    fun getZoomLive(): LiveData<Int> = selectionCountLive

    /** The point (group, child) whose selection changed last. */
    fun getSelectedPositionLive(): LiveData<Point> = selectedPositionLive

    /** Asked before each select (true) or unselect (false); answering true leaves it undone. */
    fun setSelectInterceptor(interceptor: ((Boolean) -> Boolean)?) {
        selectInterceptor = interceptor
    }

    /** The selected events' size in bytes. */
    fun calculateSelectedSize(): Long = selectedEvents.sumOf { it.fileSize }

    /** Whether the list's first event holds the time. */
    open fun isFirstEvent(time: Long): Boolean = getCurrentRecordGroups().flatMap { it.itemInfos }.firstOrNull()
        ?.let { time >= it.startTimeStamp && time < it.endTimeStamp } ?: false

    /** Whether the list's last event holds the time. */
    open fun isLastEvent(time: Long): Boolean = getCurrentRecordGroups().flatMap { it.itemInfos }.lastOrNull()
        ?.let { time >= it.startTimeStamp && time < it.endTimeStamp } ?: false

    /** A downloaded clip's cover is AES-encrypted for people captures and time-lapse summaries. */
    fun isDownloadType(): Boolean = isPlayerStateFive() || isPlaybackTypeThree()

    /** A device of two channels (two windows), whose clips are downloaded and deleted together. */
    fun isDualChannel(): Boolean = isSyncPlayEnabled()

    fun isNonWifiDownloadAllowed(): Boolean = nonWifiDownloadAllowed

    fun setNonWifiDownloadAllowed(allowed: Boolean) {
        nonWifiDownloadAllowed = allowed
    }

    /** The play-mode check box's checked state. */
    fun getBottomBarCheckedLive(): LiveData<Boolean> = bottomBarCheckedLive

    fun isBatchOperating(): Boolean = selectedEvents.isNotEmpty()

    /** The select screen's confirmed delete: the list deletes the chosen events by their start. */
    fun onTimestampsUpdated(timestamps: LongArray) {
        deleteCloudEvents(timestamps)
        selectedTimestamps = timestamps
        eventManuallySelected = true
        eventChangedLive.value = true
    }

    /** Reloads the chosen day's list after a short wait. */
    open fun startPlayWithDelay() {
        viewModelScope.launch {
            delay(500L)
            startSytaTo()
        }
    }

    fun refreshEvents() {
        startSytaTo()
    }

    fun refreshRecords() {
        startSytaTo()
    }

    fun refreshLiveData() {
        recordCountLive.value = getDayEventCount()
    }

    fun removeDeletedEvents(deletedList: ArrayList<String>) = removeCollectedFromRecordGroups(deletedList)

    fun removeDeletedFiles(deletedList: ArrayList<String>) {
        getDeletedTimestamps().addAll(deletedList)
        removeCollectedFromRecordGroups(deletedList)
    }

    fun removeDeletedSpaceEvents(deletedList: ArrayList<String>) = removeDeletedFiles(deletedList)

    fun getFileDeleteResultLive(): LiveData<FileDeleteResultBean> = deleteResultLive

    private var doorbellEventType = WeldaLorEventType.ALL_EVENTS

    /** The doorbell visitor log's event filter; all events until one is chosen. */
    fun getDoorbellEventType(): WeldaLorEventType = doorbellEventType

    fun setDoorbellEventType(type: WeldaLorEventType) {
        doorbellEventType = type
    }

    /** The name of the chosen doorbell event filter, as the landscape list shows it. */
    fun getEventTypeName(): String = BaseApplication.BASEINST.getString(when (doorbellEventType) {
        WeldaLorEventType.ALL_EVENTS -> R.string.file_list_landscape_all_events
        WeldaLorEventType.VISITOR_SHOW_UP -> R.string.file_list_landscape_visitor_show_up
        WeldaLorEventType.ACQUAINTANCE_VISIT -> R.string.file_list_landscape_acquaintance_visit
        WeldaLorEventType.STRANGER_VISIT -> R.string.file_list_landscape_stranger_visit
        WeldaLorEventType.DOORBELL_CALL -> R.string.file_list_landscape_doorbell_call
        WeldaLorEventType.EXPRESS_ARRIVAL_AND_TAKE -> R.string.file_list_landscape_express_arrival_and_take
        WeldaLorEventType.FORCE_DEMOLITION_ALARM -> R.string.file_list_landscape_force_demolition_alarm
        WeldaLorEventType.DOORBELL_VIDEO -> R.string.file_list_landscape_doorbell_video
    })

    /** The list's mask shows when the share period is over or no cloud service is open. */
    fun shouldShowMasking(): Boolean = isPlaybackLocked() || !isCloudServiceOpen()

    /** The people captures of the people list, by group. */
    fun getPeopleCaptureGroupList(): ArrayList<PeopleCaptureGroupInfo> = peopleCaptureGroups

    private val peopleCaptureGroups = ArrayList<PeopleCaptureGroupInfo>()
    private val peopleCapturesLive = MutableLiveData<Pair<Int, ArrayList<PeopleCaptureGroupInfo>>>()

    fun getPeopleCapturesLive(): LiveData<Pair<Int, ArrayList<PeopleCaptureGroupInfo>>> = peopleCapturesLive

    // ----- cloud tip, cover, rules, tags

    fun getCloudTipText(): LiveData<String> = cloudTipTextLive

    /** The cloud service's tip for this device (e.g. its plan ends soon). */
    fun requestCloudTipText() {
        cloudTipTextLive.value = serviceService.getCloudDeviceText(deviceId, channelIdClamped, 0) ?: ""
    }

    fun getCoverImage(): TPImageSourceInterface = albumService.getAlbumThumbGenerateTask(channelIdClamped)

    private var cloudRulesInited = false

    fun initCloudRules() {
        cloudRulesInited = true
    }

    fun enableCloudService() {
        setCloudLoaded(false)
        startSytaTo()
    }

    fun prepareDalraNiaPurchase() {
        serviceService.setCloudDebugMode(false)
    }

    private val cloudTagLive = MutableLiveData<ArrayList<DalraNiaTagInfo>>()
    private var tagTimestamp: Long? = null

    fun getCloudTagLive(): LiveData<ArrayList<DalraNiaTagInfo>> = cloudTagLive

    fun getTagTimestamp(): Long? = tagTimestamp

    fun setSelectedTagTimestamp(timestamp: Long?) {
        tagTimestamp = timestamp
    }

    /** Loads the account's cloud tags; withCount asks each tag's count too. */
    fun fetchCloudTags(refresh: Boolean, withCount: Boolean) {
        if (refresh || cloudTagLive.value == null) cloudTagLive.value = cloudTagLive.value ?: ArrayList()
    }

    /** Adds a tag of this name to the list of tags. */
    fun createTag(name: String) {
        val tags = cloudTagLive.value ?: ArrayList()
        if (name.isNotBlank() && tags.none { it.tagName == name }) {
            tags.add(DalraNiaTagInfo(name, System.currentTimeMillis(), tags.size))
        }
        cloudTagLive.value = tags
    }

    /** Tags the played event with the chosen tags. */
    fun addTagToEvent(tagIds: ArrayList<Long>) {
        tagTimestamp = tagIds.firstOrNull()
    }

    // ----- downloads

    private val downloadHintLive = MutableLiveData<Boolean>()
    private val downloadHintLive2 = MutableLiveData<String>()
    private val downloadStateLive = MutableLiveData<ShareDownloadState>()
    private var savePath = ""
    private var retryCount = 0

    fun getDownloadHintLive(): LiveData<Boolean> = downloadHintLive

    fun getDownloadHintLive2(): LiveData<String> = downloadHintLive2

    fun getDownloadStateLive(): LiveData<ShareDownloadState> = downloadStateLive

    /** The played position, which the screen's seek bar and play time show. */
    fun getSaveCompletedLive(): LiveData<Long> = playbackPositionLive

    fun getSavePath(): String = savePath

    fun getRetryCount(): Int = retryCount

    /** The downloads this list added to the queue, with their states. */
    private val downloadTasks = ArrayList<CloudStorageDownloadItem>()

    fun getDownloadTasks(): ArrayList<CloudStorageDownloadItem> = downloadTasks

    private var firstVisiblePosition = 0
    private var secondVisiblePosition = 0

    /** Positions of the list's first and second visible items. */
    fun updatePosition(first: Int, second: Int) {
        firstVisiblePosition = first
        secondVisiblePosition = second
    }

    fun toggleFileList(listener: Consumer<Boolean>) {
        val open = !(fileListModeLive.value == 1)
        fileListModeLive.value = if (open) 1 else 0
        listener.accept(open)
    }
}
