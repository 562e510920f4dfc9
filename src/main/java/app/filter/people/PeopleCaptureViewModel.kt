/*
 * Loads people-capture pictures for a device channel, groups them by capture hour, and drives the
 * selection, download and sequential playback of a people album. Lists are fetched in one of two
 * ways. When isPlayEnabled() is true, JSON pages come through ResponseHandler and page by
 * nextTimestamp. Otherwise device requests go through DevRequestCallback, whose results are read
 * back from PeopleRepository and page by nextIndex. Results are written to shared
 * PlaybackDataCache fields, and progress goes to status LiveData as 0 when a request starts, 1 on
 * failure and 2 on completion. Selection counts treat the current capture as one extra item beside
 * the base class's events.
 */
package app.filter.people

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.filelistplaybackimpl.bean.FilterMap
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetCalendarResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleAttrCapabilityBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo
import com.jaltatia.filelistplaybackimpl.filelist.people.PeopleAlbumViewModel
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.util.TPTimeUtils
import java.util.Calendar
import playback.cache.PlaybackDataCache
import com.melsaro.ipc.R.string as PlaybackStrings
import network.NetworkMonitor
import app.obrazo.DevRequestCallback
import app.obrazo.PeopleRepository
import app.obrazo.VisitorContext

/**
 * Extends PeopleAlbumViewModel and overrides its loading, calendar, selection, download and
 * playback hooks. Most results go to PlaybackDataCache rather than to fields of this class.
 */
class PeopleCaptureViewModel : PeopleAlbumViewModel() {

    companion object {
        val TAG: String = PeopleCaptureViewModel::class.java.simpleName
    }

    init {
        playbackType = 3
        // Cloud data counts as not loaded until groupCapturesByDate first builds cloud groups and
        // sets the flag.
        setCloudLoaded(false)
    }

    /**
     * Cursor for the timestamp-paged path. Null means the next load starts at the caller's t1 and
     * clears captureList. It is set from the response, with 0 mapped to null.
     */
    private var nextTimestamp: Long? = null

    /**
     * Start index for the device path. Null means the first page. It is set to the repository list
     * size only when the last request added at least 100 items.
     */
    private var nextIndex: Int? = null

    /**
     * Running total of short pages during the recursive calls of queryFilteredPage. It is reset to
     * 0 whenever a page is reported as done.
     */
    private var fetchedCount: Int = 0

    /**
     * Whether the list shows the extra current-capture item. isAllSelected counts it and selectAll
     * may select it.
     */
    var isHasExtraItem: Boolean = false

    fun setExtraItemVisible(visible: Boolean) {
        isHasExtraItem = visible
    }

    /**
     * Whether the extra item is selected. When true, getSelectedCount adds one and
     * getSelectedEvents appends peopleCapture.
     */
    var hasCurrentCapture: Boolean = false
        private set

    /** Changes with every selection change outside the base count (the list's header item). */
    val selectionChangedLive = MutableLiveData<Int>()

    /**
     * Bumps a counter so observers see a new value even when the flag is set to the value it
     * already had. A null value counts as 0, so the first change posts 1.
     */
    private fun notifySelectionChanged() {
        selectionChangedLive.value = (selectionChangedLive.value ?: 0) + 1
    }

    fun setHasCurrentCapture(selected: Boolean) {
        hasCurrentCapture = selected
        notifySelectionChanged()
    }

    /**
     * Pages accumulated by the timestamp path across loadPeopleList calls, until nextTimestamp is
     * null again.
     */
    private var captureList = arrayListOf<PeopleCaptureBean>()

    /**
     * Pages for the single-capture day view. startSytaTo clears it, and queryCaptureByTimeRange
     * appends to it.
     */
    private var personCaptureList = arrayListOf<PeopleCaptureBean>()

    /**
     * Null means not yet probed. The first empty result triggers one probe request that sets the
     * flag, and later empty results skip the probe.
     */
    var loadFailed: Boolean? = null
    var emptyListFlag: Boolean? = null

    /**
     * isCloudMode() decides which cursor counts. A non-null cursor means another page can be
     * requested.
     */
    fun hasMoreCaptures(): Boolean {
        return isCloudMode() && nextTimestamp != null || !isCloudMode() && nextIndex != null
    }

