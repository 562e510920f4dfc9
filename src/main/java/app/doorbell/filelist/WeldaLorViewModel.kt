/*
 * Loads one day of doorbell logs for a device channel, filters them by the chosen event type, and
 * turns them into hour groups that the base playback view model shows, selects and plays. Control
 * runs from startSytaTo through requestEventListByTime (once per page) to filterByEventType,
 * updateWeldaLorList and processSelection, and the base's loading-status LiveData tracks progress.
 * State is shared through weldaLorList and the static lists in PlaybackDataCache, so a fresh load
 * clears them first. The class also deletes events and strips them from the held lists, requests
 * the month's event calendar, fetches one message by timestamp, and starts cloud downloads whose
 * counts are posted on the app bus.
 */
package app.doorbell.filelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.cloudsync.CSDownloadExtraContent
import app.cloudsync.DownloadProgressListener
import com.melsaro.ipc.R

import app.playback.timeline.HighlightType

import app.obrazo.CloudStorageManager
import app.obrazo.WeldaLorManager

import callbacks.RequestExecutor
import callbacks.ResponseHandler

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorBean
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventBean
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventType
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorResponse
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean
import com.jaltatia.filelistplaybackimpl.bean.GetEventCalendarReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventCalendarResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils

import pridetor.CloudStoragePlaybackViewModel

import java.text.DateFormat
import java.util.Calendar

import playback.cache.PlaybackDataCache

class WeldaLorViewModel() : CloudStoragePlaybackViewModel() {
    companion object

    /**
     * Resolved through ARouter by path on first access. The unchecked as cast throws if the route
     * resolves to null or to another type.
     */
    val devInfoService: DevInfoServiceForMsg by lazy {
        ARouter.getInstance()
            .build("/DevInfoManager/DevInfoForMsg").navigation() as DevInfoServiceForMsg
    }

    /**
     * Resolved lazily through ARouter like devInfoService; reqEventMessage is the only user shown.
     */
    val msgRepository: MessageService by lazy {
        ARouter.getInstance().build("/MessageManager/ServicePath").navigation() as MessageService
    }

    /**
     * Holds every page of the current day's logs, unfiltered. filterByEventType reads from it,
     * removeDeletedEvents removes from it, and startSytaTo empties it. Outside code can read it
     * but not replace it.
     */
    var weldaLorList: ArrayList<WeldaLorBean> = ArrayList()
        private set
    /**
     * Set to true at the end of every filterByEventType pass, including the one that ends a load.
     */
    private val loadFinished = MutableLiveData<Boolean>()
    /**
     * Written only in processSelection while showResultToast is true, as the inverse of
     * isSyncDisabled().
     */
    private val emptyState = MutableLiveData<Boolean>()
    /**
     * When true, processSelection posts a toast, and updateWeldaLorList passes autoPlay false to
     * processSelection.
     */
    var showResultToast: Boolean = false

    /**
     * Carries the response code and the loaded message from reqEventMessage; a null bean posts
     * nothing.
     */
    private val eventUpdateLiveData = MutableLiveData<Pair<Int, MessageBean>>()

    /**
     * Set through setSkipAutoPlay; when true, the selection made after a load does not auto play.
     */
    private var skipAutoLoad = false

    /**
     * Sets the base's playbackType before any load or download reads it.
     */
    init {
        playbackType = 5
    }

    fun getLoadFinishedLiveData(): LiveData<Boolean> {
        return loadFinished
    }

    fun getEventUpdate(): LiveData<Pair<Int, MessageBean>> {
        return eventUpdateLiveData
    }

    fun getEmptyStateLiveData(): LiveData<Boolean> {
        return emptyState
    }

    /** The logs show as a plain file list (the base's file-list mode 1) rather than on the timeline. */
    fun isFileListMode(): Boolean = getFileListMode().value == 1

    /**
     * The base handles the selection first. A toast follows only when showResultToast is set: the
     * empty-list tip when sync is disabled, otherwise the loading tip.
     */
    override fun processSelection(
        recordGroupList: ArrayList<CloudStorageRecordGroupInfo>,
        autoPlay: Boolean
    ) {
        super.processSelection(recordGroupList, autoPlay)
        if (showResultToast) {
            emptyState.value = !isSyncDisabled()
            if (isSyncDisabled()) {
                updateLoadingStatus(
                    toastText = BaseApplication.application.getString(R.string.play_list_empty_tip)
                )
            } else {
                updateLoadingStatus(toastText = BaseApplication.application.getString(R.string.local_media_loading_tip))
            }
        }
    }

