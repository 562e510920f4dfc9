/*
 * Loads and shows the face album: the cloud visitor histories or the device face events for one
 * day or one month, their calendars, the face lists, and downloads and uploads of face pictures
 * and clips. setMode decides the path. Mode 1 picks the device branches and any other mode picks
 * the cloud ones, and the collect-state flag picks single-face or all-faces requests, which gives
 * four day loaders and four calendar loaders. Day results become record groups in
 * PlaybackDataCache and report through LiveData codes 0, 2 and 1. faceInfo is lateinit, so
 * setFaceInfo must run before any single-face request or follow check reads it.
 */
package app.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cloudsync.DownloadProgressListener
import app.common.DeviceTypeNames
import app.playback.timeline.HighlightType
import app.obrazo.CloudStorageManager
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import app.obrazo.VisitorContext
import callbacks.ResponseHandler
import channel.adapter.PlaybackSearcher
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudUploadImgResp
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.filelistplaybackimpl.bean.FeaturePicInfo
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import pridetor.CloudStoragePlaybackViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.cache.PlaybackDataCache
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Calendar

/**
 * Album view model built on CloudStoragePlaybackViewModel; the base class supplies the device, the
 * channel, the calendar, the record lists and the shared status LiveData used below.
 */
class FaceAlbumViewModel : CloudStoragePlaybackViewModel() {
    /**
     * Face list load state from loadFaceList and loadFaceWatchedList: 0 while requesting, 2 on
     * success, 1 on failure.
     */
    private val faceListStatus = MutableLiveData<Int>()
    /**
     * Upload result: 2 on success and 1 on failure, set by onUploadFinished and by
     * uploadFaceFeature.
     */
    private val uploadStatus = MutableLiveData<Int>()
    /**
     * Set to true only when a single-face day load reports more results; nothing in this class
     * sets it back to false.
     */
    private val newVisitAvailable = MutableLiveData<Boolean>()
    /**
     * Not set until setFaceInfo runs; reading it earlier throws
     * UninitializedPropertyAccessException. Single-face loads, reqEventCalendar's follow branch
     * and isFollowedVisitor all read it.
     */
    private lateinit var faceInfo: FollowedPersonBean
    /**
     * 0 makes the face list and the follow lookup use the cloud visitor data, and it is passed as
     * the true/false flag to the cloud repository calls; 1 also turns isAutoPlayEnabled off in
     * setMode.
     */
    private var mode = 0
    /** The album is the cloud's (true) or the device's (false): every mode but 1 is the cloud's. */
    private var isAutoPlayEnabled = true
    /** Whether the list's tips show: not in the single-face album. */
    private var isTipEnabled = true
    /** The visitor list's load state: 0 requesting, 2 loaded, 1 failed. */
    private val secondaryDeviceId = MutableLiveData<Int>()
    /**
     * Consumed by loadSingleVisitHistories: it is cleared only once showLatestVisitEvent actually
     * plays an event, so it survives an empty or fully hidden day.
     */
    private var latestVisitPending = false
    private var errorMessage = ""
    /**
     * Request ids of device photo downloads and cloud photo downloads, kept so cancelDownloads can
     * stop them; an id is removed when its download reports code 7.
     */
    private val localDownloadIds = HashSet<Long>()
    private val cloudDownloadIds = HashSet<Long>()

    /**
     * Every instance starts with playbackType 1, before any mode is set.
     */
    init {
        playbackType = 1
    }

    /**
     * While true, the next successful single-face day load plays the newest event through
     * showLatestVisitEvent and skips the usual selection.
     */
    fun setLatestVisitPending(pending: Boolean) {
        this.latestVisitPending = pending
    }

    fun isLatestVisitPending(): Boolean = latestVisitPending

    /**
     * The flag must be stored before it is read back, because the tips and the single-face
     * branches both come from it. For example, setMode(1, true) turns tips off and autoplay off,
     * so later day loads go to loadVisitorFaceEvents.
     */
    fun setMode(mode: Int, forceCloud: Boolean) {
        this.mode = mode
        setCollectStateChangedFlag(forceCloud)
        isTipEnabled = !isCollectStateChangedFlag()
        isAutoPlayEnabled = mode != 1
    }

    fun getMode(): Int = mode

    /**
     * Call after setMode: isAutoPlayEnabled still holds its default true until then. The
     * repository's selected person is only updated for the single-face device album, and
     * resolveFaceInfo later matches against that person.
     */
    fun setFaceInfo(faceInfo: FollowedPersonBean) {
        this.faceInfo = faceInfo
        if (!isAutoPlayEnabled && isCollectStateChangedFlag()) {
            FaceVisitorRepository.setSelectedPerson(faceInfo)
        }
    }

    /**
     * Throws if setFaceInfo has not been called yet.
     */
    fun requireFaceInfo(): FollowedPersonBean = faceInfo

    override fun isPlayEnabled(): Boolean = isAutoPlayEnabled

    /**
     * Returns the constant 1 whatever the mode.
     */
    fun getIsCloudEnabled(): Int = 1

    /**
     * Cloud playback requires mode 0 and deviceInfo.isOthers() false.
     */
    fun isSytaToEnabled(): Boolean =
        mode == 0 && !deviceInfo.isOthers()

    /**
     * Needs both a dual-channel doorbell and the cloud album; downloadCloudItems uses it to choose
     * between paired clip downloads and single clip downloads.
     */
    override fun isSyncPlayEnabled(): Boolean =
        deviceInfo.isDoorbellDualDevice() && isAutoPlayEnabled

    /**
     * Locked only after a successful load (status 2). For example, status 1 with every event
     * hidden is not locked.
     */
    override fun isPlaybackLocked(): Boolean =
        getLoadingStatusLive().value == 2 && isAllEventHide()

    /** There are listed events and the cloud hides the video of every one of them. */
    private fun isAllEventHide(): Boolean =
        getSubRecordList().flatMap { it.itemInfos }.let { events -> events.isNotEmpty() && events.all { it.needHiddenVideo } }