    fun isFirstPage(): Boolean {
        return isCloudMode() && nextTimestamp == null || !isCloudMode() && nextIndex == null
    }

    /**
     * In cloud mode this is emptiness as reported by probeRecordExistence. Otherwise it is the
     * failure flag from queryLoadStatus.
     */
    fun isCaptureEmpty(): Boolean {
        return isCloudMode() && emptyListFlag == true || !isCloudMode() && loadFailed == true
    }

    /**
     * Clears both cursors so the next load starts from the first page. queryFilteredPage then also
     * clears captureList.
     */
    override fun updateFilterTags(tags: List<String>) {
        super.updateFilterTags(tags)
        nextTimestamp = null
        nextIndex = null
    }

    /**
     * Requests up to 100 captures from t1 to t2 and regroups the whole accumulated list after each
     * page. A short page with a next cursor recurses straight into the following page until 100
     * items have been gathered. For example, pages of 30, 40 and 40 give fetchedCount values of 30
     * and then 70, with a recursion after each, and 110 ends the run. A full page, or a
     * nextTimestamp of 0, reports status 2 at once. peopleListStatus stays 0 while the recursion
     * runs.
     */
    private fun queryFilteredPage(filterMap: FilterMap?, t1: Long, t2: Long) {
        // A null cursor marks the first page, so earlier results are dropped before new ones are
        // appended.
        if (nextTimestamp == null) {
            captureList.clear()
        }
        PeopleRepository.fetchFilteredPeople(
            deviceId, channelId, t1, t2, 100, filterMap, viewModelScope,
            "VisitorManager_devReqGetPictureListByAttr", object : ResponseHandler<String> {
                override fun onResponse(err: Int, resp: String, error: String) {
                    if (err == 0) {
                        val response = TPGson.fromJson(resp, GetHumanDetByPageResponse::class.java)
                        response?.humanDetectList?.forEach {
                            it.checkStartTimestamp()
                        }
                        if (response != null) {
                            if (response.humanDetectList.isNotEmpty()) {
                                captureList.addAll(response.humanDetectList)
                            }
                            // Grouping covers every page so far, not only this response, and it
                            // sorts captureList in place.
                            PlaybackDataCache.peopleCaptureGroups = groupCapturesByDate(captureList)
                            // Only the first empty result probes. probeRecordExistence then
                            // reports status 2 itself, so this branch sets nothing else.
                            if (PlaybackDataCache.peopleCaptureGroups.isEmpty() && emptyListFlag == null) {
                                probeRecordExistence()
                            } else {
                                if (emptyListFlag == null) {
                                    emptyListFlag = false
                                }
                                // The server marks the last page with 0. Storing null makes
                                // hasMoreCaptures false in cloud mode.
                                nextTimestamp =
                                    if (response.nextTimestamp == 0L) null else response.nextTimestamp
                                // keep paging while short pages add up to less than one full page
                                if (nextTimestamp == null || response.humanDetectList.size >= 100) {
                                    fetchedCount = 0
                                    peopleListStatus.value = 2
                                } else {
                                    fetchedCount += response.humanDetectList.size
                                    if (fetchedCount >= 100) {
                                        fetchedCount = 0
                                        peopleListStatus.value = 2
                                        return
                                    }
                                    // The next page starts at the returned timestamp and keeps the
                                    // same end bound.
                                    queryFilteredPage(filterMap, response.nextTimestamp, t2)
                                }
                            }
                        } else {
                            peopleListStatus.value = 1
                        }
                    } else {
                        peopleListStatus.value = 1
                    }
                }
            }
        )
    }

