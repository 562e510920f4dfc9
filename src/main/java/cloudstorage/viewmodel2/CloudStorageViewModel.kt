/*
 * Backs a cloud storage playback screen. It loads a chosen day's events as 24 parallel hourly
 * requests, or a year of pet highlights or time miniatures as 12 parallel monthly requests, and
 * builds the grouped list in PlaybackDataCache once every slot has answered. After each event
 * load, rebuildFilteredLists sorts the events into people, motion, pet and security lists and
 * groups the ones the four filters select. getSubRecordList picks the groups for the current
 * playback type (0, 3 or 5). Each request family keeps its own job map, per-slot result map and
 * answer counter, and starting it again cancels and clears all three first.
 */
package cloudstorage.viewmodel2

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.LongSparseArray
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRuleInfoBean
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean
import com.jaltatia.filelistplaybackimpl.bean.GetCloudTimeMiniatureReq
import com.jaltatia.filelistplaybackimpl.bean.GetCloudTimeMiniatureStatusResponse
import com.jaltatia.filelistplaybackimpl.bean.GetDevPetDetReq
import com.jaltatia.filelistplaybackimpl.bean.GetDevPetDetStatusResponse
import com.jaltatia.filelistplaybackimpl.bean.GetDevPetDetSupportResponse
import com.jaltatia.filelistplaybackimpl.bean.GetEventCalendarReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventCalendarResponse
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightListReq
import com.jaltatia.filelistplaybackimpl.bean.GetTimeMiniatureListReq
import com.jaltatia.filelistplaybackimpl.bean.GetTimeMiniatureResponse
import com.jaltatia.filelistplaybackimpl.bean.GetVideoEventBitmapByTypeReq
import com.jaltatia.filelistplaybackimpl.bean.GetVideoEventBitmapByTypeResponse
import com.jaltatia.filelistplaybackimpl.bean.ThresholdConfig
import com.jaltatia.filelistplaybackimpl.bean.VideoBitmap
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import pridetor.CloudStoragePlaybackViewModel
import app.utils.CommonHelper
import app.obrazo.CloudStorageManager
import app.playback.timeline.HighlightType
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import metrics.TimedRecord
import playback.cache.PlaybackDataCache
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * The state lives in SparseArrays and plain fields that the request callbacks change in place.
 * MutableLiveData.value is set directly in many callbacks, which works only on the main thread,
 * while bitmap results use postValue.
 */
open class CloudStorageViewModel : CloudStoragePlaybackViewModel() {

    /**
     * Holds the running job for each hour, keyed 0–23. requestHourEvents puts a job after
     * launching it, and its callbacks remove it. cancelRequests cancels and clears every job when
     * one hour fails or the day restarts.
     */
    private var hourRequestJobs = SparseArray<Job>(24)
    /**
     * Running month requests for highlights, keyed by month index 0–11; they are used the same way
     * as the hour jobs.
     */
    private var highlightRequestJobs = SparseArray<Job>(12)
    private var timeMiniatureRequestJobs = SparseArray<Job>(12)
    /**
     * Collects events by hour across pages. An hour gets an entry only when some page returned
     * events, so empty hours produce no group. SparseArray keeps its keys sorted, so the finished
     * groups come out in hour order.
     */
    private var hourEventMap = SparseArray<ArrayList<CloudStorageEvent>>(24)
    /**
     * Stores each month's highlights under month index + 1 (1–12), so the key can be formatted as
     * the month number. An answer replaces the month's entry and does not append to it.
     */
    private var highlightEventMap = SparseArray<ArrayList<CloudStorageEvent>>(12)
    private var timeMiniatureEventMap = SparseArray<ArrayList<CloudStorageEvent>>(12)
    /**
     * Counts hours whose last page came back with code 0. Only reaching exactly 24 builds the
     * day's groups. An hour that errors or has an unreadable response is not counted.
     */
    private var hourRequestCount = 0
    /**
     * Same as hourRequestCount, for the 12 highlight months. An empty month still counts.
     */
    private var highlightMonthCount = 0
    private var timeMiniatureMonthCount = 0
    /**
     * Timing record that startSytaTo creates. finishTracker reports it once and sets it to null,
     * so later failures or completions for the same load report nothing.
     */
    private var eventListTracker: TimedRecord? = null
    /**
     * True while the highlight list shows the current year. switchYear flips it and requests the
     * year it now points to. isDisplayHourViewComputed and getRecordHint read it.
     */
    private var isHighlightCurrentYear = true
    private var isTimeMiniatureCurrentYear = true
    /**
     * updateRuleTip sets it from the day's totals. shouldShowRuleTip can only clear it.
     */
    private var ruleTipVisible = false
    /**
     * Replaced by loadSmartRuleConfig on success. Each getter treats a null threshold as 0.
     */
    private var thresholdConfig: ThresholdConfig = ThresholdConfig()
    /**
     * Last time the rules were set, read from SPUtils in loadRuleSettings. shouldShowRuleTip
     * compares it for equality with today's start.
     */
    private var lastRuleSetTime: Long = 0L
    /**
     * loadRuleInfo sets this and sensitivity. Together they hide the rule tip for a human tag rule
     * at middle or low sensitivity.
     */
    private var isHumanTagRule = false
    private var sensitivity = ""
    /**
     * Hint texts built by updateRecordTotals: this year's in firstRecordHint and last year's in
     * lastRecordHint.
     */
    private var firstRecordHint = ""
    private var lastRecordHint = ""
    /**
     * When true, the finished group lists go to processSelection with false as the second argument
     * instead of true.
     */
    private var refreshPending = false

    init {
        // A new model starts in playback type 0, the event mode of applyScreenMode.
        playbackType = 0
    }

    /**
     * The four event lists are rebuilt as new ArrayLists by rebuildFilteredLists from
     * PlaybackDataCache.cloudRecordGroups. One event can sit in several of them.
     */
    private var humanEvents = ArrayList<CloudStorageEvent>()
    private var motionEvents = ArrayList<CloudStorageEvent>()
    private var petEvents = ArrayList<CloudStorageEvent>()
    private var securityEvents = ArrayList<CloudStorageEvent>()
    /**
     * Groups of every event, returned when no filter is checked.
     */
    private var allEventGroups = ArrayList<CloudStorageRecordGroupInfo>()
    /**
     * Groups of the union of the checked lists. The cachedFilter fields record the filter states
     * it was built for.
     */
    private var filteredEventGroups = ArrayList<CloudStorageRecordGroupInfo>()
    /**
     * getFilteredRecordGroups compares these with the live filter states to decide whether
     * filteredEventGroups can be reused.
     */
    private var cachedFilterOne = false
    private var cachedFilterTwo = false
    private var cachedFilterThree = false
    private var cachedFilterFour = false
    /**
     * Bitmaps keyed by event timestamp, filled by requestVideoBitmap. getVideoBitmapCache hands
     * out this same instance.
     */
    private val videoBitmapCache = LongSparseArray<VideoBitmap>()
    private val filterOneState = MutableLiveData<Boolean>(false)
    private val filterTwoState = MutableLiveData<Boolean>(false)
    private val filterThreeState = MutableLiveData<Boolean>(false)
    private val filterFourState = MutableLiveData<Boolean>(false)
    /**
     * Carries the timestamp whose bitmap is ready. It uses postValue, so a callback on any thread
     * may signal. Two quick posts can reach observers as only the last one.
     */
    private val bitmapLoadedSignal = MutableLiveData<Long>()
    /**
     * Set true by isHumanEvent on the first human event and stored under a per-device key.
     * setDeviceInfo reads the stored value back.
     */
    private var humanTagState = MutableLiveData<Boolean>(false)
    private var motionState = MutableLiveData<Boolean>(false)
    private var petDetectState = MutableLiveData<Boolean>(false)
    private var consecutiveState = MutableLiveData<Boolean>(false)
    /**
     * True when the newest highlight starts before the start that ignoreTimeInAMonth gives for
     * month 0 of the current year. That is the same start requestHighlightList uses for its first
     * month.
     */
    private var hasEarlierHighlightState = MutableLiveData<Boolean>(false)
    private var hasEarlierTimeMiniatureState = MutableLiveData<Boolean>(false)