    /**
     * 从记录列表中移除删除成功的事件
     * @param deleteList ArrayList<String>
     */
    fun removeExpiredEvent(deleteList: ArrayList<String>, failList: ArrayList<String>) {
        // This changes the caller's deleteList so that afterwards it holds only the stamps that
        // were deleted. An event matches when its videoTimeStamp.toString() equals one of those
        // stamps. Any group left with no items is then dropped from getSubRecordList().
        deleteList.removeAll(failList.toSet())

        // The stamps are deduplicated into a set before they are recorded as deleted and matched
        // against items.
        val stamps = HashSet<String>()
        stamps.addAll(deleteList)
        // The deleted stamps are kept in the base class's list as well as being removed from the
        // visible groups.
        getDeletedTimestamps().addAll(ArrayList(stamps))
        getSubRecordList().forEach {
            val infoList = it.itemInfos
            // Matches are first collected into a separate list and then removed, so the item list
            // is never changed while it is being filtered. For example, deleteList ["100","200"]
            // with failList ["200"] removes only the item whose videoTimeStamp is 100.
            val iterator = infoList.filter {
                stamps.contains(it.videoTimeStamp.toString())
            }
            infoList.removeAll(iterator.toSet())
        }
        // Groups emptied by the step above are dropped so no empty header is left.
        getSubRecordList().removeAll(getSubRecordList().filter { it.itemInfos.isEmpty() }.toSet())
        // The selection is reset because the items it pointed to may be gone.
        resetSelection()
    }

    override fun deleteCloudEvents(timestamps: LongArray) {
        // Requests deletion of the given stamps on the clamped channel, scoped to viewModelScope.
        // The callback's datas and subDatas become the deleted and failed stamp lists. The last
        // field is true only when every requested stamp failed: 3 requested with 3 failed gives
        // true, 3 requested with 1 failed gives false.
        CloudStorageManager.reqDeleteCloudRecord(
            deviceId,
            channelIdClamped,
            HighlightType.NO_HIGHT_LIGHT,
            timestamps,
            this.viewModelScope
        ) { datas, subDatas, code ->
            val requestedCount = datas.size
            // This shrinks datas in place to the stamps that were actually deleted.
            removeExpiredEvent(datas, subDatas)
            // The requested count is read before removeExpiredEvent removes the failed stamps from
            // datas. The failure count comes from subDatas.size.
            getDeleteResultLive().value =
                FileDeleteResultBean(code, subDatas.size, subDatas.size == requestedCount)
        }
    }

    /**
     * Builds a whole-month window with the time-zone calendars: the first day at 00:00:00 to the
     * last day at 23:59:59. month is Calendar's zero-based month.
     */
    override fun reqEventCalendar(year: Int, month: Int) {
        val first = TPTimeUtils.getCalendarInGMTByTimeZone()
        val last = TPTimeUtils.getCalendarInGMTByTimeZone()
        first.set(year, month, 1, 0, 0, 0)
        // getActualMaximum is read from first, which already holds the same month, so a 30-day
        // month ends on day 30 at 23:59:59.
        last.set(year, month, first.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
        val dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")

        // The cloud and device checks come first, then single-face or all-faces. This gives the
        // same four-way split that startSytaTo uses for day loads.
        if (isAutoPlayEnabled) {
            if (isCollectStateChangedFlag()) {
                // For a followed visitor on a device with follow support, the calendar shows only
                // the single day of faceInfo.visitTime, read as epoch milliseconds. It is cleared
                // first so only that day remains, and a visitTime that is not a number leaves it
                // empty.
                if (supportsPeopleVisitFollow() && isFollowedVisitor()) {
                    getEventDateSet().clear()
                    faceInfo.visitTime.toLongOrNull()?.let {
                        getEventDateSet().add(dateFormat.format(it))
                    }
                } else {
                    val start = dateFormat.format(first.time)
                    val end = dateFormat.format(last.time)
                    loadVisitHistoryRange(start, end)
                }
            } else {
                val start = dateFormat.format(first.time)
                val end = dateFormat.format(last.time)
                loadCloudRecordsByDate(start, end)
            }
        } else {
            if (isCollectStateChangedFlag()) {
                // The device loaders take milliseconds here and turn them into seconds before
                // sending.
                loadFaceEventsRangeForFace(first.timeInMillis, last.timeInMillis)
            } else {
                loadFaceEventsRange(first.timeInMillis, last.timeInMillis)
            }
        }
    }

    override fun startSytaTo() {
        // Cancels every pending day and device-calendar request by tag, so a late answer for a day
        // that is no longer shown cannot overwrite the new one.
        VisitorContext.cancelJobs(
            listOf(
                "VisitorManager_cloudReqGetVisitHistoriesForSingle",
                "VisitorManager_cloudReqGetAllVisitHistories",
                "VisitorManager_devReqGetFaceEvent",
                "VisitorManager_devReqGetFaceGalleryAnyFaceEvents",
                "VisitorManager_devReqGetAllFaceList",
                devSingleCalendarTag,
                devAllCalendarTag
            )
        )
        // Empties the cached groups before the new day's request so the previous day's events are
        // not shown while it loads.
        PlaybackDataCache.cloudRecordGroups.clear()
        // dayStart is midnight of the selected calendar day; each day loader then asks for the 24
        // hours after it.
        val dayStart = TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis).timeInMillis
        if (isAutoPlayEnabled) {
            if (isCollectStateChangedFlag()) {
                loadSingleVisitHistories(dayStart)
            } else {
                loadAllVisitHistories(dayStart)
            }
        } else {
            if (isCollectStateChangedFlag()) {
                loadVisitorFaceEvents(dayStart)
            } else {
                loadAllFaceEvents(dayStart)
            }
        }
    }

    /**
     * The day's visitor list is refreshed only in the all-faces view; loadVisitorList itself does
     * nothing for the device album.
     */
    override fun onStopSytaTo() {
        if (!isCollectStateChangedFlag()) {
            loadVisitorList()
        }
    }