    /**
     * Decides whether downloads go through downloadCloudItems (main plus sub streams) or
     * downloadDoorbellItems, and whether the first load rebuilds cloudStorageEvents.
     */
    override fun isSyncPlayEnabled(): Boolean {
        return deviceInfo.isDoorbellDualDevice()
    }

    /**
     * True only after a successful load (status 2) that left at least one listed event, with the
     * video of every listed event hidden.
     */
    override fun isPlaybackLocked(): Boolean {
        return getLoadingStatusLive().value == 2
                && isAllEventsHidden()
    }

    /**
     * Passed in the main-stream CSDownloadItem slot where sub streams pass 4.
     */
    fun getCloudMaxRecords(): Int {
        return 0
    }

    /**
     * Maps a filter type to the event-type strings found in a log's eventList.
     * EXPRESS_ARRIVAL_AND_TAKE matches either of two strings; any other type matches only its own
     * type string.
     */
    private fun getEventTypeNames(weldaLorEventType: WeldaLorEventType): ArrayList<String> {
        return if (weldaLorEventType == WeldaLorEventType.EXPRESS_ARRIVAL_AND_TAKE) {
            arrayListOf("EXPRESS_ARRIVAL", "EXPRESS_PICKED_UP")
        } else arrayListOf(weldaLorEventType.type)
    }

    /**
     * Also sets onlyValid in the log request and adds the supportHiddenVideo flag to the calendar
     * request.
     */
    fun isSytaToEnabled(): Boolean {
        return !deviceInfo.isOthers()
    }

    override fun isTimelineSupported(): Boolean {
        return !deviceInfo.isOthers()
    }