    /**
     * A missing threshold reads as 0.
     */
    fun getSlideCountThreshold(): Int = thresholdConfig.slideCountThreshold ?: 0

    /**
     * Goes through every event of every cached group. It is run at the start of each
     * rebuildFilteredLists.
     */
    @SuppressLint("NewApi")
    fun markConsecutiveEvents() {
        // Reads the day's event groups whatever mode is shown, so highlight and time miniature
        // lists never affect this flag.
        val events = PlaybackDataCache.cloudRecordGroups.flatMap { it.itemInfos }
        for (event in events) {
            // This can only switch the flag on. Removing every consecutive event does not clear
            // it.
            // An event without a meta map carries no flag.
            if (event.mMetaMap?.get("isConsecutive") == "true") {
                consecutiveState.value = true
            }
        }
    }

    fun getSlideDurationThreshold(): Long = thresholdConfig.slideDurationThreshold ?: 0L

    /**
     * In play mode 0, for a device shared from VMS, the status is published only after the
     * checkShareFromVms callback. A result of 0 publishes it unchanged. Any other result
     * overwrites channelStatus with 5 and channelFinishReason with 11, publishes that, and stops
     * playback. All other cases publish at once.
     */
    fun updatePlayingStatus(status: IPCAppBaseConstants.PlayerAllStatus?) {
        if (getPlayMode() == 0 && deviceInfo.isShareFromVMS()) {
            checkShareFromVms { result: Int ->
                if (result == 0) {
                    getPlayerStatusLive().value = status
                } else {
                    // A null status stays null through the safe calls, and observers then receive
                    // null.
                    status?.channelStatus = 5
                    status?.channelFinishReason = 11
                    getPlayerStatusLive().value = status
                    stopPlayback()
                }
            }
        } else {
            getPlayerStatusLive().value = status
        }
    }

    fun getBitmapLoadedLive(): LiveData<Long> = bitmapLoadedSignal

    /**
     * 是否显示首次/最后录制 tip
     * @return boolean TRUE => 显示
     */
    fun shouldShowRuleTip(): Boolean {
        // Worked case: with one earlier close and a stored last close time equal to today's start,
        // isClosed is true. The method then clears ruleTipVisible and returns false.
        val today = getTodayStartTime()
        // 用户点击关闭按钮的次数
        val closeCount = SPUtils.getInt(
            BaseApplication.BASEINST,
            String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_close_number", deviceId),
            0
        )
        // After two or more closes, the tip stays closed while today's start is before the stored
        // ..._after_7days time. With fewer closes, it stays closed only when the stored last close
        // time equals today's start exactly.
        val isClosed = if (closeCount >= 2) {
            today < SPUtils.getLong(
                BaseApplication.BASEINST,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_close_time_after_7days", deviceId),
                0L
            )
        } else {
            today == SPUtils.getLong(
                BaseApplication.BASEINST,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_close_time", deviceId),
                0L
            )
        }
        // The tip is also hidden on the day the rules were last set, because lastRuleSetTime must
        // equal today's start.
        val isStartDate = today == lastRuleSetTime || isClosed
        val isMiddleLowSensitivity = isHumanTagRule && (TextUtils.equals("middle", sensitivity) || TextUtils.equals(
            "low", sensitivity
        ))
        // This only ever clears the flag. A cleared flag stays false until updateRuleTip or
        // setRuleTipVisible sets it again.
        if (isStartDate || isMiddleLowSensitivity) {
            ruleTipVisible = false
        }
        return ruleTipVisible
    }

    /**
     * Returns the cache itself, so puts by callers are seen by getVideoBitmap and
     * requestVideoBitmap.
     */
    fun getVideoBitmapCache(): LongSparseArray<VideoBitmap> = videoBitmapCache

    fun getVideoBitmap(timestamp: Long): VideoBitmap? = videoBitmapCache.get(timestamp)

    fun hasMotionEvent(): Boolean = motionState.value ?: false

    /**
     * Mode 3 returns the highlight groups and mode 5 the time miniature groups. Any other mode
     * returns the filter-aware event groups. removeDeletedEvents uses the superclass version for
     * event mode instead of this override.
     */
    override fun getSubRecordList(): ArrayList<CloudStorageRecordGroupInfo> {
        return if (isPetHighlightMode()) getHighlightGroups()
        else if (isTimeMiniatureMode()) getTimeMiniatureGroups()
        else getFilteredRecordGroups()
    }

    fun hasConsecutiveEvent(): Boolean = consecutiveState.value ?: false

    fun isPetDetectOpen(): Boolean = petDetectState.value ?: false

    fun hasHumanTag(): Boolean = humanTagState.value ?: false

    override fun isTimelineSupported(): Boolean {
        // Devices for which deviceInfo.isOthers() is true get no timeline.
        return !deviceInfo.isOthers()
    }

    fun isMotionEvent(event: CloudStorageEvent): Boolean {
        // An event counts as motion when type 22 is in its type list.
        return event.eventTypeList.contains(22)
    }

    fun isFilterTwoEnabled(): Boolean = filterTwoState.value ?: false

    fun isStatusMatched(type: Int): Boolean {
        // For type 3, true only when petHighlightOpenState is exactly false; a null value gives
        // false. Type 5 reads timeMiniatureOpenState the same way. Every other type gives false.
        return when (type) {
            3 -> petHighlightOpenState.value == false
            5 -> timeMiniatureOpenState.value == false
            else -> false
        }
    }

    fun isRefreshPending(): Boolean = refreshPending

    /**
     * 事件是否为人形事件
     */
    fun isHumanEvent(event: CloudStorageEvent): Boolean {
        // Needs type 21 and a device that is not a smart lock. The first match while humanTagState
        // is false flips the state and writes the stored flag once. If the state is null it is not
        // updated, but the event still counts as human.
        var isHuman = false
        if (event.eventTypeList.contains(21) && !deviceInfo.isSmartLock()) {
            if (humanTagState.value == false) {
                humanTagState.value = true
                // The key uses channel -1, matching the key setDeviceInfo reads, so the flag
                // persists across sessions for the device.
                SPUtils.putBoolean(
                    BaseApplication.BASEINST, String.format(
                        "deviceID%s_channelID%d_has_cloud_record_with_human_tag",
                        deviceId,
                        -1
                    ), true
                )
            }
            isHuman = true
        }
        return isHuman
    }

    fun isFilterOneEnabled(): Boolean = filterOneState.value ?: false

    fun isSecurityEvent(event: CloudStorageEvent): Boolean {
        // An event counts as security when type 2 is in its type list.
        return event.eventTypeList.contains(2)
    }

    override fun removeCollectedFromRecordGroups(delList: ArrayList<String>) {
        super.removeCollectedFromRecordGroups(delList)
        // Rebuilds after the base removal so the split lists and groups no longer hold the removed
        // entries.
        rebuildFilteredLists()
    }