    /**
     * Device-side paging. When a cursor exists, listSize holds the repository list size before the
     * request, and the difference counts new items. For example, if 100 items grow to 200,
     * nextIndex becomes 200. If they grow to 150 instead, the difference is 50 and nextIndex
     * becomes null, which ends paging. On the first page listSize is 0.
     */
    private fun queryCaptureByAttr(bean: PeopleAttrCapabilityBean, t1: Long, t2: Long) {
        var listSize = 0
        if (nextIndex != null) {
            listSize = PeopleRepository.getCaptureListCopy().size
        }
        val startId = nextIndex ?: 0
        PeopleRepository.fetchPicturesByAttributes(
            deviceId, channelId, getDeviceListType(), bean, t1, t2,
            startId, VisitorContext.newRequestId(),
            "VisitorManager_devReqGetPictureListByAttr", object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        // The cached captures are emptied before the groups are rebuilt from the
                        // repository list.
                        PlaybackDataCache.peopleCaptures.clear()
                        PlaybackDataCache.peopleCaptureGroups =
                            groupCapturesByDate(PeopleRepository.getCaptureListCopy())
                        // An empty first result triggers one status probe through queryLoadStatus,
                        // which reports status 2 itself.
                        if (PlaybackDataCache.peopleCaptureGroups.isEmpty() && loadFailed == null) {
                            queryLoadStatus()
                        } else {
                            if (loadFailed == null) {
                                loadFailed = false
                            }
                            nextIndex =
                                if (PeopleRepository.getCaptureListCopy().size - listSize >= 100)
                                    PeopleRepository.getCaptureListCopy().size else null
                            peopleListStatus.value = 2
                        }
                    } else {
                        peopleListStatus.value = 1
                    }
                }

