package pridetor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callbacks.RequestExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filelistplaybackimpl.bean.CheckSharePeriodReq
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.TPTimeUtils
import playback.cache.PlaybackDataCache
import java.util.Calendar
import java.util.Locale

/**
 * The cloud playback lists' view model (cloud recordings, faces, people, visitor log): the device
 * and channel, the chosen day, the day's record groups with the event being played and the events
 * the user selected, the list's display mode and the load, delete and calendar states the screens
 * observe.
 */
abstract class CloudStoragePlaybackViewModel : BaseViewModel2() {

    companion object {
        const val TAG = "CloudStoragePlaybackViewModel"
    }

    /** Which list this is: 0 cloud recordings, 1 faces, 2 people, 3 people captures, 5 visitor log. */
    var playbackType = 0

    /** Holds the error code of the last failed request a view model reports later. */
    var lastErrorCode = 0

    lateinit var deviceInfo: DeviceBean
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
        deviceInfo = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceID, channelId, funcType)
    }

    fun getDevice(): DeviceBean = deviceInfo

    /** The share ID a shared device's cloud requests carry; none for the account's own device. */
    fun getSecretKey(): String? =
        if (::deviceInfo.isInitialized && deviceInfo.isShareFromOthers) {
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

    fun getCurrentEventLiveData(): MutableLiveData<CloudStorageEvent?> = currentEventLive

    fun getSelectedEvents(): ArrayList<CloudStorageEvent> = selectedEvents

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
    fun processSelection(groups: ArrayList<CloudStorageRecordGroupInfo>, autoPlay: Boolean) {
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

    fun showToast(message: String?) {
        updateBaseUIState(showToastMsg = message)
    }

    // ----- playing, deleting, downloading

    open fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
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
}