    fun isFilterFourEnabled(): Boolean = filterFourState.value ?: false

    override fun setEventFilters(filterOne: Boolean, filterTwo: Boolean, filterThree: Boolean, filterFour: Boolean) {
        // The four states are set before the rebuild, because buildFilteredGroups reads them. The
        // rebuild finishes before super runs, so the filtered groups already match.
        filterOneState.value = filterOne
        filterTwoState.value = filterTwo
        filterThreeState.value = filterThree
        filterFourState.value = filterFour
        rebuildFilteredLists()
        super.setEventFilters(filterOne, filterTwo, filterThree, filterFour)
    }

    fun isPetEvent(event: CloudStorageEvent): Boolean {
        // Uses the event's petDetected flag rather than a type code.
        return event.petDetected
    }

    override fun reqEventCalendar(year: Int, month: Int) {
        // Covers one whole month in GMT-by-time-zone calendars. month is zero-based as
        // Calendar.set takes it, so month 1 runs from day 1 to 28 or 29.
        val inquireStartCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val inquireEndCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        inquireStartCalendar.set(year, month, 1)
        // The last day is read from the start calendar after it was set to the month, so it is
        // that month's real length.
        inquireEndCalendar.set(year, month, inquireStartCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val simpleDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        val req = GetEventCalendarReq(
            deviceId,
            channelIdClamped,
            simpleDateFormat.format(inquireStartCalendar.time),
            simpleDateFormat.format(inquireEndCalendar.time),
            TPTimeUtils.getTimeZoneName()
        )
        // code 0 with a readable body replaces the date set. The code is published to the calendar
        // status for every response, including errors.
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            CalendarInquiry(req, this@CloudStorageViewModel)()
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetEventCalendarResponse::class.java)
                if (resp != null) {
                    // Clearing before addAll drops dates left from another month. A response that
                    // fails to parse keeps the old set.
                    getEventDateSet().clear()
                    getEventDateSet().addAll(resp.dateList)
                }
            }
            getCalendarStatusLive().value = code
        })
    }

    fun isFilterThreeEnabled(): Boolean = filterThreeState.value ?: false

    fun isPlayerRecording(): Boolean = player?.getPlayerStatus()?.recordStatus == 1

    fun isDisplayHourViewComputed(): Boolean {
        return when (getPlaybackTypeLive().value) {
            3 -> isHighlightCurrentYear
            5 -> isTimeMiniatureCurrentYear
            else -> false
        }
    }

    override fun deleteCloudEvents(timestamps: LongArray) {
        // The delete carries the highlight type of the current mode, checked in the order pet
        // highlight, time miniature, security bulletin, then none.
        val highlightType = if (isPetHighlightMode()) HighlightType.PET_HIGH_LIGHT
        else if (isTimeMiniatureMode()) HighlightType.TIME_MINIATURE
        else if (isSecurityBulletinMode()) HighlightType.SECURITY_BULLETIN
        else HighlightType.NO_HIGHT_LIGHT
        CloudStorageManager.reqDeleteCloudRecord(
            deviceId, channelIdClamped, highlightType, timestamps, viewModelScope
        ) { totalList: ArrayList<String>, failDeleteEvents: ArrayList<String>, errorCode: Int ->
            removeDeletedEvents(totalList, failDeleteEvents)
            // Local removal runs first, so observers of the result already see the updated lists.
            // failDeleteEvents.size gives the number that failed.
            getDeleteResultLive().value = FileDeleteResultBean(errorCode, failDeleteEvents.size, false)
        }
    }

    fun getHasMotionLive(): LiveData<Boolean> = motionState

    /**
     * Refuses the whole batch with -1 when the queued cloud items plus this batch exceed 50. With
     * 45 queued, 5 items pass but 6 are refused. Otherwise it queues every item, reports how many
     * were accepted and refused, and returns 0 even if none were accepted.
     */
    @SuppressLint("NewApi")
    override fun downloadCloudEvents(items: ArrayList<CloudStorageDownloadItem>, timestamp: Long): Int {
        if (TPDownloadManager.getCloudItemsNum() + items.size > 50) {
            return -1
        }
        var successCount = 0
        var failCount = 0
        // Each finished clip is saved to the album; the handlers share the batch's counters.
        val savedCount = Ref.IntRef()
        val otherCount = Ref.IntRef()
        for (item in items) {
            // getCloudType gives the task the current mode's type: 3, 5 or 0.
            val downloadItem = CSDownloadItem(
                deviceId, channelId, item.startTimeStamp, item.videoTimeStamp, item.encryptKey, item.baseUrl,
                item.coverImgpath, item.duration, item.fileSize, item.filePath, 1, getCloudType(), 0, 0L,
                item.buildExtraContent()
            )
            // A task the download queue took gets its id; -1 means it was not added.
            val taskId = TPDownloadManager.downloadCloudVideo(
                deviceId, channelId, deviceInfo.isDepositFromOthers(), getSecretKey() ?: "", downloadItem,
                DownloadCallbackHandler(savedCount, this, otherCount, items)
            )
            if (taskId >= 0) successCount++ else failCount++
        }
        // Called once, after the loop, with totals for the whole batch.
        onDownloadTasksAdded(successCount, failCount)
        return 0
    }

    fun getHumanTagLive(): LiveData<Boolean> = humanTagState

    override fun startSytaTo() {
        // Clears every event list and the cached day groups before the requests go out, so the
        // screen never mixes two days.
        PlaybackDataCache.cloudRecordGroups.clear()
        humanEvents.clear()
        motionEvents.clear()
        petEvents.clear()
        securityEvents.clear()
        allEventGroups.clear()
        filteredEventGroups.clear()
        // The old hour jobs are cancelled before the map and counter reset, so the new day counts
        // its 24 answers from zero.
        cancelRequests(hourRequestJobs)
        hourEventMap.clear()
        hourRequestCount = 0
        // Status 0 marks loading; 2 means done, 1 failed, and 3 is the special error case in
        // requestHourEvents.
        getLoadingStatusLive().value = 0
        val dayStart = TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis).timeInMillis
        // A new tracker replaces any earlier one without reporting it.
        eventListTracker = TimedRecord("Kernel.CloudStorageEventList")
        for (hour in 0 until 24) {
            // Hour h covers [dayStart + h·3,600,000, dayStart + (h+1)·3,600,000). For example,
            // hour 13 spans dayStart + 46,800,000 to dayStart + 50,400,000.
            val start = dayStart + hour * 3600000L
            requestHourEvents(hour, start, start + 3600000L)
        }
    }

    fun getConsecutiveLive(): LiveData<Boolean> = consecutiveState

    fun getPetEnabledLive(): LiveData<Boolean> = petDetectState

    /**
     * The pet highlight and time-lapse lists span a year range (this year or the last) instead of
     * a calendar day; switchYear moves between the two.
     */
    fun isRangeMode(): Boolean = isPetHighlightMode() || isTimeMiniatureMode()

    /**
     * 在今年与去年之间切换
     */
    fun switchYear() {
        // The flag flips first and the request gets its negation. Going from this year (true) to
        // false asks for last year, and back again asks for this year. Other modes do nothing.
        if (isPetHighlightMode()) {
            isHighlightCurrentYear = !isHighlightCurrentYear
            requestHighlightList(!isHighlightCurrentYear)
        } else if (isTimeMiniatureMode()) {
            isTimeMiniatureCurrentYear = !isTimeMiniatureCurrentYear
            requestTimeMiniatureList(!isTimeMiniatureCurrentYear)
        }
    }

    /**
     * Asks for up to 20 events from timeFrom to timeTo and follows nextTimestamp for further pages
     * within the hour. When the 24th hour completes, it builds the day's groups. The same function
     * runs for every page, and each page re-registers its job under the hour.
     */
    @SuppressLint("NewApi")
    fun requestHourEvents(hour: Int, timeFrom: Long, timeTo: Long) {
        val req = GetEventListByPageReq(deviceId, channelIdClamped, timeFrom.toString(), timeTo.toString(), 20, null)
        val job = RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            EventListRequest(req, this@CloudStorageViewModel)()
        }, success = { (code, json) ->
            hourRequestJobs.remove(hour)
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetEventListByPageResponse::class.java)
                if (resp != null) {
                    if (resp.eventList.isNotEmpty()) {
                        // get with a default appends to the pages already stored for this hour.
                        val hourList = hourEventMap.get(hour, ArrayList())
                        hourList.addAll(resp.eventList)
                        hourEventMap.put(hour, hourList)
                    }
                    val next = resp.nextTimestamp.toLong()
                    TPLog.d(TAG, "get EventList hour($hour), nextTime: ${resp.nextTimestamp}")
                    // 一页已满且游标仍在本小时内时，继续分页查询
                    if (resp.eventList.size >= 20 && next != 0L && next < timeTo) {
                        // For example, an hour with 45 events takes pages of 20, 20 and 5. Only
                        // the short third page stops the paging and adds 1 to hourRequestCount.
                        requestHourEvents(hour, next, timeTo)
                        // Returning here keeps an unfinished hour from being counted.
                        return@executeRequestWithScope
                    }
                    hourRequestCount++
                    TPLog.d(TAG, "get EventList hour($hour)")
                    // 全部小时的数据已返回
                    if (hourRequestCount == 24) {
                        TPLog.d(TAG, "reqEventList finish")
                        // One group per hour that has events, labelled by formatting the hour
                        // number into the filelist_fragment_file_count string.
                        val tieredGroups = ArrayList<CloudStorageRecordGroupInfo>()
                        var hourTotal = 0
                        for (i in 0 until hourEventMap.size()) {
                            val h = hourEventMap.keyAt(i)
                            val hourList = hourEventMap.valueAt(i)
                            hourTotal += hourList.size
                            val spansFormat = String.format(
                                Locale.getDefault(),
                                BaseApplication.BASEINST.getString(R.string.filelist_fragment_file_count), h
                            )
                            tieredGroups.add(CloudStorageRecordGroupInfo(spansFormat, hourList))
                        }
                        // Reports the total number of events over all hours before the tracker is
                        // dropped.
                        finishTracker(0, hourTotal)
                        PlaybackDataCache.cloudRecordGroups = tieredGroups
                        // Must follow the cache assignment, because rebuildFilteredLists reads
                        // PlaybackDataCache.cloudRecordGroups.
                        rebuildFilteredLists()
                        recordListChanged.value = true
                        refreshLiveData()
                        // Outside event mode the day's data is still cached and filtered, but
                        // selection and loading status are left alone.
                        if (isCloudEventMode()) {
                            if (!isCloudLoaded()) {
                                setCloudLoaded(true)
                                // The first completed load is copied into originalRecordGroups.
                                // The copy is a new list holding the same group objects.
                                PlaybackDataCache.originalRecordGroups = ArrayList(tieredGroups)
                            }
                            processSelection(tieredGroups, !isRefreshPending())
                            getLoadingStatusLive().value = 2
                        }
                    }
                } else {
                    // A response that does not parse fails the load and reports -1. This hour is
                    // not counted, and the other hours' jobs keep running.
                    getLoadingStatusLive().value = 1
                    finishTracker(-1)
                }
            } else {
                TPLog.d(TAG, "reqEventList failed, hour($hour), err($code)")
                // An error code from any hour cancels all remaining hours.
                cancelRequests(hourRequestJobs)
                // Code -82423 sets status 3 without a toast. Every other code sets status 1 and
                // shows the network error text.
                if (code == -82423) {
                    getLoadingStatusLive().value = 3
                } else {
                    getLoadingStatusLive().value = 1
                    showToast(message = TPNetworkContext.getErrorMessage(code))
                }
                finishTracker(code)
            }
        }, fail = {
            hourRequestJobs.remove(hour)
            getLoadingStatusLive().value = 1
            finishTracker(-1)
        })
        // Stored after the launch call returns. A paging call puts its new job under the same
        // hour.
        hourRequestJobs.put(hour, job)
    }

    /**
     * Works on any of the three job maps. It cancels each job, then empties the map so the
     * SparseArray can be reused.
     */
    @SuppressLint("NewApi")
    fun cancelRequests(jobMap: SparseArray<Job>) {
        for (i in 0 until jobMap.size()) {
            jobMap.keyAt(i)
            jobMap.valueAt(i).cancel()
        }
        jobMap.clear()
    }

    /**
     * Asks for a single-entry highlight page spanning from timestamp 1 to now. Any code 0 response
     * then goes on to requestDevPetStatus, whether or not a highlight came back.
     */
    fun requestPetHighlight() {
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            val req = GetHighlightListReq(deviceId, channelIdClamped, "1", System.currentTimeMillis().toString(), 1)
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/petDetect/v1/",
                "getHighlightListByPage",
                req,
                "service.bizCloud",
                false,
                getSecretKey()
            )
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetHighlightResponse::class.java)
                if (resp?.eventList?.isNotEmpty() == true) {
                    // A missing start time reads as 0, which counts as earlier than this year's
                    // range.
                    val evtStartTime = resp.eventList?.firstOrNull()?.startTimeStamp ?: 0L
                    updateRecordTotals()
                    hasEarlierHighlightState.value = evtStartTime <
                        TPTimeUtils.ignoreTimeInAMonth(calendar.timeInMillis, 0, false).timeInMillis
                    // Support is set to true only while still unset, so a false from
                    // requestDevPetSupport is not overwritten.
                    if (getPetHighlightSupportLive().value == null) {
                        getPetHighlightSupportLive().value = true
                    }
                }
                requestDevPetStatus()
            }
        })
    }

    override fun onStopSytaTo() {}

    /**
     * On success a null bean is replaced by a default ThresholdConfig, so thresholds fall back to
     * 0. On failure the code goes into lastErrorCode, which loadRuleSettings checks after its
     * supervisorScope.
     */
    fun loadSmartRuleConfig(scope: CoroutineScope) {
        val systemVersion = CommonHelper.getOsVersionText()
        CloudStorageManager.cloudReqGetConfig(
            scope,
            systemVersion,
            TPAppsUtils.getAppVersionCode(BaseApplication.BASEINST),
            object : ResponseHandler<ThresholdConfig?> {
                override fun onResponse(code: Int, bean: ThresholdConfig?, error: String) {
                    if (code == 0) {
                        setThresholdConfig(bean ?: ThresholdConfig())
                    } else {
                        lastErrorCode = code
                    }
                }
            })
    }

    fun requestLatestTimeMiniature() {
        // Support is also marked from device info up front, before the request answers.
        if (deviceInfo.isSupportTimeMiniature()) {
            getTimeMiniatureSupportLive().value = true
        }
        // The list is queried with -1 for both ends and a page size of 1.
        val req = GetTimeMiniatureListReq(deviceId, channelIdClamped, "-1", "-1", 1)
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            TimeMiniatureListRequest(req, this@CloudStorageViewModel)()
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetTimeMiniatureResponse::class.java)
                val eventList = resp?.eventList
                if (eventList != null && eventList.isNotEmpty()) {
                    val startTimeStamp = eventList[0].startTimeStamp
                    updateRecordTotals()
                    hasEarlierTimeMiniatureState.value = startTimeStamp <
                        TPTimeUtils.ignoreTimeInAMonth(calendar.timeInMillis, 0, false).timeInMillis
                    if (getTimeMiniatureSupportLive().value == null) {
                        getTimeMiniatureSupportLive().value = true
                    }
                    // onTimeMiniatureFound runs only when at least one time miniature came back.
                    // The status request after it runs for any code 0.
                    onTimeMiniatureFound()
                }
                requestTimeMiniatureStatus()
            }
        })
    }

    override fun hasEarlierRecords(): Boolean {
        // Mode 3 reads the highlight flag and mode 5 the time miniature flag. Other modes and null
        // values give false.
        return when (getPlaybackTypeLive().value) {
            3 -> hasEarlierHighlightState.value ?: false
            5 -> hasEarlierTimeMiniatureState.value ?: false
            else -> false
        }
    }

    @SuppressLint("NewApi")
    fun removeDeletedEvents(totalList: ArrayList<String>, failDeleteEvents: ArrayList<String>) {
        // Subtracting the failures leaves the deleted ones. For example, total ["100","200"] with
        // fail ["200"] removes only the events starting at 100. This changes the caller's
        // totalList.
        totalList.removeAll(failDeleteEvents.toSet())
        val keys = HashSet<String>()
        keys.addAll(totalList)
        // Removes entries from the list of the current mode, so a delete made in one mode does not
        // touch the other modes' cached lists.
        val data = if (isPetHighlightMode()) getHighlightGroups()
        else if (isTimeMiniatureMode()) getTimeMiniatureGroups()
        else super.getSubRecordList()
        // The deleted timestamps are recorded before the lists change.
        getDeletedTimestamps().addAll(ArrayList(keys))
        val it = data.iterator()
        while (it.hasNext()) {
            val itemsIt = it.next().itemInfos.iterator()
            while (itemsIt.hasNext()) {
                if (keys.contains(itemsIt.next().startTimeStamp.toString())) {
                    itemsIt.remove()
                }
            }
        }

        // A second pass drops groups the first pass left empty, so no empty heading remains.
        val it2 = data.iterator()
        while (it2.hasNext()) {
            if (it2.next().itemInfos.isEmpty()) {
                it2.remove()
            }
        }
        // Rebuilds the split lists and groups from the day cache, then clears the selection.
        rebuildFilteredLists()
        resetSelection()
    }

    /**
     * Requests one month of highlights, up to 31 entries, with no paging. Every code 0 response
     * with a body counts the month. At 12 it builds month groups in key order, 1 to 12.
     */
    @SuppressLint("NewApi")
    fun requestHighlightMonth(index: Int, startTimestamp: Long, endTimestamp: Long) {
        val req = GetHighlightListReq(deviceId, channelIdClamped, startTimestamp.toString(), endTimestamp.toString(), 31)
        val job = RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            HighlightListRequest(req, this@CloudStorageViewModel)()
        }, success = { (code, json) ->
            highlightRequestJobs.remove(index)
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetHighlightResponse::class.java)
                if (resp != null) {
                    if (resp.eventList?.isNotEmpty() == true) {
                        // Stored under index + 1, so month index 0 is labelled 1.
                        highlightEventMap.put(index + 1, resp.eventList)
                    }
                    highlightMonthCount++
                    TPLog.d(TAG, "get HighlightList month($index)")
                    if (highlightMonthCount == 12) {
                        TPLog.d(TAG, "reqHighlight finish")
                        val tieredGroups = ArrayList<CloudStorageRecordGroupInfo>()
                        for (i in 0 until highlightEventMap.size()) {
                            val month = highlightEventMap.keyAt(i)
                            val eventList = highlightEventMap.valueAt(i)
                            // Each label comes from formatting the month number into the
                            // pager_page_activity_month string.
                            val monthFormat = String.format(
                                Locale.getDefault(),
                                BaseApplication.BASEINST.getString(R.string.pager_page_activity_month), month
                            )
                            tieredGroups.add(CloudStorageRecordGroupInfo(monthFormat, eventList))
                        }
                        PlaybackDataCache.highlightGroups = tieredGroups
                        // If the screen left pet highlight mode during the load, the groups are
                        // cached but selection and loading status stay as they are.
                        if (isPetHighlightMode()) {
                            if (!isCloudLoaded()) {
                                setCloudLoaded(true)
                                PlaybackDataCache.originalRecordGroups = ArrayList(tieredGroups)
                            }
                            processSelection(tieredGroups, !isRefreshPending())
                            getLoadingStatusLive().value = 2
                        }
                    }
                } else {
                    getLoadingStatusLive().value = 1
                }
            } else {
                TPLog.d(TAG, "reqHighlightList failed, month($index), err($code)")
                // An error in any month cancels the rest, and the load stops short of 12.
                cancelRequests(highlightRequestJobs)
                getLoadingStatusLive().value = 1
                showToast(message = TPNetworkContext.getErrorMessage(code))
            }
        }, fail = {
            cancelRequests(highlightRequestJobs)
            getLoadingStatusLive().value = 1
        })
        highlightRequestJobs.put(index, job)
    }

    /**
     * Removes, in place, the current groups' events whose start time string is in deleteList.
     * Unlike removeDeletedEvents, it keeps emptied groups and does not rebuild the filtered lists.
     */
    @SuppressLint("NewApi")
    fun removeEventsFromGroups(deleteList: ArrayList<String>) {
        val it = getCurrentRecordGroups().iterator()
        while (it.hasNext()) {
            val itemsIt = it.next().itemInfos.iterator()
            while (itemsIt.hasNext()) {
                if (deleteList.contains(itemsIt.next().startTimeStamp.toString())) {
                    itemsIt.remove()
                }
            }
        }
    }

    /**
     * A code 0 response sets timeMiniatureOpenState, with a null field read as false. Other codes
     * leave it unchanged.
     */
    fun requestTimeMiniatureStatus() {
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            val req = GetCloudTimeMiniatureReq(deviceId, channelIdClamped)
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/timeMiniature/v1/",
                "getTimeMiniatureSetting",
                req,
                "service.bizCloud",
                false,
                getSecretKey()
            )
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetCloudTimeMiniatureStatusResponse::class.java)
                if (resp != null) {
                    timeMiniatureOpenState.value = resp.isTimeMiniatureOpen ?: false
                }
            }
        })
    }

    fun loadRuleInfo(scope: CoroutineScope) {
        // On code 0 it stores the rule fields and marks the rule state enabled. Other codes change
        // nothing.
        CloudStorageManager.devReqGetCloudStorageRule(scope, deviceId, channelId, object : ResponseHandler<CloudStorageRuleInfoBean?> {
            override fun onResponse(code: Int, bean: CloudStorageRuleInfoBean?, error: String) {
                if (code == 0) {
                    // The human tag rule holds only when eventType equals this fixed string
                    // exactly; a null bean gives false.
                    setHumanTagRule("100000000000000000" == bean?.eventType)
                    setSensitivity(bean?.sensitivity ?: "")
                    getRuleEnabledState().value = true
                }
            }
        })
    }

    /**
     * Reads the device's pet detection state after requestPetHighlight has run.
     */
    fun requestDevPetStatus() {
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            val req = GetDevPetDetReq(deviceId, channelIdClamped)
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/petDetect/v1/",
                "getDetectStatus",
                req,
                "service.bizCloud",
                false,
                getSecretKey()
            )
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetDevPetDetStatusResponse::class.java)
                if (resp != null) {
                    petDetectState.value = resp.isDetectOpen
                    // Highlights count as open only when detection is also open.
                    petHighlightOpenState.value = resp.isDetectOpen && resp.isHighlightOpen
                }
            }
        })
    }

    /**
     * The order matters: consecutive events are marked first, then each list is filtered from the
     * flattened day cache. isHumanEvent may flip and store the human tag flag along the way.
     * allEventGroups is rebuilt before buildFilteredGroups, which reads the four fresh lists.
     */
    fun rebuildFilteredLists() {
        markConsecutiveEvents()
        val events = PlaybackDataCache.cloudRecordGroups.flatMap { it.itemInfos }
        humanEvents = events.filterTo(ArrayList()) { isHumanEvent(it) }
        motionEvents = events.filterTo(ArrayList()) { isMotionEvent(it) }
        motionState.value = motionEvents.isNotEmpty()
        petEvents = events.filterTo(ArrayList()) { isPetEvent(it) }
        securityEvents = events.filterTo(ArrayList()) { isSecurityEvent(it) }
        allEventGroups = buildRecordGroups(ArrayList(events))
        buildFilteredGroups()
    }

    /**
     * A device that supports pet detection goes on to requestPetHighlight. A missing body or an
     * unsupported device switches both pet detection and highlight support off. A non-zero code
     * changes nothing.
     */
    fun requestDevPetSupport() {
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            val req = GetDevPetDetReq(deviceId, channelIdClamped)
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/petDetect/v1/",
                "checkDeviceSupport",
                req,
                "service.bizCloud",
                false,
                getSecretKey()
            )
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetDevPetDetSupportResponse::class.java)
                if (resp != null && resp.isSupport) {
                    requestPetHighlight()
                    if (getPetHighlightSupportLive().value == null) {
                        getPetHighlightSupportLive().value = true
                    }
                } else {
                    petDetectState.value = false
                    getPetHighlightSupportLive().value = false
                }
            }
        })
    }

    /**
     * Only code 0 adds eventNum to the report. The tracker is cleared afterwards, so after
     * startSytaTo only the first call reports. For example, when two hours fail, only the first
     * hour's code is sent.
     */
    fun finishTracker(errorCode: Int, eventNum: Int = 0) {
        val meta: MutableMap<String, String> = HashMap()
        if (errorCode == 0) {
            meta["eventNum"] = eventNum.toString()
        }
        eventListTracker?.report(errorCode, meta)
        eventListTracker = null
    }

    /**
     * 加载所有月份的精彩录像
     * @param lastYear 是否查询去年
     */
    fun requestHighlightList(lastYear: Boolean) {
        // Clears results, jobs, map and counter before the 12 new requests, so answers for the
        // other year cannot be counted toward this load.
        PlaybackDataCache.highlightGroups.clear()
        cancelRequests(highlightRequestJobs)
        highlightEventMap.clear()
        highlightMonthCount = 0
        // Loading status changes only while pet highlight mode is shown, so a load started in
        // another mode does not touch the spinner.
        if (isPetHighlightMode()) {
            getLoadingStatusLive().value = 0
        }
        for (i in 0 until 12) {
            val start = TPTimeUtils.ignoreTimeInAMonth(calendar.timeInMillis, i, lastYear).timeInMillis
            // Month i runs from the start of month i to the start of month i + 1. Month 11 instead
            // ends 2,678,400,000 ms after its start, which is 31 × 86,400,000.
            val end = if (i != 11) {
                TPTimeUtils.ignoreTimeInAMonth(calendar.timeInMillis, i + 1, lastYear).timeInMillis
            } else {
                // 最后一个月：往后取 31 天
                start + 2678400000L
            }
            requestHighlightMonth(i, start, end)
        }
    }

    /**
     * Works like requestHighlightMonth for time miniatures. A missing event list fails the load
     * with status 1, while an empty list still counts as an answered month.
     */
    @SuppressLint("NewApi")
    fun requestTimeMiniatureMonth(index: Int, startTimestamp: Long, endTimestamp: Long) {
        val req = GetTimeMiniatureListReq(deviceId, channelIdClamped, startTimestamp.toString(), endTimestamp.toString(), 31)
        val job = RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            TimeMiniatureMonthRequest(req, this@CloudStorageViewModel)()
        }, success = { (code, json) ->
            timeMiniatureRequestJobs.remove(index)
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetTimeMiniatureResponse::class.java)
                val eventList = resp?.eventList
                if (eventList != null) {
                    if (eventList.isNotEmpty()) {
                        timeMiniatureEventMap.put(index + 1, eventList)
                    }
                    timeMiniatureMonthCount++
                    if (timeMiniatureMonthCount == 12) {
                        val tieredGroups = ArrayList<CloudStorageRecordGroupInfo>()
                        for (i in 0 until timeMiniatureEventMap.size()) {
                            val month = timeMiniatureEventMap.keyAt(i)
                            val events = timeMiniatureEventMap.valueAt(i)
                            val monthFormat = String.format(
                                Locale.getDefault(),
                                BaseApplication.BASEINST.getString(R.string.pager_page_activity_month), month
                            )
                            tieredGroups.add(CloudStorageRecordGroupInfo(monthFormat, events))
                        }
                        PlaybackDataCache.timeMiniatureGroups = tieredGroups
                        if (isTimeMiniatureMode()) {
                            if (!isCloudLoaded()) {
                                setCloudLoaded(true)
                                PlaybackDataCache.originalRecordGroups = ArrayList(tieredGroups)
                            }
                            processSelection(tieredGroups, !isRefreshPending())
                            getLoadingStatusLive().value = 2
                        }
                    }
                } else {
                    getLoadingStatusLive().value = 1
                }
            } else {
                TPLog.d(TAG, "reqTimeMiniatureList failed, month($index), err($code)")
                cancelRequests(timeMiniatureRequestJobs)
                getLoadingStatusLive().value = 1
                showToast(message = TPNetworkContext.getErrorMessage(code))
            }
        }, fail = {
            cancelRequests(timeMiniatureRequestJobs)
            getLoadingStatusLive().value = 1
        })
        timeMiniatureRequestJobs.put(index, job)
    }

    fun loadRuleSettings() {
        lastErrorCode = 0
        // Resetting lastErrorCode first keeps a code from an earlier load from raising a toast
        // now.
        lastRuleSetTime = SPUtils.getLong(
            BaseApplication.BASEINST,
            String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_set_time", deviceId),
            0L
        )
        viewModelScope.launch {
            // supervisorScope returns only after every child coroutine started in it has finished,
            // and one failing child does not cancel the others. The error check therefore sees the
            // final result.
            supervisorScope {
                RuleConfigUpdater(this@CloudStorageViewModel)(this)
            }
            if (lastErrorCode != 0) {
                showToast(message = TPNetworkContext.getErrorMessage(lastErrorCode))
            }
        }
    }

    /**
     * 加载所有月份的时光缩影
     * @param lastYear 是否查询去年
     */
    @JvmOverloads
    fun requestTimeMiniatureList(lastYear: Boolean = false) {
        // @JvmOverloads gives Java callers a no-argument version that loads the current year.
        PlaybackDataCache.timeMiniatureGroups.clear()
        cancelRequests(timeMiniatureRequestJobs)
        timeMiniatureEventMap.clear()
        timeMiniatureMonthCount = 0
        if (isTimeMiniatureMode()) {
            getLoadingStatusLive().value = 0
        }
        for (i in 0 until 12) {
            val start = TPTimeUtils.ignoreTimeInAMonth(calendar.timeInMillis, i, lastYear).timeInMillis
            val end = if (i != 11) {
                TPTimeUtils.ignoreTimeInAMonth(calendar.timeInMillis, i + 1, lastYear).timeInMillis
            } else {
                start + 2678400000L
            }
            // Passing end − 1 keeps each month's range from including the first millisecond of the
            // next month.
            requestTimeMiniatureMonth(i, start, end - 1L)
        }
    }

    fun getFilterTwoLive(): LiveData<Boolean> = filterTwoState

    fun requestVideoBitmap(timestamp: Long) {
        // Smart locks get no bitmap requests.
        if (deviceInfo.isSmartLock()) {
            return
        }
        // A cached bitmap is signalled at once, with no request.
        if (videoBitmapCache.get(timestamp) != null) {
            bitmapLoadedSignal.postValue(timestamp)
            return
        }
        // Asks only for type 21 bitmaps at this timestamp. The first bitmap in the list is cached;
        // an empty list caches nothing and sends no signal.
        val types = intArrayOf(21)
        val req = GetVideoEventBitmapByTypeReq(deviceId, channelIdClamped, timestamp.toString(), types)
        RequestExecutor.executeRequestWithScope(null, viewModelScope, request = {
            VideoEventBitmapRequest(req, this@CloudStorageViewModel)()
        }, success = { (code, json) ->
            if (code == 0) {
                val resp = TPGson.fromJson(json, GetVideoEventBitmapByTypeResponse::class.java)
                if (resp != null && resp.videoBitmapList.isNotEmpty()) {
                    getVideoBitmapCache().put(timestamp, resp.videoBitmapList[0])
                    bitmapLoadedSignal.postValue(timestamp)
                }
            }
        })
    }

    /**
     * With no filter checked, it resets the cached flags and returns all groups. Otherwise it
     * reuses filteredEventGroups when that list is non-empty and built for the same flags. For
     * example, checking only filter two builds the groups once, and the next call returns them. An
     * empty result is rebuilt on every call.
     */
    fun getFilteredRecordGroups(): ArrayList<CloudStorageRecordGroupInfo> {
        val filterOne = isFilterOneEnabled()
        val filterTwo = isFilterTwoEnabled()
        val filterThree = isFilterThreeEnabled()
        val filterFour = isFilterFourEnabled()
        if (!filterOne && !filterTwo && !filterThree && !filterFour) {
            cachedFilterOne = false
            cachedFilterTwo = false
            cachedFilterThree = false
            cachedFilterFour = false
            return allEventGroups
        }
        if (filteredEventGroups.isNotEmpty() && filterOne == cachedFilterOne && filterTwo == cachedFilterTwo
            && filterThree == cachedFilterThree && filterFour == cachedFilterFour
        ) {
            return filteredEventGroups
        }
        cachedFilterOne = filterOne
        cachedFilterTwo = filterTwo
        cachedFilterThree = filterThree
        cachedFilterFour = filterFour
        buildFilteredGroups()
        return filteredEventGroups
    }

    fun setRefreshPending(refreshPending: Boolean) {
        this.refreshPending = refreshPending
    }

    fun getFirstRecordHint(): String = firstRecordHint

    fun setPlayerVolume(mute: Boolean) {
        val mediaPlayer = player
        if (mediaPlayer != null && !mediaPlayer.isInStopStatus()) {
            // Muted maps to 0 and unmuted to 1. setVolume is called only when the player is
            // running and its volume differs.
            val volume = if (!mute) 1 else 0
            if (mediaPlayer.getPlayerStatus().playVolume != volume) {
                mediaPlayer.setVolume(volume.toFloat())
            }
        }
    }

    fun getLastRecordHint(): String = lastRecordHint

    fun setHourRequestCount(hourRequestCount: Int) {
        this.hourRequestCount = hourRequestCount
    }

    fun getHasEarlierHighlightLive(): LiveData<Boolean> = hasEarlierHighlightState

    /**
     * The tip shows when either the day's event duration or its event count exceeds its threshold.
     * With thresholds of 600 and 10, a day with duration 300 and 12 events shows it. Null
     * thresholds read as 0, so any event turns it on.
     */
    fun updateRuleTip() {
        ruleTipVisible = false
        if (getDayEventDuration() <= (thresholdConfig.dayEventDurationThreshold ?: 0L)
            && getDayEventCount() <= (thresholdConfig.dayEventCountThreshold ?: 0)
        ) {
            return
        }
        ruleTipVisible = true
    }

    override fun setDeviceInfo(cloudDeviceID: String, channelId: Int, funcType: Int) {
        // Runs after super so deviceInfo describes the new device. NVRs and smart locks keep the
        // current humanTagState instead of the stored flag.
        super.setDeviceInfo(cloudDeviceID, channelId, funcType)
        if (!deviceInfo.isNVR() && !deviceInfo.isSmartLock()) {
            humanTagState.value = SPUtils.getBoolean(
                BaseApplication.BASEINST, String.format(
                    "deviceID%s_channelID%d_has_cloud_record_with_human_tag",
                    cloudDeviceID,
                    -1
                ), false
            )
        }
    }

    fun getHasEarlierTimeMiniatureLive(): LiveData<Boolean> = hasEarlierTimeMiniatureState

    fun setRuleTipVisible(ruleTipVisible: Boolean) {
        this.ruleTipVisible = ruleTipVisible
    }

    fun getFilterOneLive(): LiveData<Boolean> = filterOneState

    fun setHumanTagRule(isHumanTagRule: Boolean) {
        this.isHumanTagRule = isHumanTagRule
    }

    fun getFilterFourLive(): LiveData<Boolean> = filterFourState

    fun setSensitivity(sensitivity: String) {
        this.sensitivity = sensitivity
    }

    fun getFilterThreeLive(): LiveData<Boolean> = filterThreeState

    fun setThresholdConfig(thresholdConfig: ThresholdConfig) {
        this.thresholdConfig = thresholdConfig
    }

    fun getHourRequestCount(): Int = hourRequestCount

    /**
     * The toggles only flip LiveData. getFilteredRecordGroups notices the change through its
     * cached flags, and refreshFilterState rebuilds the lists.
     */
    fun toggleFilterTwo() {
        val newState = !isFilterTwoEnabled()
        filterTwoState.value = newState
    }

    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        // Only channel status 1 marks playback started and goes through updatePlayingStatus with
        // its VMS share check. Every other status is published directly.
        if (playerAllStatus.channelStatus == 1) {
            playStarted.value = true
            updatePlayingStatus(playerAllStatus)
        } else {
            getPlayerStatusLive().value = playerAllStatus
        }
    }

    /**
     * Returns the live map, so changes made by callers affect the running hour requests.
     */
    fun getHourRequestJobs(): SparseArray<Job> = hourRequestJobs

    fun toggleFilterOne() {
        val newState = !isFilterOneEnabled()
        filterOneState.value = newState
    }

    fun getHourEventMap(): SparseArray<ArrayList<CloudStorageEvent>> = hourEventMap

    fun toggleFilterFour() {
        val newState = !isFilterFourEnabled()
        filterFourState.value = newState
    }

    fun getHighlightRequestJobs(): SparseArray<Job> = highlightRequestJobs

    fun toggleFilterThree() {
        val newState = !isFilterThreeEnabled()
        filterThreeState.value = newState
    }

    fun getTimeMiniatureRequestJobs(): SparseArray<Job> = timeMiniatureRequestJobs

    fun updateRecordTotals() {
        val year = getCurrentYear()
        // firstRecordHint uses the current year and lastRecordHint the year before. getRecordHint
        // picks between them.
        firstRecordHint = BaseApplication.BASEINST.getString(R.string.record_total, "$year")
        lastRecordHint = BaseApplication.BASEINST.getString(R.string.record_total, "${getCurrentYear() - 1}")
    }

    override fun getCloudType(): Int {
        // Matches the playback type numbers: 3 for pet highlights, 5 for time miniatures, 0
        // otherwise.
        return if (isPetHighlightMode()) 3 else if (isTimeMiniatureMode()) 5 else 0
    }

    /**
     * Outside modes 3 and 5, isDisplayHourViewComputed is false, so last year's hint is returned.
     */
    fun getRecordHint(): String = if (isDisplayHourViewComputed()) firstRecordHint else lastRecordHint

    /**
     * Joins the checked lists in filter order. distinct relies on the events' equals, so an event
     * that is both human and motion appears once when filters one and two are checked.
     */
    fun buildFilteredGroups() {
        val events = ArrayList<CloudStorageEvent>()
        if (isFilterOneEnabled()) {
            events.addAll(humanEvents)
        }
        if (isFilterTwoEnabled()) {
            events.addAll(motionEvents)
        }
        if (isFilterThreeEnabled()) {
            events.addAll(petEvents)
        }
        if (isFilterFourEnabled()) {
            events.addAll(securityEvents)
        }
        filteredEventGroups = buildRecordGroups(ArrayList(events.distinct()))
    }

    // ----- the screen's modes: 0 events, 3 pet highlights (download tab), 5 time miniatures (selection tab)

    fun getScreenMode(): MutableLiveData<Int> = getPlaybackTypeLive()

    /** Shows a mode and loads its records: the day's events, or this year's highlights or time miniatures. */
    fun applyScreenMode(mode: Int) {
        // The type is set before the request so the new mode's load starts from cleared state. Any
        // mode other than 3 or 5 reloads the day.
        getPlaybackTypeLive().value = mode
        when (mode) {
            3 -> requestHighlightList(false)
            5 -> requestTimeMiniatureList(false)
            else -> startSytaTo()
        }
    }

    fun isDownloadMode(): Boolean = isPetHighlightMode()

    fun isSelectionMode(): Boolean = isTimeMiniatureMode()

    /** Whether a range mode (3 or 5) has records to show. */
    fun isFilterEnabled(mode: Int): Boolean = when (mode) {
        // Support that is still unknown (null) counts as no records.
        3 -> getPetHighlightSupportLive().value ?: false
        5 -> getTimeMiniatureSupportLive().value ?: false
        else -> true
    }

    /** The event kinds checked in the filter: 1 people, 2 motion, 3 pets, 4 security. */
    fun getCheckedEventTypes(): ArrayList<Int> {
        // For example, filters two and four checked give [2, 4].
        val types = ArrayList<Int>()
        if (isFilterOneEnabled()) types.add(1)
        if (isFilterTwoEnabled()) types.add(2)
        if (isFilterThreeEnabled()) types.add(3)
        if (isFilterFourEnabled()) types.add(4)
        return types
    }

    fun hasCheckedFilter(): Boolean = getCheckedEventTypes().isNotEmpty()

    fun isFilterActive(): Boolean = hasCheckedFilter()

    /** Rebuilds the filtered lists from the filter states after another screen changed them. */
    fun refreshFilterState() {
        // Reads the current filter states and the day cache, so it also picks up toggles made
        // through toggleFilterOne to toggleFilterFour.
        rebuildFilteredLists()
    }

    /** The chosen day. */
    fun getSelectedTime(): Long = calendar.timeInMillis

    /**
     * Status 0 is set at the start of each load, so this is true while a load runs.
     */
    fun isLoadingMore(): Boolean = getLoadingStatusLive().value == 0

    /**
     * Shown only for the account's own devices, and only on a day with at least one event.
     */
    fun isAllDeleteVisible(): Boolean = !deviceInfo.isOthers() && getDayEventCount() > 0

    fun isPlaybackStarted(): Boolean = isPlaybackActive()

    fun isVideoShowing(): Boolean = player != null && isPlaybackActive()

    /** The played event is a picture (no video): its duration is 0. */
    fun isPictureRecord(): Boolean = getCurrentEventLiveData().value?.let { it.duration == 0 } ?: false

    /** Screens scrolled, and seconds of events passed, before the list asks to slide to the rule tip. */
    fun getRecordIndex(): Int = getSlideCountThreshold()

    fun getPlaybackTimeOffset(): Long = getSlideDurationThreshold()

    // ----- the rule check, once per screen

    private var cloudRuleChecked = false

    /**
     * True until markCloudRuleChecked runs, and only for devices that support cloud storage rules.
     * The flag is never reset within this model.
     */
    fun needCloudRuleCheck(): Boolean = !cloudRuleChecked && deviceInfo.isSupportCloudStorageRules()

    fun markCloudRuleChecked() {
        cloudRuleChecked = true
    }

    /** The cloud storage switch shows for the account's own devices whose cloud service is off. */
    fun shouldShowCloudStorageIcon(): Boolean = !deviceInfo.isOthers() && !isCloudServiceOpen()

    // ----- panels and lists the screen follows

    private val recordListChanged = MutableLiveData<Boolean>()
    /**
     * recordListChanged turns true when a day's hour batch completes, and playStarted when the
     * player reports channel status 1.
     */
    private val fileListChanged = MutableLiveData<Boolean>()
    private val playStarted = MutableLiveData<Boolean>()
    private val playRequested = MutableLiveData<Boolean>()
    private val downloadPanelShown = MutableLiveData<Boolean>()
    private val selectionPanelShown = MutableLiveData<Boolean>()

    fun getRecordListChanged(): LiveData<Boolean> = recordListChanged

    fun getFileListChanged(): LiveData<Boolean> = fileListChanged

    fun getPlayStarted(): LiveData<Boolean> = playStarted

    fun getPlayRequested(): LiveData<Boolean> = playRequested

    fun getDownloadPanelShown(): LiveData<Boolean> = downloadPanelShown

    fun getSelectionPanelShown(): LiveData<Boolean> = selectionPanelShown

    override fun playFromTime(time: Long) {
        // Raises the request flag before the base starts playback.
        playRequested.value = true
        super.playFromTime(time)
    }

    fun toggleExpandedView() {
        setVideoExpanded(!isExpanded())
    }

    // ----- back from the service page (request 15)

    private val pendingDeletes = ArrayList<Long>()

    /** Deletes the events whose delete waited for the service page. */
    fun resumeCloudDelete() {
        // Copies the ids into an array before clearing the list, so the delete still receives
        // them.
        if (pendingDeletes.isNotEmpty()) {
            deleteCloudEvents(pendingDeletes.toLongArray())
            pendingDeletes.clear()
        }
    }

    fun resumeSeek() {
        // Seeks to the current playback time, so playback resumes where it was.
        seekToTime(getPlaybackCurrentTime())
    }
}