    override fun startSytaTo() {
        PlaybackDataCache.weldaLorGroups.clear()
        PlaybackDataCache.cloudRecordGroups.clear()
        weldaLorList.clear()

        // Status 0 marks a load in progress until notifyEventListResult sets 2, 3 or 1.
        getLoadingStatusLive().value = 0
        val startTime = TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis).timeInMillis
        // Pages append to weldaLorList, so it and both caches are cleared first. The range
        // covers the whole selected day: a start at midnight gives an end of start + 86_399_999
        // ms, the last millisecond before the next day.
        requestEventListByTime(startTime, startTime + 86400000L - 1)
    }

    /**
     * Does nothing, so page requests already sent keep running and still update the lists.
     */
    override fun onStopSytaTo() {
    }

    /**
     * Toggles the collection state of the first cached log whose timestamp equals miniTimestamp
     * exactly. If no log matches, nothing changes.
     */
    fun onDateChanged(miniTimestamp: Long) {
        var currentItem: WeldaLorBean? = null
        val timeList = ArrayList<WeldaLorBean>()
        PlaybackDataCache.weldaLorGroups.forEach { item ->
            timeList.addAll(item.itemInfos)
        }

        for (timeBean in timeList) {
            if (timeBean.timestamp == miniTimestamp) {
                currentItem = timeBean
                break
            }
        }
        currentItem?.changeCollectState()
    }

    /**
     * delList holds timestamps as strings, so each log's timestamp is compared through toString().
     * Only logs that are still collected are toggled, so uncollected ones are not flipped back on.
     */
    override fun removeCollectedFromRecordGroups(delList: ArrayList<String>) {
        super.removeCollectedFromRecordGroups(delList)
        val timeList = ArrayList<WeldaLorBean>()
        PlaybackDataCache.weldaLorGroups.forEach { item ->
            timeList.addAll(item.itemInfos)
        }
        //已删除的事件如果处于收藏状态，同步取消收藏
        for (timeBean in timeList) {
            if (delList.contains(timeBean.timestamp.toString()) && timeBean.collectionStatus) {
                timeBean.changeCollectState()
            }
        }
    }

    /**
     * Deletion goes through the cloud-record request; its callback updates the lists.
     */
    override fun deleteCloudEvents(timestamps: LongArray) {
        reqDeleteEvents(timestamps)
    }

    /**
     * Walks all listed events in order, remembering the previous one. At the first event that
     * starts after the playing time, it returns whichever is nearer: the previous event (gap from
     * its end) or this one (gap to its start). Example: previous ends at 1000, playing 1500, next
     * starts 1800, so the gaps are 500 and 300 and the next event wins; had the next started at
     * 2200, the gap of 700 would return the previous one. A tie returns the later event. If no
     * event starts after the playing time, the result is null.
     */
    override fun findEventInHour(
        timeInHour: String,
        currentPlayingTimeMill: Long
    ): CloudStorageEvent? {
        var lastItem: CloudStorageEvent? = null
        var currentItem: CloudStorageEvent?
        val dataList = this.getSubRecordList()
        // The list and its first group must be non-empty, because first() is called on both. When
        // the very first event already starts after the playing time, delt is negative, so that
        // first event is returned either way.
        lastItem = dataList.first().itemInfos.first()
        var delt = currentPlayingTimeMill - lastItem.endTimeStamp

        val timeList = ArrayList<CloudStorageEvent>()
        dataList.forEach { item ->
            timeList.addAll(item.itemInfos)
        }

        for (timeBean in timeList) {
            currentItem = timeBean
            if (currentItem.startTimeStamp > currentPlayingTimeMill) {
                if ((currentItem.startTimeStamp - currentPlayingTimeMill) > delt) {
                    return lastItem
                }
                return currentItem
            }
            lastItem = currentItem
            delt = currentPlayingTimeMill - lastItem.endTimeStamp
        }
        return null
    }

    /**
     * An empty loading text shows the loading state. The callback clears it whatever the result
     * and posts the code only with a non-null bean.
     */
    fun reqEventMessage(timestamp: Long) {
        updateLoadingStatus(loadingText = "")
        msgRepository.loadMessagePage(
            viewModelScope,
            deviceId,
            channelId,
            timestamp
        ) { bean, code ->
            updateLoadingStatus(isFinished = true)
            if (bean != null) {
                eventUpdateLiveData.value = Pair(code, bean)
            }
        }
    }

    /**
     * Uses the clamped channel without a highlight type. The callback drops the successfully
     * deleted events from every held list, then posts the result code and the count of failed
     * deletions.
     */
    private fun reqDeleteEvents(timestamps: LongArray) {
        CloudStorageManager.reqDeleteCloudRecord(
            deviceId,
            channelIdClamped,
            HighlightType.NO_HIGHT_LIGHT,
            timestamps,
            viewModelScope
        ) { totalList, failDeleteEvents, code ->
            removeDeletedEvents(totalList, failDeleteEvents)
            getDeleteResultLive().value = FileDeleteResultBean(code, failDeleteEvents.size, false)
        }
    }

    /**
     * pageSize 100 matches the full-page check in the callback; onlyValid follows isSytaToEnabled
     * and cloudId comes from getSecretKey().
     */
    private fun requestEventListByTime(startTime: Long, endTime: Long) {
        WeldaLorManager.reqGetWeldaLor(
            scope = viewModelScope,
            deviceId = deviceId,
            channel = channelIdClamped,
            startTimestamp = startTime.toString(),
            endTimestamp = endTime.toString(),
            onlyValid = isSytaToEnabled(),
            pageSize = 100,
            filterOr = null,
            cloudId = getSecretKey(),
            callback = object : ResponseHandler<String> {

                override fun onResponse(code: Int, res: String, error: String) {
                    if (code == 0) {
                        // If parsing returns null, no filtering happens, but notifyEventListResult
                        // still reports code 0.
                        TPGson.fromJson(res, WeldaLorResponse::class.java)?.let {
                            if (!it.getValidLogList().isNullOrEmpty()) {
                                weldaLorList.addAll(it.getValidLogList()!!)
                            }
                            // Pages are chained: a full page of 100 with a non-zero next timestamp
                            // before endTime asks for the next page from that timestamp, appending
                            // to weldaLorList. The return means the filter and
                            // notifyEventListResult run once, only after the last page or on an
                            // error.
                            val nextTimeStamp = it.nextTimestamp?.toLongOrNull() ?: 0L
                            //一页已满且还有后续数据时，继续请求下一页
                            if (!it.getValidLogList().isNullOrEmpty()
                                && it.getValidLogList()!!.size >= 100 && nextTimeStamp != 0L && nextTimeStamp < endTime
                            ) {
                                requestEventListByTime(nextTimeStamp, endTime)
                                return
                            } else {
                                //根据当前选择的门铃事件类型过滤数据
                                filterByEventType(getDoorbellEventType())
                            }
                        }
                    }
                    // Reached for a non-zero code and for the last page; a chained page returns
                    // before this line.
                    notifyEventListResult(code)
                }
            })
    }

    /**
     * Maps the request code to the loading status: 0 gives 2, -82423 gives 3, and any other code
     * gives 1 plus the network layer's error message as a toast.
     */
    private fun notifyEventListResult(code: Int) {
        when (code) {
            0 -> {
                TPLog.d(CloudStoragePlaybackViewModel.TAG, "reqEventList finish")
                getLoadingStatusLive().value = 2
            }

            -82423 -> {
                getLoadingStatusLive().value = 3
            }

            else -> {
                getLoadingStatusLive().value = 1
                updateLoadingStatus(
                    toastText = TPNetworkContext.getErrorMessage(code)
                )
            }
        }
    }

    /**
     * Stores the chosen type first, so the filter that ends the next load (getDoorbellEventType())
     * reuses it. With ALL_EVENTS every log passes. Otherwise a log is kept whole as soon as any of
     * its events matches, and break adds it only once. A log with a null eventList never matches.
     */
    fun filterByEventType(doorbellEventType: WeldaLorEventType) {
        setDoorbellEventType(doorbellEventType)
        val eventTypeList = ArrayList<WeldaLorBean>()
        if (doorbellEventType == WeldaLorEventType.ALL_EVENTS) {
            //门铃事件类型为所有事件时，全部组装
            eventTypeList.addAll(weldaLorList)
        } else {
            val eventNames = getEventTypeNames(doorbellEventType)
            weldaLorList.forEach {
                for (eventBean in it.eventList ?: emptyList<WeldaLorEventBean>()) {
                    //出现匹配的事件时，把整个时间轴添加到待解析的数据列表中
                    if (eventNames.contains(eventBean.eventType)) {
                        eventTypeList.add(it)
                        break
                    }
                }
            }
        }
        // Rebuilds both cached group lists and the selection from the filtered logs.
        updateWeldaLorList(eventTypeList)
        // The day's count shows the list, or the empty view when it is 0.
        refreshLiveData()
        loadFinished.value = true
    }

    /**
     * data is changed in place: failed timestamps are removed from the caller's list first.
     * Example: data ["10","10","20"] with failData ["20"] leaves ["10","10"], which the set
     * reduces to {"10"}.
     */
    private fun removeDeletedEvents(data: ArrayList<String>, failData: ArrayList<String>) {
        data.removeAll(failData.toSet())
        val treeSet = HashSet<String>()
        treeSet.addAll(data)
        val subDelList = ArrayList(treeSet)
        // Records only the deduplicated timestamps that were deleted successfully.
        getDeletedTimestamps().addAll(subDelList)

        val doorbellIterator = weldaLorList.iterator()

        while (doorbellIterator.hasNext()) {
            val item = doorbellIterator.next()
            if (treeSet.contains(item.timestamp.toString())) {
                doorbellIterator.remove()
            }
        }

        removeDeletedFromDoorbellGroups(treeSet)

        removeDeletedFromRecordGroups(treeSet)

        // Resets the selection after the lists have shrunk.
        resetSelection()
    }

    /**
     * Matches cloud events by startTimeStamp as a string. Events are removed first and emptied
     * groups in a second pass, each through an iterator so removal during iteration stays valid.
     */
    private fun removeDeletedFromRecordGroups(treeSet: HashSet<String>) {
        val iterator = getSubRecordList().iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val itemIterator = item.itemInfos.iterator()
            while (itemIterator.hasNext()) {
                val eventItem = itemIterator.next()
                if (treeSet.contains(eventItem.startTimeStamp.toString())) {
                    itemIterator.remove()
                }
            }
        }

        val iterator2 = getSubRecordList().iterator()
        while (iterator2.hasNext()) {
            val item = iterator2.next()
            if (item.itemInfos.isEmpty()) {
                iterator2.remove()
            }
        }
    }

    /**
     * Same two-pass removal over the cached hour groups, matching each log's timestamp as a
     * string.
     */
    private fun removeDeletedFromDoorbellGroups(treeSet: HashSet<String>) {
        val iterator = PlaybackDataCache.weldaLorGroups.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val itemIterator = item.itemInfos.iterator()
            while (itemIterator.hasNext()) {
                val eventItem = itemIterator.next()
                if (treeSet.contains(eventItem.timestamp.toString())) {
                    itemIterator.remove()
                }
            }
        }

        val iterator2 = PlaybackDataCache.weldaLorGroups.iterator()
        while (iterator2.hasNext()) {
            val item = iterator2.next()
            if (item.itemInfos.isEmpty()) {
                iterator2.remove()
            }
        }
    }

    /**
     * Sorts the logs by ascending timestamp and groups them by getHour(), with a linear search for
     * an existing group per log. It then converts them to cloud events and rebuilds the record
     * groups. processSelection receives cloudStorageGroupsA, which this method refreshes only
     * while isCloudLoaded() is false, and autoPlay is true only when neither skipAutoLoad nor
     * showResultToast is set.
     */
    private fun updateWeldaLorList(data: ArrayList<WeldaLorBean>) {
        //记录门铃时间轴列表
        PlaybackDataCache.weldaLorGroups.clear()
        if (data.size > 1) data.sortWith(compareBy { it.timestamp })
        data.forEach { logBean ->
            val item = PlaybackDataCache.weldaLorGroups.firstOrNull {
                it.date == logBean.getHour()
            }
            item?.itemInfos?.add(logBean)
                ?: PlaybackDataCache.weldaLorGroups.add(
                    WeldaLorGroupInfo(
                        logBean.getHour(),
                        arrayListOf(logBean)
                    )
                )
        }

        val hourGroupEvents = ArrayList<CloudStorageEvent>()

        data.forEach {
            hourGroupEvents.add(it.toCloudStorageEvent())
        }

        PlaybackDataCache.cloudRecordGroups.clear()
        // clear() empties the old list object before the new one replaces it, so any holder of the
        // old reference sees it empty.
        PlaybackDataCache.cloudRecordGroups = buildRecordGroups(hourGroupEvents)
        if (!isCloudLoaded()) {
            setCloudLoaded(true)
            // A separate copy, so later changes to cloudRecordGroups don't reach it.
            PlaybackDataCache.cloudStorageGroupsA =
                ArrayList(PlaybackDataCache.cloudRecordGroups)

            if (isSyncPlayEnabled()) {
                PlaybackDataCache.cloudStorageEvents.clear()
                // Keeps only events whose video is not hidden, in list order.
                PlaybackDataCache.cloudStorageEvents = filterPlayingEvents(getSubRecordList())
            }
        }
        processSelection(
            PlaybackDataCache.cloudStorageGroupsA, !(this.skipAutoLoad || showResultToast)
        )

    }


    /** True once the day's logs are listed and every one of them has its video hidden. */
    private fun isAllEventsHidden(): Boolean {
        // Flattens all groups into one event list; an empty list gives false.
        val events = getSubRecordList().flatMap { it.itemInfos }
        return events.isNotEmpty() && events.all { it.needHiddenVideo }
    }

    /** The listed events whose video can be played, in list order. */
    private fun filterPlayingEvents(groups: ArrayList<CloudStorageRecordGroupInfo>): ArrayList<CloudStorageEvent> {
        return ArrayList(groups.flatMap { it.itemInfos }.filterNot { it.needHiddenVideo })
    }

    /**
     * Read only when a load finishes and its selection is made.
     */
    fun setSkipAutoPlay(skip: Boolean) {
        this.skipAutoLoad = skip
    }

    /**
     * Caps queued plus chosen downloads at 50. Example: 45 queued with 6 chosen gives 51, so -1 is
     * returned and nothing starts, while 45 with 5 is allowed. Otherwise every choice is started
     * and 0 is returned.
     */
    override fun downloadCloudEvents(choices: ArrayList<CloudStorageDownloadItem>, type: Long): Int {
        val pendingNum = TPDownloadManager.getCloudItemsNum() + choices.size
        if (pendingNum > 50) {
            return -1
        }
        if (isSyncPlayEnabled()) {
            downloadCloudItems(choices)
        } else {
            downloadDoorbellItems(choices)
        }
        return 0
    }

    /**
     * month follows java.util.Calendar, which counts from 0. The range runs from day 1 to the
     * month's last day, for example day 29 for month 1 in a leap year, formatted yyyyMMdd in the
     * app's time zone.
     */
    override fun reqEventCalendar(year: Int, month: Int) {
        val calendar1 = TPTimeUtils.getCalendarInGMTByTimeZone()
        val calendar2 = TPTimeUtils.getCalendarInGMTByTimeZone()
        calendar1[Calendar.YEAR] = year
        calendar1[Calendar.MONTH] = month
        calendar1[Calendar.DAY_OF_MONTH] = 1
        calendar2[Calendar.YEAR] = year
        calendar2[Calendar.MONTH] = month
        // calendar1 is already set to the month, so getActualMaximum gives that month's length.
        calendar2[Calendar.DAY_OF_MONTH] = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH)

        val dateFormat: DateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        val channelId = channelIdClamped
        val startDate: String = dateFormat.format(calendar1.time)
        val endDate: String = dateFormat.format(calendar2.time)
        val timezone = TPTimeUtils.getTimeZoneName()
        // The hidden-video flag is sent only when isSytaToEnabled(); otherwise the map is null.
        val map = if (isSytaToEnabled()) {
            //支持日历接口隐藏视频列表参数
            buildFlagMap("supportHiddenVideo")
        } else null
        val requestData =
            GetEventCalendarReq(deviceId, channelId, startDate, endDate, timezone, map)

        // On code 0 with a parsed body, the event date set is replaced with the returned list. The
        // calendar status gets the code in every case.
        RequestExecutor.executeRequestWithScope(
            coroutineScope = viewModelScope,
            apiFunction = {
                val deposit = deviceInfo.isDepositFromOthers()
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/index/v1/", "getEventCalendar", requestData,
                    "service.bizCloud", deposit, getSecretKey()
                )
            },
            responseHandler =
                {
                    if (it.first == 0) {
                        val resp = TPGson.fromJson(
                            it.second,
                            GetEventCalendarResponse::class.java
                        )
                        if (resp != null) {
                            //如果有数据则加清空历史数据再添加
                            getEventDateSet().clear()
                            getEventDateSet().addAll(resp.dateList)
                        }
                    }
                    getCalendarStatusLive().value = it.first
                },
        )
    }

    /**
     * Maps each key to true; repeated keys collapse into one entry, and no keys give an empty map.
     */
    fun buildFlagMap(vararg keys: String): HashMap<String, Boolean> {
        val map = HashMap<String, Boolean>()
        for (key in keys) {
            map[key] = true
        }
        return map
    }

    /**
     * For each choice, downloads the main stream on the clamped channel together with the
     * sub-channel events cached under the same start time. The counters are captured by every
     * callback, so they add up across all choices. Each finished download posts
     * DownloadResultBean(0, 0) until the count reaches choices.size, when the totals are posted.
     * Example: three choices that succeed, fail and succeed post (0,0), (0,0), (2,1).
     */
    private fun downloadCloudItems(choices: ArrayList<CloudStorageDownloadItem>) {
        //记录下载成功文件个数
        var successDownloadCount = 0
        //记录下载失败文件个数
        var failDownloadCount = 0
        choices.forEach { curData ->
            val mainStream = CSDownloadItem(
                deviceId,
                channelIdClamped,
                curData.startTimeStamp,
                curData.videoTimeStamp,
                curData.encryptKey,
                curData.baseUrl,
                curData.coverImgpath,
                curData.duration,
                curData.fileSize,
                curData.filePath,
                1,
                getCloudMaxRecords(),
                0,
                extraContent = curData.buildExtraContent()
            )
            // A start time with no cached entry downloads the main stream alone.
            val subEvents = PlaybackDataCache.eventsByTime[curData.startTimeStamp] ?: ArrayList()
            val subStream = subEvents.map {
                // Every sub stream carries the same extra content, built from the base's player
                // state.
                val extraContent = TPGson.toJson(
                    CSDownloadExtraContent(isPlayerStateFive() || isPlaybackTypeThree(), false)
                )
                CSDownloadItem(
                    deviceId,
                    getSubChannelId(),
                    it.startTimeStamp,
                    it.videoTimeStamp,
                    it.encryptKey,
                    it.baseUrl,
                    it.coverImgpath,
                    it.duration,
                    it.fileSize,
                    "",
                    1,
                    4,
                    0,
                    extraContent = extraContent
                )
            }
            TPDownloadManager.downloadSyncCloudVideo(
                deviceId,
                channelIdClamped,
                getSubChannelId(),
                deviceInfo.isDepositFromOthers(),
                getSecretKey() ?: "",
                getSecretKey() ?: "",
                mainStream,
                ArrayList(subStream),
                callback = object : DownloadProgressListener {
                    override fun onDownloadChanged(
                        status: Int,
                        progress: Int,
                        speed: Long,
                        mainFilePath: String,
                        subFilePath: String,
                        cause: Long
                    ) {
                        // Only statuses 0 and 2 count: 2 as a success, 0 as a failure. Any other
                        // status is ignored.
                        if (status == 0 || status == 2) {
                            if (status == 2) {
                                // On success both file paths go to the album together, with the
                                // main and sub channel ids.
                                successDownloadCount += 1
                                //下载完成后保存到相册
                                albumService.saveMultiFiles(
                                    arrayOf(mainFilePath, subFilePath),
                                    2,
                                    deviceInfo.getDevID(),
                                    intArrayOf(
                                        channelIdClamped,
                                        getSubChannelId()
                                    ),
                                    null
                                )
                            } else {
                                failDownloadCount += 1
                            }
                            // Compares with >= against the number of choices, not of files; one
                            // sync download counts once.
                            if (successDownloadCount + failDownloadCount >= choices.size) {
                                BaseApplication.getBusManager().postEvent(
                                    DownloadResultBean(
                                        successDownloadCount,
                                        failDownloadCount
                                    )
                                )
                            } else {
                                BaseApplication.getBusManager().postEvent(DownloadResultBean(0, 0))
                            }
                        }
                    }
                })
        }
    }

    /**
     * Downloads a single stream per choice on channelId, not channelIdClamped. It counts and posts
     * results the same way as downloadCloudItems.
     */
    private fun downloadDoorbellItems(choices: ArrayList<CloudStorageDownloadItem>) {
        var successDownloadCount = 0
        var failDownloadCount = 0
        choices.forEach { curData ->
            val subStream = CSDownloadItem(
                deviceId,
                channelId,
                curData.startTimeStamp,
                curData.videoTimeStamp,
                curData.encryptKey,
                curData.baseUrl,
                curData.coverImgpath,
                curData.duration,
                curData.fileSize,
                curData.filePath,
                1,
                getCloudMaxRecords(),
                0,
                extraContent = curData.buildExtraContent()
            )
            TPDownloadManager.downloadCloudVideo(
                deviceId,
                channelId,
                deviceInfo.isDepositFromOthers(),
                getSecretKey() ?: "",
                subStream,
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        downloadId: Int,
                        progress: Long,
                        currentPath: String,
                        cause: Long
                    ) {
                        if (status == 0 || status == 2) {
                            if (status == 2) {
                                successDownloadCount += 1
                                // Looks up the device type and MAC for the album entry by device
                                // and channel; with no match, both names are passed as null.
                                val deviceBean =
                                    PlaybackDataCache.cloudRecords.firstOrNull { bean ->
                                        bean.deviceId == deviceId && bean.channelId == channelId
                                    }
                                //下载完成后保存到相册
                                albumService.localAlbumSaveFile(
                                    currentPath,
                                    2,
                                    deviceInfo.getDevID(),
                                    channelId,
                                    deviceInfo.isSupportPrivacyCover(),
                                    true,
                                    name = deviceBean?.deviceType,
                                    subName = deviceBean?.deviceMac
                                )
                            } else {
                                failDownloadCount += 1
                            }
                            if (successDownloadCount + failDownloadCount >= choices.size) {
                                BaseApplication.getBusManager().postEvent(
                                    DownloadResultBean(
                                        successDownloadCount,
                                        failDownloadCount
                                    )
                                )
                            } else {
                                BaseApplication.getBusManager().postEvent(DownloadResultBean(0, 0))
                            }
                        }
                    }
                })
        }
    }
}