    /**
     * Cancels the previous request with the same tag, then asks for the cloud days with events
     * between the two yyyyMMdd dates. Dates are added to the set and never cleared here, so months
     * loaded one after another build up.
     */
    fun loadCloudRecordsByDate(fromDate: String, toDate: String) {
        VisitorContext.cancelJobs(listOf(cloudVisitorCalendarTag))
        FaceVisitorRepository.getHistoryCalendar(
            deviceId,
            channelIdClamped,
            fromDate,
            toDate,
            mode == 0,
            isSytaToEnabled(),
            getSecretKey(),
            object : ResponseHandler<String> {
                override fun onRequest() {}

                override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                    if (code == 0) {
                        getEventDateSet().addAll(FaceVisitorRepository.getCalendarDates(false))
                    }
                    // The calendar status receives the raw result code, including failures.
                    getCalendarStatusLive().value = code
                }
            },
            cloudVisitorCalendarTag
        )
    }

    /**
     * Every day loader drives getLoadingStatusLive() the same way: 0 when a request starts, 2 on success
     * and 1 on failure.
     */
    fun loadAllFaceEvents(timestamp: Long) {
        // Two stages: loadAllFaceList first loads the face list and then the day's events.
        // onRequest can set status 0 at both stages, and this callback only hears back from the
        // second stage.
        loadAllFaceList(timestamp, object : DevRequestCallback {
            override fun onRequest() {
                getLoadingStatusLive().value = 0
            }

            override fun onDevResponse(devResponse: DevResponse) {
                if (devResponse?.error == 0) {
                    val events = FaceVisitorRepository.copyHistoryEvents()
                    val groups = buildRecordGroups(events)
                    // The new groups replace the cache that startSytaTo cleared.
                    PlaybackDataCache.cloudRecordGroups = groups
                    // The day's count shows the list, or the empty view when it is 0.
                    refreshLiveData()
                    getLoadingStatusLive().value = 2
                    // The device branch fills the day's people list and marks it loaded (2)
                    // itself, because loadVisitorList only works for the cloud album.
                    PlaybackDataCache.followedPersonsFiltered = FaceVisitorRepository.sortVisitorsByTime()
                    secondaryDeviceId.value = 2
                    // Selection runs last, after the list and the people have been published.
                    processSelection(groups, true)
                } else {
                    getLoadingStatusLive().value = 1
                }
            }
        })
    }

    // 先请求全部人脸列表，成功后再请求当天的人脸事件
    private fun loadAllFaceList(timestamp: Long, callback: DevRequestCallback) {
        // The face count limit is the device's family face maximum when it reports one, and -1
        // otherwise.
        val max = if (deviceInfo.isSupportFamilyFaceMaxNum()) {
            deviceInfo.getFamilyFaceMaxNum()
        } else {
            -1
        }
        FaceVisitorRepository.loadSortedVisitors(
            deviceId,
            channelIdClamped,
            getStreamType(),
            max,
            "VisitorManager_devReqGetAllFaceList",
            object : DevRequestCallback {
                override fun onRequest() {
                    getLoadingStatusLive().value = 0
                }

                override fun onDevResponse(devResponse: DevResponse) {
                    if (devResponse?.error == 0) {
                        // The event stage only starts once the face list succeeds. The window is
                        // one day in seconds: dayStart 86_400_000 ms asks for 86_400 to 172_800.
                        FaceVisitorRepository.loadHistoryEvents(
                            deviceId,
                            channelIdClamped,
                            getStreamType(),
                            timestamp / 1000,
                            (timestamp + 24 * 3600 * 1000) / 1000,
                            "VisitorManager_devReqGetFaceGalleryAnyFaceEvents",
                            callback
                        )
                    } else {
                        // When the list stage fails, the caller's callback never receives a
                        // response, so the status stops at 1 here.
                        getLoadingStatusLive().value = 1
                    }
                }
            })
    }

    /**
     * Loads the people seen on the selected calendar day, for the cloud album only; its state goes
     * to secondaryDeviceId (0, 2, 1).
     */
    fun loadVisitorList() {
        if (isAutoPlayEnabled) {
            VisitorContext.cancelJobs(
                listOf("VisitorManager_cloudReqGetVisitorListFromHistoryForDate")
            )
            val dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
            // The day is formatted as yyyyMMdd with the same time-zone format used for the
            // calendar.
            val date = dateFormat.format(calendar.time)
            FaceVisitorRepository.loadVisitorsOfDate(
                deviceId,
                channelIdClamped,
                date,
                mode == 0,
                supportsPeopleVisitFollow(),
                getSecretKey(),
                object : ResponseHandler<String> {
                    override fun onRequest() {
                        secondaryDeviceId.value = 0
                    }

                    override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                        if (code == 0) {
                            PlaybackDataCache.followedPersonsFiltered = getFollowedList()
                            secondaryDeviceId.value = 2
                        } else {
                            // On failure the shared list is emptied, not left holding another
                            // day's people.
                            PlaybackDataCache.followedPersonsFiltered.clear()
                            secondaryDeviceId.value = 1
                        }
                    }
                },
                "VisitorManager_cloudReqGetVisitorListFromHistoryForDate"
            )
        }
    }

    /**
     * Cloud: a copy of the visitors grouped by date. Device: the visitors sorted by time.
     */
    fun getFollowedList(): ArrayList<FollowedPersonBean> {
        return if (isAutoPlayEnabled) {
            FaceVisitorRepository.copyVisitorsByDate()
        } else {
            FaceVisitorRepository.sortVisitorsByTime()
        }
    }

    /**
     * Mode 0 returns the cloud followed list and any other mode returns the device one, no matter
     * how autoplay is set.
     */
    fun getFollowedListForMode(): ArrayList<FollowedPersonBean> {
        return if (mode == 0) {
            getVisitorFollowedList()
        } else {
            getAlbumFollowedList()
        }
    }

    /**
     * Launched on Main because upload callbacks may arrive off the main thread and LiveData.value
     * must be set on it. The message is only replaced on failure with a non-null error; with the
     * default 0 it is looked up for 0.
     */
    private fun onUploadFinished(success: Boolean, error: Int? = 0) {
        viewModelScope.launch(Dispatchers.Main) {
            updateBaseUIState(dismissLoading = true)
            if (!success && error != null) {
                setErrorMessage(TPNetworkContext.getErrorMessage(error))
            }
            uploadStatus.value = if (success) 2 else 1
        }
    }

    /** 加载人脸数据 **/
    fun loadFaceData() {
        // Mode 0 loads the cloud followed visitors and any other mode loads the device's watched
        // faces; both report through faceListStatus.
        if (mode == 0) {
            loadFaceList()
        } else {
            loadFaceWatchedList()
        }
    }

    private fun loadFaceList() {
        FaceVisitorRepository.loadVisitorDetail(deviceId, channelIdClamped,
            this.viewModelScope, null, object : ResponseHandler<String> {
                override fun onRequest() {
                    faceListStatus.value = 0
                }

                override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                    if (code == 0) {
                        // Clearing before the new assignment also empties the old list object for
                        // anyone still holding a reference to it.
                        PlaybackDataCache.followedPersonsPending.clear()
                        PlaybackDataCache.followedPersonsPending =
                            FaceVisitorRepository.copyWatchedVisitors()
                        faceListStatus.value = 2
                    } else {
                        faceListStatus.value = 1
                        // A failure also shows the server's message as a toast.
                        updateBaseUIState(showToastMsg = errorMsg)
                    }
                }
            }, TAG)
    }

    /**
     * Cancels the previous single-face calendar request, then asks for the days this visitor
     * appears between the two yyyyMMdd dates, with the visitor's follow state.
     */
    fun loadVisitHistoryRange(fromDate: String, toDate: String) {
        VisitorContext.cancelJobs(listOf(cloudCalendarSingleTag))
        FaceVisitorRepository.loadSingleVisitorCalendar(
            deviceId,
            channelIdClamped,
            faceInfo.visitorId,
            fromDate,
            toDate,
            faceInfo.isFollow,
            mode == 0,
            isSytaToEnabled(),
            getSecretKey(), object : ResponseHandler<String> {
                override fun onRequest() {}

                override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                    if (code == 0) {
                        val appearDays = FaceVisitorRepository.getCalendarDates(true)
                        getEventDateSet().addAll(appearDays)
                    }
                    getCalendarStatusLive().value = code
                }
            }, cloudCalendarSingleTag)
    }

    /**
     * Cloud day loads take milliseconds, not the seconds used by the device loaders; the window is
     * dayStart to dayStart + 86_400_000.
     */
    private fun loadAllVisitHistories(timeStamp: Long) {
        val endTime = timeStamp + 24 * 3600 * 1000L
        FaceVisitorRepository.loadEvents(
            deviceId, channelIdClamped, timeStamp, endTime,
            mode == 0,
            isSytaToEnabled(),
            getSecretKey(), object : ResponseHandler<String> {
                override fun onRequest() {
                    getLoadingStatusLive().value = 0
                }

                override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                    when (code) {
                        0 -> {
                            val events = FaceVisitorRepository.copyEvents(false)
                            val groups = buildRecordGroups(events)
                            PlaybackDataCache.cloudRecordGroups = groups
                            processSelection(groups, true)
                            // The day's count shows the list, or the empty view when it is 0.
                            refreshLiveData()
                            getLoadingStatusLive().value = 2
                        }

                        -82423 -> {
                            // This one result code is given its own status 3 instead of the
                            // generic failure 1.
                            getLoadingStatusLive().value = 3
                        }

                        else -> {
                            getLoadingStatusLive().value = 1
                        }
                    }
                }
            }, "VisitorManager_cloudReqGetAllVisitHistories")
    }

    /**
     * The follow state is only sent when the device supports visit follow; otherwise null is
     * passed.
     */
    private fun loadSingleVisitHistories(timeStamp: Long) {
        val endTime = timeStamp + 24 * 3600 * 1000L
        FaceVisitorRepository.loadWatchedEvents(
            deviceId, channelIdClamped, faceInfo.visitorId,
            timeStamp, endTime, mode == 0,
            if (supportsPeopleVisitFollow()) faceInfo.isFollow else null,
            isSytaToEnabled(),
            getSecretKey(), object : ResponseHandler<String> {
                override fun onRequest() {
                    getLoadingStatusLive().value = 0
                }

                override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                    if (code == 0) {
                        var events = FaceVisitorRepository.copyEvents(true)
                        if (supportsPeopleVisitFollow() && isFollowedVisitor() && !faceInfo.visitTime.isNullOrEmpty()) {
                            // For a followed visitor with a visit time, only events whose cover
                            // path contains that time string are kept. For example, visitTime
                            // "12345" keeps covers such as ".../12345_a.jpg".
                            events = events.filterTo(ArrayList()) { it.coverImgpath.contains(faceInfo.visitTime) }
                        }
                        val groups = buildRecordGroups(events)
                        PlaybackDataCache.cloudRecordGroups = groups
                        // While a latest-visit jump is pending, the newest event is not chosen here.
                        // Instead, the last event of the sub-record list is played.
                        if (isLatestVisitPending()) {
                            showLatestVisitEvent()
                        } else {
                            processSelection(groups, true)
                        }
                        // The repository reports that more results exist, which the screen learns
                        // through getNewVisitAvailableLive.
                        if (FaceVisitorRepository.getHasMore()) {
                            newVisitAvailable.value = true
                        }
                        // The day's count shows the list, or the empty view when it is 0.
                        refreshLiveData()
                        getLoadingStatusLive().value = 2
                    } else {
                        getLoadingStatusLive().value = 1
                    }
                }
            }, "VisitorManager_cloudReqGetVisitHistoriesForSingle")
    }

    // 播放最后一组记录中的最后一个事件
    fun showLatestVisitEvent() {
        // Does nothing when there are no groups or every event is hidden, and the pending flag
        // then stays set for the next load.
        if (getSubRecordList().isNotEmpty() && !isAllEventHide()) {
            // The newest event is taken as the last item of the last group.
            val latestGroup = getSubRecordList().last()
            val latestEvent = latestGroup.itemInfos.last()
            playRecord(latestEvent, false, getPlayMode())
            latestVisitPending = false
        }
    }

    /**
     * Device calendar for all faces: cancels the previous request, asks in seconds, and on success
     * adds the days from getVisitorIds(false). The raw error code is always posted as the calendar
     * status.
     */
    fun loadFaceEventsRange(startTime: Long, endTime: Long) {
        VisitorContext.cancelJobs(listOf(devAllCalendarTag))
        FaceVisitorRepository.loadHistoryEvents(deviceId, channelIdClamped, getStreamType(),
            startTime / 1000, endTime / 1000,
            devAllCalendarTag, object : DevRequestCallback {
                override fun onRequest() {
                }

                override fun onDevResponse(devResponse: DevResponse) {
                    if (devResponse?.error == 0) {
                        val appearDays = FaceVisitorRepository.getVisitorIds(false)
                        getEventDateSet().addAll(appearDays)
                    }
                    getCalendarStatusLive().value = devResponse?.error
                }
            })
    }

    /**
     * Device calendar for faceInfo alone, matched by its id and follow state. It works like
     * loadFaceEventsRange but uses getVisitorIds(true).
     */
    fun loadFaceEventsRangeForFace(startTime: Long, endTime: Long) {
        VisitorContext.cancelJobs(listOf(devSingleCalendarTag))
        FaceVisitorRepository.refreshFaceVideoList(deviceId,
            channelIdClamped,
            getStreamType(),
            faceInfo.getID(),
            faceInfo.isFollow,
            startTime / 1000,
            endTime / 1000,
            devSingleCalendarTag,
            object : DevRequestCallback {
                override fun onRequest() {
                }

                override fun onDevResponse(devResponse: DevResponse) {
                    if (devResponse?.error == 0) {
                        val appearDays = FaceVisitorRepository.getVisitorIds(true)
                        getEventDateSet().addAll(appearDays)
                    }
                    getCalendarStatusLive().value = devResponse?.error
                }

            })
    }

    /**
     * Device day load for faceInfo; the groups come from the repository's paged event copy.
     */
    fun loadVisitorFaceEvents(timestamp: Long) {
        loadFaceEvents(timestamp, object : DevRequestCallback {
            override fun onRequest() {
                getLoadingStatusLive().value = 0
            }

            override fun onDevResponse(devResponse: DevResponse) {
                if (devResponse?.error == 0) {
                    val pagedEvents = FaceVisitorRepository.copyPagedEvents()
                    val groups = buildRecordGroups(pagedEvents)
                    PlaybackDataCache.cloudRecordGroups = groups
                    processSelection(groups, true)
                    // The day's count shows the list, or the empty view when it is 0.
                    refreshLiveData()
                    getLoadingStatusLive().value = 2
                } else {
                    getLoadingStatusLive().value = 1
                }
            }
        })
    }

    /**
     * The cloud branch returns downloadCloudItems' result. The device branch searches types 1 and
     * 39 over 24 hours from timeInMills and returns 0 at once, with results arriving through
     * playbackSearchLive.
     */
    override fun downloadCloudEvents(
        currentItems: ArrayList<CloudStorageDownloadItem>,
        timeInMills: Long
    ): Int {
        var res = 0
        if (isAutoPlayEnabled) {
            TPDownloadManager.getCloudItemsNum()
            val size = currentItems.size
            res = downloadCloudItems(currentItems)
        } else {
            // A loading state is shown here and dismissed on Main once the search returns.
            updateBaseUIState("")
            val startTime = timeInMills
            val endTime = startTime + 24 * 3600 * 1000L
            val types = intArrayOf(1, 39)
            // The search runs on IO. Its result is handed to playbackSearchLive on Main, because
            // LiveData.value must be set on the main thread.
            viewModelScope.launch(Dispatchers.IO) {
                val event = PlaybackSearcher.searchPlaybackVideos(
                    deviceId,
                    channelId,
                    getStreamType(),
                    types,
                    startTime,
                    endTime
                )
                withContext(Dispatchers.Main) {
                    updateBaseUIState(dismissLoading = true)
                    playbackSearchLive.value = event
                }
            }
        }
        return res
    }

    fun getNewVisitAvailableLive(): LiveData<Boolean> {
        return newVisitAvailable
    }

    /** The day's visitor list load: 0 requesting, 2 loaded, 1 failed. */
    fun getVisitorListStatusLive(): LiveData<Int> = secondaryDeviceId

    fun getFaceListStatusLive(): LiveData<Int> {
        return this.faceListStatus
    }

    /** The followed faces the device list (mode other than 0) loaded. */
    fun getAlbumFollowedList(): ArrayList<FollowedPersonBean> = PlaybackDataCache.followedPersonsSelected

    /** The followed visitors the cloud list (mode 0) loaded. */
    fun getVisitorFollowedList(): ArrayList<FollowedPersonBean> = PlaybackDataCache.followedPersonsPending

    /** The people seen on the shown day, as loadVisitorList and the device's day load keep them. */
    fun getFollowedPersonList(): ArrayList<FollowedPersonBean> = PlaybackDataCache.followedPersonsFiltered

    /** The device, channel and list type the face list opens with: the album's own. */
    fun getFaceListDeviceId(): String = deviceId

    /**
     * Returns the raw channelId, while most requests here send channelIdClamped.
     */
    fun getFaceListChannelId(): Int = channelId

    fun getFaceListListType(): Int = getDeviceListType()

    fun getUploadStatusLive(): LiveData<Int> {
        return uploadStatus
    }

    fun getErrorMessage(): String {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    // 从人员列表中重新查找当前的人脸信息
    fun resolveFaceInfo(): FollowedPersonBean {
        // Only the single-face views look the person up again; otherwise the current faceInfo is
        // returned unchanged.
        if (isCollectStateChangedFlag()) {
            // Device album: the face matching both the id and the follow state of the repository's
            // selected person. If none matches, an empty placeholder bean replaces faceInfo.
            faceInfo = if (!isAutoPlayEnabled) {
                // 找出相同的 FollowedPersonBean
                FaceVisitorRepository.sortVisitorsByStartTime().find {
                    it.getID() == FaceVisitorRepository.getSelectedPerson()
                        ?.getID() && it.isFollow == FaceVisitorRepository.getSelectedPerson()?.isFollow
                } ?: FollowedPersonBean(false, "", "", "")
            } else {
                // 找出相同的 FollowedPersonBean
                val result =
                    if (deviceInfo.isSupportPeopleVisitFollow() && (faceInfo.visitorId == "-1" || faceInfo.visitorId == "-3")) {
                        // The path is cut at "?Expires" so that URLs differing only in their
                        // expiring query still match. For example, "a/b.jpg?Expires=9" becomes
                        // "a/b.jpg".
                        val path = faceInfo.path.split("?Expires")[0]
                        // The lists are searched in order (paged visitors, visitors by date, all
                        // visitors), and the first hit wins.
                        FaceVisitorRepository.copyVisitorsByPage()
                            .find { it.path.contains(path) }
                            ?: FaceVisitorRepository.copyVisitorsByDate()
                                .find { it.path.contains(path) }
                            ?: FaceVisitorRepository.copyVisitors().find {
                                it.path.contains(path)
                            } ?: FollowedPersonBean(false, "", "", "")
                    } else {
                        // Without the path case, the match is by visitorId through the same three
                        // lists.
                        FaceVisitorRepository.copyVisitorsByPage().find {
                            it.visitorId == faceInfo.visitorId
                        } ?: FaceVisitorRepository.copyVisitorsByDate().find {
                            it.visitorId == faceInfo.visitorId
                        } ?: FaceVisitorRepository.copyVisitors()
                            .find { it.visitorId == faceInfo.visitorId } ?: FollowedPersonBean(
                            false,
                            "",
                            "",
                            ""
                        )
                    }
                result
            }
        }
        return faceInfo
    }

    /**
     * Updates faceInfo, restarts playback after a delay, then copies the new state into the day's
     * people list. The match uses visitorId in mode 0 and getID() otherwise. An unmatched person
     * leaves the list as it is.
     */
    fun updateFollowState(followed: Boolean) {
        faceInfo.isFollow = followed
        startPlayWithDelay()
        // 更新 status
        val findPerson = PlaybackDataCache.followedPersonsFiltered.find {
            if (mode == 0) {
                it.visitorId == faceInfo.visitorId
            } else {
                it.getID() == faceInfo.getID()
            }
        }
        findPerson?.isFollow = followed
    }

    /**
     * Runs on a scope that shares viewModelScope's context, so it stops with the view model. Codes
     * 5 and 6 are forwarded to the caller, code 7 only drops the id from the set for the current
     * album side, and other codes are ignored.
     */
    private fun dispatchDownloadStatus(
        code: Int,
        state: Int,
        total: Long,
        id: String,
        test: Long,
        callback: DownloadCallbackWithID
    ) {
        CoroutineScope(this.viewModelScope.coroutineContext).launch {
            when (code) {
                5, 6 -> {
                    callback.onCallback(code, state, total, id, test)
                }

                7 -> {
                    if (isAutoPlayEnabled) {
                        if (cloudDownloadIds.contains(test)) {
                            cloudDownloadIds.remove(test)
                        }
                    } else {
                        if (localDownloadIds.contains(test)) {
                            localDownloadIds.remove(test)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both id sets are handed over as they are; neither set is cleared here.
     */
    fun cancelDownloads() {
        TPDownloadManager.cancelDevicePhotos(localDownloadIds)
        TPDownloadManager.cancelHttpAndPlaybackThumbs(cloudDownloadIds)
    }

    /**
     * Stops the photo downloads, then cancels the repository jobs registered under the given tags.
     */
    fun cancelTagDownloads(tags: List<String>) {
        cancelDownloads()
        VisitorContext.cancelJobs(tags)
    }

    /**
     * Two steps: the local picture is uploaded to the cloud, and a valid reply is then added to
     * the followed visitor as a feature. A loading state is shown first, and the upload is started
     * on IO with the current time in seconds.
     */
    fun uploadTempFace(
        followedVisitorId: String,
        facePath: String
    ) {
        updateBaseUIState("")
        viewModelScope.launch(Dispatchers.IO) {
            TPDownloadManager.reqUploadUserFacePicToCloud(
                this@FaceAlbumViewModel.deviceId,
                channelIdClamped,
                System.currentTimeMillis() / 1000,
                DeviceTypeNames.getDeviceTypeName(deviceInfo.getSubType()),
                1,
                1,
                facePath,
                object : DownloadCallback {
                    override fun onCallback(statuCode: Int, state: Int, total: Long, curPath: String) {
                        when (statuCode) {
                            6 -> {
                                // Code 6 is a failed upload; its state is passed on as the error
                                // code.
                                onUploadFinished(false, state)
                            }
                            5 -> {
                                // On code 5, curPath holds the JSON reply. Only errorCode 0
                                // together with a non-empty temporary URL, picture id and key id
                                // goes on to uploadFaceFeature with id null; anything else fails
                                // with the reply's code, or -1 when the reply cannot be read.
                                val resp = TPGson.fromJson(curPath, CloudUploadImgResp::class.java)
                                if (resp?.errorCode == 0 && !resp.result?.tmpPicUrl.isNullOrEmpty() && !resp.result?.picId.isNullOrEmpty() && !resp.result?.secretKeyId.isNullOrEmpty()) {
                                    uploadFaceFeature(null, resp.result?.picId, resp.result?.tmpPicUrl, resp.result?.secretKeyId, followedVisitorId)
                                } else {
                                    onUploadFinished(false, resp?.errorCode ?: -1)
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Attaches a device-side picture to the followed face: code 5 reports success and code 6
     * reports failure through onUploadFinished.
     */
    fun addFeatureToFollowedFace(facePath: String, followedID: String) {
        updateBaseUIState("")
        viewModelScope.launch(Dispatchers.IO) {
            TPDownloadManager.uploadDeviceMediaWithExtras(
                deviceId, channelId, getStreamType(),
                facePath, false,
                followedID, null, null,
                object : DownloadCallbackWithID {
                    override fun onCallback(code: Int, state: Int, total: Long, curPath: String, tagID: Long) {
                        when (code) {
                            6 -> {
                                onUploadFinished(false, state)
                            }
                            5 -> {
                                onUploadFinished(true)
                            }
                        }
                    }
                })
        }
    }

    /**
     * 上传人脸特征图片
     * @param isNewFace 为 true 时成功后不再提醒该抓拍人脸
     **/
    fun uploadFaceFeature(
        id: String?,
        picId: String?,
        picUrl: String?,
        secretKeyId: String?,
        followedVisitorId: String,
        isNewFace: Boolean? = false
    ) {
        // The picture URL is URL-decoded as UTF-8 before it goes into the feature record.
        val newPicUrl = URLDecoder.decode(picUrl, StandardCharsets.UTF_8.name())
        val featureInfo =
            FeaturePicInfo(id, picId, newPicUrl, secretKeyId)
        // Only one feature is sent per call; the loading state is shown on request and dismissed
        // on response.
        FaceVisitorRepository.addFacePictures(deviceId, channelId,
            followedVisitorId,
            devSubType = DeviceTypeNames.getDeviceTypeName(deviceInfo.getSubType()),
            featureList = arrayListOf(featureInfo),
            scope = this.viewModelScope,
            callback = object : ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(code: Int, strResult: String, errorMsg: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        // A non-empty result string becomes faceInfo's new picture path.
                        strResult?.takeIf { it.isNotEmpty() }?.let {
                            faceInfo.path = it
                        }
                        // upload finished
                        uploadStatus.value = 2
                        if (isNewFace == true) {
                            // Stores false under a key built from the device, the captured face id
                            // and the followed id. For example, deviceId "D", id "7" and followed
                            // "9" give "deviceIDD_should_remind_capture_face7_similar_to_person9".
                            SPUtils.putBoolean(BaseApplication.instance, "deviceID${deviceId}_should_remind_capture_face${id}_similar_to_person$followedVisitorId", false)
                        }
                    } else {
                        // On failure the message is kept for getErrorMessage, with an empty string
                        // when the server sent none, and the status is set to 1.
                        setErrorMessage(errorMsg ?: "")
                        uploadStatus.value = 1
                    }
                }
            }
        )
    }

    fun supportsPeopleVisitFollow(): Boolean {
        return deviceInfo.isSupportPeopleVisitFollow()
    }

    /**
     * True only for the two visitor ids "-3" and "-1"; reqEventCalendar, loadSingleVisitHistories
     * and resolveFaceInfo branch on them.
     */
    fun isFollowedVisitor(): Boolean {
        return faceInfo.visitorId == "-3" || faceInfo.visitorId == "-1"
    }

    /**
     * Asks the device for its watched faces. Success is read from the parsed reply's errorCode,
     * but the list itself is taken from the repository's filtered copy.
     */
    private fun loadFaceWatchedList() {
        FaceVisitorRepository.requestFaceWatchedList(
            deviceId, channelId, getStreamType(),
            object : DevRequestCallback {
                override fun onRequest() {
                    this@FaceAlbumViewModel.faceListStatus.value = 0
                }

                override fun onDevResponse(devResponse: DevResponse) {
                    val bean = TPGson.fromJson(devResponse?.data, FaceWatchedRespBean::class.java)
                    if (bean?.errorCode == 0) {
                        PlaybackDataCache.followedPersonsSelected.clear()
                        PlaybackDataCache.followedPersonsSelected =
                            FaceVisitorRepository.copyFilteredVisitors()
                        this@FaceAlbumViewModel.faceListStatus.value = 2
                    } else {
                        this@FaceAlbumViewModel.faceListStatus.value = 1
                    }
                }

            })
    }

    /**
     * Device single-face day load: one day starting at timeStamp, sent in seconds, tagged so
     * startSytaTo can cancel it.
     */
    private fun loadFaceEvents(timeStamp: Long, callback: DevRequestCallback) {
        val endTime = timeStamp + 24 * 3600 * 1000L
        FaceVisitorRepository.refreshFaceVideoList(deviceId,
            channelIdClamped,
            getStreamType(),
            faceInfo.getID(),
            faceInfo.isFollow,
            timeStamp / 1000,
            endTime / 1000,
            "VisitorManager_devReqGetFaceEvent",
            callback
        )
    }

    /** 下载人脸图片 **/
    fun downloadFaceImage(
        faceInfo: FollowedPersonBean,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean {
        // Cloud album: the photo is fetched by its path. Device album: it is fetched by cacheKey
        // and path. A null reply becomes a default bean, and its reqId is recorded in the matching
        // set so cancelDownloads can reach it.
        val bean: DownloadResponseBean
        if (isAutoPlayEnabled) {
            bean = TPDownloadManager.downloadPhoto(faceInfo.path,
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        code: Int,
                        state: Int,
                        total: Long,
                        currentPath: String,
                        id: Long
                    ) {
                        dispatchDownloadStatus(code, state, total, currentPath, id, callback)
                    }
                }) ?: DownloadResponseBean()
            cloudDownloadIds.add(bean.reqId.toLong())
        } else {
            bean = TPDownloadManager.downloadDevicePhotoFull(
                deviceId,
                channelId,
                getStreamType(),
                faceInfo.cacheKey,
                faceInfo.path,
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        code: Int,
                        state: Int,
                        total: Long,
                        currentPath: String,
                        id: Long
                    ) {
                        dispatchDownloadStatus(code, state, total, currentPath, id, callback)
                    }
                }) ?: DownloadResponseBean()
            localDownloadIds.add(bean.reqId.toLong())
        }
        return bean
    }

    /**
     * Refuses when the manager's queued count plus this batch exceeds 50: 45 queued plus 6 gives
     * -1 and nothing starts, while 45 plus 5 is allowed. Otherwise the downloads start and 0 is
     * returned right away.
     */
    private fun downloadCloudItems(files: ArrayList<CloudStorageDownloadItem>) =
        if (TPDownloadManager.getCloudItemsNum() + files.size > 50) -1 else {
            if (isSyncPlayEnabled()) {
                downloadCloudItemsWithEvents(files)
            } else {
                downloadLocalItems(files)
            }
            0
        }

    /**
     * Downloads each clip on its own. The two counters are shared by every callback, so the totals
     * cover the whole batch.
     */
    private fun downloadLocalItems(files: ArrayList<CloudStorageDownloadItem>) {
        var albumSuccessNum = 0
        var albumFailedNum = 0
        files.forEach {
            val actual = CSDownloadItem(
                deviceId,
                channelId,
                it.startTimeStamp, it.videoTimeStamp,
                it.encryptKey, it.baseUrl, it.coverImgpath,
                it.duration, it.fileSize,
                it.filePath, 1, 1,
                it.percent
            )
            TPDownloadManager.downloadCloudVideo(
                deviceId,
                channelId,
                deviceInfo.isDepositFromOthers(),
                getSecretKey() ?: "",
                actual,
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        code: Int, state: Int, total: Long, currentPath: String, strId: Long
                    ) {
                        // Only codes 0 and 2 count: 2 saves the file to the local album as a
                        // success and 0 counts as a failure. Every counted callback then posts a
                        // result.
                        if (code == 0 || code == 2) {
                            if (code == 2) {
                                albumSuccessNum += 1
                                albumService.localAlbumSaveFile(
                                    currentPath,
                                    2,
                                    deviceInfo.getDevID(),
                                    channelId,
                                    deviceInfo.isSupportPrivacyCover(),
                                    true,
                                    false,
                                    null,
                                    null,
                                    0
                                )
                            } else {
                                albumFailedNum += 1
                            }
                            postDownloadResult(files.size, albumSuccessNum, albumFailedNum)
                        }
                    }
                })
        }
    }

    /**
     * Paired download: each main clip on channelIdClamped is requested together with its companion
     * events on getSubChannelId(). The counters and posting work as in downloadLocalItems.
     */
    private fun downloadCloudItemsWithEvents(files: ArrayList<CloudStorageDownloadItem>) {
        var albumSuccessNum = 0
        var albumFailedNum = 0
        files.forEach { cachedItem ->
            val actual = CSDownloadItem(
                deviceId,
                channelIdClamped,
                cachedItem.startTimeStamp, cachedItem.videoTimeStamp,
                cachedItem.encryptKey, cachedItem.baseUrl, cachedItem.coverImgpath,
                cachedItem.duration, cachedItem.fileSize,
                cachedItem.filePath, 1, 1,
                cachedItem.percent
            )
            // Companion events are looked up by the item's startTimeStamp and requested on
            // getSubChannelId() alongside the main clip. When there is no entry, an empty list is
            // passed.
            val events = PlaybackDataCache.eventsByTime[cachedItem.startTimeStamp] ?: arrayListOf()
            // Companion items have no file path and no percent, and use 4 where the main item uses
            // 1 in the same argument slot.
            val subCloudItemList = events.map {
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
                    0
                )
            }
            TPDownloadManager.downloadSyncCloudVideo(
                deviceId,
                channelIdClamped,
                getSubChannelId(),
                deviceInfo.isDepositFromOthers(),
                getSecretKey() ?: "",
                getSecretKey() ?: "",
                actual,
                ArrayList(subCloudItemList),
                object : DownloadProgressListener {
                    override fun onDownloadChanged(
                        code: Int, state: Int, total: Long, fPath: String, sPath: String, strId: Long
                    ) {
                        if (code == 0 || code == 2) {
                            if (code == 2) {
                                albumSuccessNum += 1
                                // The two paths are saved together, paired in order with
                                // channelIdClamped and getSubChannelId().
                                albumService.saveMultiFiles(
                                    arrayOf(fPath, sPath),
                                    2,
                                    deviceInfo.getDevID(),
                                    intArrayOf(channelIdClamped, getSubChannelId()),
                                    null
                                )
                            } else {
                                albumFailedNum += 1
                            }
                            postDownloadResult(files.size, albumSuccessNum, albumFailedNum)
                        }
                    }
                }
            )
        }
    }

    /**
     * Posts the real totals once successes plus failures reach the batch size, and (0, 0) before
     * that. With 3 files, a first success posts (0, 0) and the third callback posts, for example,
     * (2, 1).
     */
    private fun postDownloadResult(requestNumber: Int, albumSuccessNum: Int, albumFailedNum: Int) {
        if (albumSuccessNum + albumFailedNum >= requestNumber) {
            BaseApplication.instance.busManager.postEvent(
                DownloadResultBean(
                    albumSuccessNum,
                    albumFailedNum
                )
            )
        } else {
            BaseApplication.instance.busManager.postEvent(DownloadResultBean(0, 0))
        }
    }

    companion object {
        /**
         * The class name prefixes the tags below, which name requests for
         * VisitorContext.cancelJobs; startSytaTo and the calendar loaders cancel by them.
         */
        val TAG = FaceAlbumViewModel::class.java.simpleName
        val cloudCalendarSingleTag = "${TAG}_cloudReqGetHistoryCalenderForSingle"
        val cloudVisitorCalendarTag = "${TAG}_cloudReqGetVisitorHistoryCalendar"
        val devSingleCalendarTag = "${TAG}_reqDevSingleCalender"
        val devAllCalendarTag = "${TAG}_reqDevAllCalender"
        val devAngleExceptionTag = "${TAG}_devReqGetAngleException"
    }
}