                override fun onRequest() {}
            }
        )
    }

    /**
     * Asks for a single item with no filter and -1 bounds. emptyListFlag ends up true only when
     * that request succeeds and returns an empty list. Status is always reported as 2.
     */
    private fun probeRecordExistence() {
        PeopleRepository.fetchFilteredPeople(
            deviceId, channelId, -1, -1, 1, null, viewModelScope,
            "VisitorManager_devReqGetPictureListByAttr", object : ResponseHandler<String> {
                override fun onResponse(err: Int, resp: String, error: String) {
                    // Setting false first means errors and unparseable replies leave false rather
                    // than null, so the probe is not repeated.
                    this@PeopleCaptureViewModel.emptyListFlag = false
                    if (err == 0) {
                        val response = TPGson.fromJson(resp, GetHumanDetByPageResponse::class.java)
                        if (response != null) {
                            emptyListFlag = response.humanDetectList.isEmpty()
                        }
                    }
                    peopleListStatus.value = 2
                }
            }
        )
    }

    /**
     * Sends a one-item request stamped with the current time in seconds as a string. loadFailed
     * records whether the device returned an error, and status is 2 in both cases.
     */
    private fun queryLoadStatus() {
        PeopleRepository.fetchPictureList(
            deviceId, channelId, getDeviceListType(), 1, (System.currentTimeMillis() / 1000).toString(),
            "VisitorManager_devReqGetPictureListByAttr", object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    loadFailed = result.error != 0
                    peopleListStatus.value = 2
                }

                override fun onRequest() {}
            }
        )
    }

    /**
     * Fetches every capture of peopleCapture between t1 and t2. When peopleCapture is null no
     * request is made, and the loading status keeps the 0 set by startSytaTo. A failed page sets
     * status 1, and personCaptureList keeps the pages already appended.
     */
    private fun queryCaptureByTimeRange(t1: Long, t2: Long) {
        peopleCapture?.let { peopleCapture ->
            PeopleRepository.fetchHumanDetectPictures(
                deviceId, channelId, peopleCapture.captureId, t1, t2, 100, viewModelScope, object : ResponseHandler<String> {
                    override fun onResponse(err: Int, resp: String, error: String) {
                        if (err == 0) {
                            val response = TPGson.fromJson(resp, GetHumanDetByPageResponse::class.java)
                            response?.humanDetectList?.forEach {
                                it.checkStartTimestamp()
                            }
                            if (response != null) {
                                if (response.humanDetectList.isNotEmpty()) {
                                    personCaptureList.addAll(response.humanDetectList)
                                }
                                // This recurses until the server returns a nextTimestamp of 0.
                                // Groups are built once, from every page appended to personCaptureList.
                                if (response.nextTimestamp == 0L) {
                                    PlaybackDataCache.peopleCaptureGroupsAlt =
                                        groupCapturesByDate(personCaptureList)
                                    getLoadingStatusLive().value = 2
                                } else {
                                    queryCaptureByTimeRange(response.nextTimestamp, t2)
                                }
                            } else {
                                getLoadingStatusLive().value = 1
                            }
                        } else {
                            getLoadingStatusLive().value = 1
                        }
                    }
                })
        }
    }

    /**
     * Cancels any in-flight request with the same tag before sending a new one. The bounds are
     * divided by 1000 before sending, and the groups are built from getSelectedPicturesCopy().
     */
    private fun queryCaptureByPeopleId(t1: Long, t2: Long) {
        VisitorContext.cancelJobs(listOf("VisitorManager_devReqGetPictureListByPeopleID"))
        peopleCapture?.let { peopleCapture ->
            PeopleRepository.fetchPicturesByPeopleId(
                deviceId, channelId, getDeviceListType(), peopleCapture.captureId, peopleCapture.path,
                t1 / 1000, t2 / 1000, VisitorContext.newRequestId(),
                "VisitorManager_devReqGetPictureListByPeopleID", object : DevRequestCallback {
                    override fun onDevResponse(result: DevResponse) {
                        if (result.error == 0) {
                            PlaybackDataCache.peopleCaptureGroupsAlt =
                                groupCapturesByDate(PeopleRepository.getSelectedPicturesCopy())
                            getLoadingStatusLive().value = 2
                        } else {
                            getLoadingStatusLive().value = 1
                        }
                    }

                    override fun onRequest() {
                        getLoadingStatusLive().value = 0
                    }
                })
        }
    }

    /**
     * Sorts the given list in place, by videoStartTimestamp when the collect-state flag is set and
     * by captureTimestamp otherwise. It then buckets items by captureHour, in the order in which
     * each hour first appears. Each item is matched against existing groups by a linear search, so
     * hours A, A, B yield groups A with two items and B with one.
     */
    fun groupCapturesByDate(peopleCaptureList: ArrayList<PeopleCaptureBean>): ArrayList<PeopleCaptureGroupInfo> {

        val peopleCaptureGroupInfos = arrayListOf<PeopleCaptureGroupInfo>()

        peopleCaptureList.sortWith { a, b ->
            if (isCollectStateChangedFlag())
                a.videoStartTimestamp.compareTo(b.videoStartTimestamp)
            else
                a.captureTimestamp.compareTo(b.captureTimestamp)
        }

        peopleCaptureList.forEach {
            // The current capture is left out here, because it is prepended as its own group in
            // the cloud list below.
            if (isCollectStateChangedFlag()) {
                peopleCapture?.let { feature ->
                    if (it.videoStartTimestamp == feature.videoStartTimestamp)
                        return@forEach
                }
            }
            val peopleCaptureGroupInfo = peopleCaptureGroupInfos.firstOrNull { group ->
                group.date == it.captureHour
            }
            if (peopleCaptureGroupInfo != null && peopleCaptureGroupInfo.itemInfos != null) {
                peopleCaptureGroupInfo.itemInfos?.add(it)
            } else {
                peopleCaptureGroupInfos.add(PeopleCaptureGroupInfo(it.captureHour, arrayListOf(it)))
            }
        }

        // Converts each group into CloudStorageEvent groups. cloudRecordGroups gets them without
        // the current capture, and cloudStorageGroupsA gets them with it as group 0. Selection is
        // then processed on the second list.
        if (isCollectStateChangedFlag()) {
            val cloudStorageGroups = arrayListOf<CloudStorageRecordGroupInfo>()
            peopleCaptureGroupInfos.forEach {
                val date = it.date
                val events = arrayListOf<CloudStorageEvent>()
                it.itemInfos.forEach { item ->
                    events.add(item.toCloudStorageEvent())
                }
                cloudStorageGroups.add(CloudStorageRecordGroupInfo(date, events))
            }
            PlaybackDataCache.cloudRecordGroups = cloudStorageGroups
            // The copy is a new outer list, so inserting at index 0 leaves cloudRecordGroups
            // unchanged, although both lists share the same group objects.
            PlaybackDataCache.cloudStorageGroupsA = ArrayList(cloudStorageGroups)
            peopleCapture?.let { feature ->
                PlaybackDataCache.cloudStorageGroupsA.add(
                    0,
                    CloudStorageRecordGroupInfo(
                        feature.captureHour,
                        arrayListOf(feature.toCloudStorageEvent()),
                    ),
                )
            }
            if (!isCloudLoaded()) {
                setCloudLoaded(true)
            }
            processSelection(PlaybackDataCache.cloudStorageGroupsA, true)
        }

        return peopleCaptureGroupInfos
    }

    /**
     * Cancels a previous capability request by galleryAttrTag. On success it copies the
     * repository's filter list into the cache before reporting status 2.
     */
    override fun requestCapability() {
        VisitorContext.cancelJobs(listOf(galleryAttrTag))
        PeopleRepository.fetchPeopleEnhance(deviceId, channelId, getDeviceListType(), galleryAttrTag, object : DevRequestCallback {
            override fun onDevResponse(result: DevResponse) {
                if (result.error == 0) {
                    PlaybackDataCache.peopleFilters = PeopleRepository.filterList
                    capabilityStatus.value = 2
                } else {
                    capabilityStatus.value = 1
                }
            }

            override fun onRequest() {
                capabilityStatus.value = 0
            }
        })
    }

    /**
     * Cancels every request tagged for attribute lists, which also covers the probe and status
     * requests. The timestamp path scales t1 and t2 by 1000, but a stored nextTimestamp replaces
     * t1 unscaled. The device path passes t1 and t2 as given.
     */
    override fun loadPeopleList(filter: PeopleAttrCapabilityBean, t1: Long, t2: Long) {
        VisitorContext.cancelJobs(listOf("VisitorManager_devReqGetPictureListByAttr"))
        peopleListStatus.value = 0
        if (isPlayEnabled()) {
            val map = PeopleRepository.toFilterMap(filter)
            queryFilteredPage(map, nextTimestamp ?: t1 * 1000, t2 * 1000)
        } else
            queryCaptureByAttr(filter, t1, t2)
    }

    /**
     * Formats the first and last day of the month as yyyyMMdd in the time-zone-adjusted GMT
     * calendars. monthOfYear follows Calendar's zero-based months, so for a 30-day month the range
     * runs from day 01 to day 30 of that month.
     */
    override fun reqEventCalendar(year: Int, monthOfYear: Int) {
        val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val calendar2 = TPTimeUtils.getCalendarInGMTByTimeZone()
        calendar.set(year, monthOfYear, 1)
        calendar2.set(year, monthOfYear, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val simpleDateFormat =
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        val calendarFromDate = simpleDateFormat.format(calendar.time)
        val calendarToDate = simpleDateFormat.format(calendar2.time)
        if (isPlayEnabled()) {
            // The play path clears the date set before the request, so a failed reply leaves it
            // empty. The device path below clears it only on success.
            getEventDateSet().clear()
            val handler = object : ResponseHandler<String> {
                override fun onResponse(code: Int, resp: String, error: String) {
                    if (code == 0) {
                        val response =
                            TPGson.fromJson(resp, GetHumanDetCalendarResponse::class.java)
                        response?.let {
                            getEventDateSet().addAll(it.dateList)
                        }
                    }
                    getCalendarStatusLive().value = code
                }
            }
            // With the collect-state flag set and no peopleCapture, no request is sent and the
            // calendar status is not updated.
            if (isCollectStateChangedFlag()) {
                peopleCapture?.let {
                    PeopleRepository.fetchCaptureDateRange(deviceId, channelId, calendarFromDate, calendarToDate,
                        it.captureId, viewModelScope, handler)
                }
            } else {
                PeopleRepository.fetchDateRange(deviceId, channelId, calendarFromDate, calendarToDate,
                    viewModelScope, handler)
            }
        } else {
            val callback = object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0)
                        getEventDateSet().apply { clear(); addAll(PeopleRepository.selectDateSet(isCollectStateChangedFlag())) }
                    getCalendarStatusLive().value = result.error
                }

                override fun onRequest() {}
            }
            if (isCollectStateChangedFlag()) {
                peopleCapture?.let {
                    PeopleRepository.fetchCaptureDates(
                        deviceId, channelId, getDeviceListType(), simpleDateFormat.format(calendar.time),
                        simpleDateFormat.format(calendar2.time), it.captureId, captureDateTag, callback,
                    )
                }
            } else {
                PeopleRepository.fetchPeopleDates(
                    deviceId, channelId, getDeviceListType(), simpleDateFormat.format(calendar.time),
                    simpleDateFormat.format(calendar2.time), detectedTag, callback,
                )
            }
        }
    }

    override fun onStopSytaTo() {
        // Drops the cached captures when the single-capture view stops.
        PlaybackDataCache.peopleCaptures.clear()
    }

    fun refreshCloudStorage() {
    }

    override fun isAllSelected(): Boolean {
        val selectedCount = getSelectedCount()
        // The extra item counts toward the total. With 10 events and a visible extra item, 11 must
        // be selected. Zero selected never counts as all, even when there are no events.
        return selectedCount != 0 && selectedCount == countAllEvents() + if (isHasExtraItem) 1 else 0
    }

    override fun getSelectedCount(): Int {
        return super.getSelectedCount() + if (hasCurrentCapture) 1 else 0
    }

    override fun getSelectedEvents(): ArrayList<CloudStorageEvent> {
        val list = super.getSelectedEvents()
        if (hasCurrentCapture) {
            peopleCapture?.let {
                list.add(it.toCloudStorageEvent())
            }
        }
        return list
    }

    override fun selectAll(selected: Boolean) {
        super.selectAll(selected)
        // The extra item is selected only when it is visible and everything is being selected.
        setHasCurrentCapture(selected && isHasExtraItem)
    }

    /**
     * In play mode, each selected item is queued as a cloud video download and the method returns
     * 0 before any download ends. It returns -1, queueing nothing, when the queue plus the new
     * items would exceed 50. Status 2 counts a success and saves the file to the album, status 0
     * counts a failure, and other statuses are ignored. Until every item has ended, each callback
     * posts DownloadResultBean(0, 0). The last one posts the totals, so items ending 2, 0, 2 post
     * (0, 0), (0, 0) and then (2, 1).
     */
    override fun downloadCloudEvents(selectedEvents: ArrayList<CloudStorageDownloadItem>, deleteType: Long): Int {
        if (isPlayEnabled()) {
            if (TPDownloadManager.getCloudItemsNum() + selectedEvents.size > 50)
                return -1
            var successCount = 0
            var failCount = 0
            selectedEvents.forEach {
                val csDownloadItem = CSDownloadItem(
                    deviceId, channelId, it.getStartTimeStamp(), it.getVideoTimeStamp(), it.getEncryptKey(), it.getBaseUrl(),
                    it.coverImgpath, it.duration, it.fileSize, it.filePath, 1, cloudMaxRecords, 0
                )
                TPDownloadManager.downloadCloudVideo(
                    deviceId, channelId, deviceInfo.isDepositFromOthers(), getSecretKey() ?: "", csDownloadItem,
                    object : DownloadCallbackWithID {
                        override fun onCallback(status: Int, category: Int, taskId: Long, currentPath: String, fileSize: Long) {
                            if (status == 0 || status == 2) {
                                if (status == 2) {
                                    successCount++
                                    albumService.localAlbumSaveFile(currentPath, 2, deviceInfo.getDevID(), channelId, deviceInfo.isSupportPrivacyCover(), false, true)
                                } else {
                                    failCount++
                                }
                                if (successCount + failCount >= selectedEvents.size) {
                                    // Keeps the posted counts summing to the batch size.
                                    failCount = selectedEvents.size - successCount
                                    BaseApplication.getInstance().busManager.postEvent(DownloadResultBean(successCount, failCount))
                                } else {
                                    BaseApplication.getInstance().busManager.postEvent(DownloadResultBean(0, 0))
                                }
                            }
                        }
                    }
                )
            }
            return 0
        }
        return super.downloadCloudEvents(selectedEvents, deleteType)
    }

    /**
     * Clears the previous day's results and sets loading to 0. It then queries from the start of
     * the calendar's day to 86,400,000 ms later. Without the collect-state flag no query runs and
     * the status stays 0.
     */
    override fun startSytaTo() {
        PlaybackDataCache.peopleCaptureGroupsAlt.clear()
        personCaptureList.clear()
        getLoadingStatusLive().value = 0
        val currentTime = TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis).timeInMillis
        val nextDay = currentTime + 24 * 60 * 60 * 1000
        if (isCollectStateChangedFlag()) {
            if (isPlayEnabled()) {
                queryCaptureByTimeRange(currentTime, nextDay)
            } else {
                queryCaptureByPeopleId(currentTime, nextDay)
            }
        }
    }

    override fun downloadPeopleVideo(startTimestamp: Long, path: String,
                                     callback: DownloadCallbackWithID
    ): DownloadResponseBean {
        // In play mode the path is downloaded as a photo, and startTimestamp is not used.
        if (isPlayEnabled()) {
            return startCaptureDownload(path, callback)
        }
        return super.downloadPeopleVideo(startTimestamp, path, callback)

    }

    /**
     * If downloadPhoto returns null, a default DownloadResponseBean is returned, and its reqId is
     * still added to pendingTaskIds.
     */
    private fun startCaptureDownload(
        url: String,
        callback: DownloadCallbackWithID,
    ): DownloadResponseBean {
        val resp = TPDownloadManager.downloadPhoto(
            url, object : DownloadCallbackWithID {
                // Status changes are passed to downloadStatusChange along with the caller's
                // callback, so the shared download tracking sees every update.
                override fun onCallback(status: Int, category: Int, taskId: Long, currentPath: String, fileSize: Long) {
                    downloadStatusChange(status, category, taskId, currentPath, fileSize, callback)
                }
            }
        ) ?: DownloadResponseBean()
        pendingTaskIds.add(resp.reqId.toLong())
        return resp
    }

    override val cloudEventCount: Int
        get() = 0

    /**
     * With isNext, returns the first event in the flattened sub-record list that starts after
     * timeStamp. Otherwise it returns the event in uploadGroups whose start equals timeStamp. The
     * event's index is set to its position in the flattened list, so with starts 10, 20 and 30,
     * next after 20 returns the event at 30 with index 2. It returns null when nothing matches.
     */
    override fun getEventByTimeStamp(timeStamp: Long, isNext: Boolean): CloudStorageEvent? {
        peopleCapture?.let {
            // The current capture is not in getSubRecordList(), which is built without it. So "next
            // after the current capture" is the first item of the first sub group.
            if (timeStamp == it.videoStartTimestamp && isNext) {
                if (getSubRecordList().isNotEmpty()) {
                    return getSubRecordList()[0].itemInfos[0]
                }
            }
        }
        val events = (if (!isNext) uploadGroups else getSubRecordList()).flatMap { it.itemInfos }
        events.forEachIndexed { index, event ->
            if (isNext) {
                if (event.startTimeStamp > timeStamp) {
                    event.index = index
                    return event
                }
            } else if (event.startTimeStamp == timeStamp) {
                event.index = index
                return event
            }
        }
        return null
    }

    fun getEventNext(
        index: Int,
        timeStamp: Long,
    ): CloudStorageEvent? {
        return null
    }

    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        // Auto-advance applies only for this finish reason, in play mode with sync disabled, and
        // while the player is in the foreground. When a next event exists it is played and the
        // base handling is skipped. Otherwise the base class handles the status.
        if (playerAllStatus.channelFinishReason == 42
            && isPlayEnabled() && isSyncDisabled()
        ) {
            val mediaPlayer = player
            if (mediaPlayer != null && !mediaPlayer.isInBackground)
                getEventByTimeStamp(getCurrentEventLiveData().value?.startTimeStamp ?: 0L, true)?.let {
                    playRecord(it, false, 0)
                    return
                }
        }
        super.updateStatus(playerAllStatus)
    }

    /**
     * When the position passes the current event's end, playback moves to the next event. Play
     * mode starts it as a new record, while the other mode seeks the same player. With no current
     * event both bounds default to Long.MAX_VALUE, so no advance happens. The tip toast is shown
     * only on Wi-Fi. When no next event exists, playback stops, and outside play mode the playing
     * flag is cleared.
     */
    override fun onVideoProgressUpdate(currentTimeStamp: Long) {
        val startTimeStamp = getCurrentEventLiveData().value?.startTimeStamp ?: Long.MAX_VALUE
        if (currentTimeStamp > (getCurrentEventLiveData().value?.endTimeStamp ?: Long.MAX_VALUE)) {
            getEventByTimeStamp(startTimeStamp, true)
                ?.let {
                    if (isPlayEnabled())
                        playRecord(it, false, 0)
                    else {
                        getCurrentEventLiveData().value = it
                        player?.playSeek(it.startTimeStamp)
                    }
                    if (NetworkMonitor.INSTANCE.isWifiConnected(BaseApplication.BASEINST))
                        showToast(BaseApplication.BASEINST.getString(PlaybackStrings.playNextTip))
                } ?: run {
                stopCurrentPlayback(keepPosition = false)
                if (!isPlayEnabled())
                    setPlaying(false)
            }
        }
        // The position is not updated while seeking, so a drag is not overwritten by progress
        // ticks.
        if (!isSeeking())
            setPlaybackPosition(currentTimeStamp)
    }

}
