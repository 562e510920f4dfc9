/*
 * Drives a people album screen by asking the device, through PeopleRepository, for gallery
 * attribute capabilities, filtered people lists, dates with detections and per-person clip lists,
 * and keeps the results in PlaybackDataCache for the UI to read. Each request first cancels
 * earlier VisitorContext jobs under its own tag, then reports progress through LiveData codes: 0
 * while requesting, 2 on success, 1 on failure. In reqEventCalendar the collect flag chooses
 * between per-person and all-detected date queries, and the person used comes from
 * setPeopleCapture or setPeopleGallery, depending on whether the device supports people capture.
 * Device downloads record their request ids in requestIds, which downloadStatusChange releases on
 * status 7 and cancelDownloads cancels in bulk.
 */
package com.jaltatia.filelistplaybackimpl.filelist.people

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.PeopleAttrCapabilityBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import pridetor.CloudStoragePlaybackViewModel
import app.obrazo.VisitorContext
import app.obrazo.DevRequestCallback
import app.obrazo.PeopleRepository
import channel.adapter.PlaybackSearcher
import playback.cache.PlaybackDataCache
import net.melsatia.ProgressCallback
import net.melsatia.ResultCallback
import storagecallback.StorageLoadCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Calendar

open class PeopleAlbumViewModel : CloudStoragePlaybackViewModel() {

    /**
     * Holds the reqId of every download started by downloadPeopleVideo, stored as Long so status-7
     * callbacks can remove it by their recordLength value.
     */
    val requestIds = HashSet<Long>()
    open fun downloadRecordVideo(scope: CoroutineScope, diskName: String, callback: ProgressCallback) {

        deviceSettingService.formatStorage(
            scope,
            deviceId,
            channelId,
            getDeviceListType(),
            diskName,
            callback
        )


    }

    /**
     * This class only removes entries, on status 7 while isPlayEnabled() is true, and passes the
     * set to cancelDownloads.
     */
    val pendingTaskIds = HashSet<Long>()
    /**
     * Cancels three groups in turn: the tracked device downloads, the tracked thumb tasks and the
     * repository jobs under the given tags. Neither id set is cleared here, so ids stay until a
     * status-7 callback removes them.
     */
    open fun cancelDownloads(tags: List<String>) {
        TPDownloadManager.cancelDevicePhotos(requestIds)
        TPDownloadManager.cancelHttpAndPlaybackThumbs(pendingTaskIds)
        VisitorContext.cancelJobs(tags)
    }

    /**
     * The gallery person used by reqEventCalendar on devices without people capture, and by
     * startSytaTo.
     */
    private var peopleGallery: PeopleGalleryBean? = null
    /**
     * The capture used by reqEventCalendar on devices that support people capture.
     */
    var peopleCapture: PeopleCaptureBean? = null
        private set
    /**
     * True after setPeopleCapture, false after setPeopleGallery, so it reflects whichever setter
     * ran last.
     */
    private var usingCapture: Boolean = false

    /**
     * Starting with the collect flag false makes reqEventCalendar query all detected dates.
     */
    init {
        playbackType = 2
        setCollectStateChangedFlag(false)
    }

    /**
     * Adapts the device-setting callback to a ResultCallback: onLoading is ignored and each result
     * is forwarded with the error code and a null third argument.
     */
    open fun loadStorageInfo(scope: CoroutineScope, callback: ResultCallback<ArrayList<DevStorageInfoForFileList>>) {
        deviceSettingService.loadDevStorageForFileList(
            scope,
            deviceId,
            channelId,
            getDeviceListType(),
            object : StorageLoadCallback<ArrayList<DevStorageInfoForFileList>> {
                override fun onLoading() {}

                override fun onRequest(errorCode: Int, result: ArrayList<DevStorageInfoForFileList>) =
                    callback.onResult(errorCode, result, null)
            }
        )
    }

    /**
     * Written only by requestCapability; the LiveData getter below exposes the same object as
     * read-only.
     */
    val capabilityStatus = MutableLiveData<Int>()

    val capabilityStatusLiveData: LiveData<Int>
        get() = capabilityStatus

    /**
     * Written only by loadPeopleList, using the same 0/2/1 codes as capabilityStatus.
     */
    val peopleListStatus = MutableLiveData<Int>()

    val peopleListStatusLiveData: LiveData<Int>
        get() = peopleListStatus

    /**
     * Set to the requested value only after the device accepts it; on failure it keeps its old
     * value and a toast shows instead.
     */
    val switchStatus = MutableLiveData<Boolean>()

    val switchStatusLiveData: LiveData<Boolean>
        get() = switchStatus

    /**
     * Read through on each access, so it reflects whatever requestCapability last stored in the
     * cache.
     */
    val peopleFilters: ArrayList<PeopleFilterBean>
        get() {
            return PlaybackDataCache.peopleFilters
        }

    /**
     * Cancels any earlier job under the same tag, so with quick toggles only the last request
     * reports back. A loading indicator with an empty message shows when the request starts and is
     * dismissed when the response arrives, whatever the result.
     */
    open fun updateGalleryStatus(status: Boolean) {

        val callbackTag = setGalleryStatusTag
        VisitorContext.cancelJobs(listOf(callbackTag))
        val callback = object : DevRequestCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onDevResponse(result: DevResponse) {

                updateBaseUIState(dismissLoading = true)
                if (result.error == 0) {
                    switchStatus.value = status
                } else {
                    val errMessage = TPNetworkContext.getErrorMessage(result.error)
                    updateBaseUIState(showToastMsg = errMessage)
                }

            }
        }
        // Capture devices toggle the capture trigger; all others toggle the gallery status, with
        // the same tag and callback.
        if (deviceInfo.isSupportPeopleCapture()){
            PeopleRepository.setCaptureTrigger(
                deviceId,
                channelId,
                getDeviceListType(),
                status,
                callbackTag,
                callback
            )
        } else {
            PeopleRepository.setGalleryStatus(
                deviceId,
                channelId,
                getDeviceListType(),
                status,
                callbackTag,
                callback
            )
        }


    }

    /**
     * Read through from the cache on each access; isFirstEvent and isLastEvent check against it.
     */
    val captureGroups: ArrayList<PeopleCaptureGroupInfo>
        get() {
            return PlaybackDataCache.peopleCaptureGroups
        }


    /**
     * Queries one calendar month, from day 1 to its last day. monthTmp goes straight to
     * Calendar.set, so it is zero-based. For a leap-year February, getActualMaximum gives 29, and
     * the range is formatted as that month's 01 to 29.
     */
    override fun reqEventCalendar(yearTmp: Int, monthTmp: Int) {
        val inquireStartCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val inquireEndCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        inquireStartCalendar.set(yearTmp, monthTmp, 1)
        // The last day is read from the start calendar, which already points at the requested
        // month.
        inquireEndCalendar.set(
            yearTmp,
            monthTmp,
            inquireStartCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        )
        val simpleDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        // Both tags are cancelled whichever branch runs, so a late reply from the other mode
        // cannot overwrite the event date set.
        VisitorContext.cancelJobs(
            listOf(
                captureDateTag,
                detectedTag
            )
        )
        if (isCollectStateChangedFlag()) {

            // With no person or capture selected, the whole method returns. Earlier date jobs were
            // already cancelled above, so the calendar status is not updated for this month.
            val id = if (deviceInfo.isSupportPeopleCapture()) {
                peopleCapture?.captureId ?: return
            } else {
                peopleGallery?.peopleId ?: return
            }
            // The id is the capture id on capture devices and the people id otherwise.
            PeopleRepository.fetchGalleryDatesByPerson(
                deviceId,
                channelId,
                getDeviceListType(),
                simpleDateFormat.format(inquireStartCalendar.time),
                simpleDateFormat.format(inquireEndCalendar.time),
                id, captureDateTag,
                object : DevRequestCallback {
                    override fun onDevResponse(result: DevResponse) {
                        if (result.error == 0) {
                            // Clearing before adding keeps days from an earlier month out of the
                            // set; true selects the per-person dates.
                            getEventDateSet().apply { clear(); addAll(PeopleRepository.selectDateSet(true)) }
                        }
                        // The calendar status receives the raw error code, 0 on success, and is posted on
                        // failure too.
                        getCalendarStatusLive().value = result.error
                    }

                    override fun onRequest() {
                    }

                })
        } else {

            // With the collect flag false, every detected date in the month is fetched, with no
            // person filter.
            PeopleRepository.fetchGalleryDates(
                deviceId,
                channelId,
                getDeviceListType(),
                simpleDateFormat.format(inquireStartCalendar.time),
                simpleDateFormat.format(inquireEndCalendar.time),
                detectedTag,
                object : DevRequestCallback {
                    override fun onDevResponse(result: DevResponse) {
                        if (result.error == 0) {
                            // False selects the all-detected date set.
                            getEventDateSet().apply { clear(); addAll(PeopleRepository.selectDateSet(false)) }
                        }
                        getCalendarStatusLive().value = result.error
                    }

                    override fun onRequest() {
                    }

                })
        }
    }

    /** The filter tags the list was last narrowed by. */
    var filterTags: List<String> = emptyList()
        private set

    open fun updateFilterTags(tags: List<String>) {
        filterTags = tags
    }

    /**
     * Clears only the current record groups; the cloud record groups in PlaybackDataCache are left
     * untouched.
     */
    open fun clearRecords() {
        getCurrentRecordGroups().clear()
    }

    open fun isCloudAvailable(): Boolean {
        return PeopleRepository.isFlag()
    }


    /**
     * Null means never set, and isPlayEnabled then defers to the base class.
     */
    private var playEnabled: Boolean? = null

    /** Whether the album's clips play from the cloud (true) or the device; unset, the base decides. */
    fun setPlayEnabled(enabled: Boolean) {
        playEnabled = enabled
    }

    /**
     * After setPlayEnabled has been called once, the base value is no longer consulted, since
     * nothing resets the field to null.
     */
    override fun isPlayEnabled(): Boolean = playEnabled ?: super.isPlayEnabled()

    /** The album tab (the cloud's captures, played back) rather than the device's pictures. */
    var isAlbumSelected: Boolean
        get() = isPlayEnabled()
        set(value) = setPlayEnabled(value)

    /** The album and picture tabs show above the list on a device that captures people. */
    fun hasHeaderTab(): Boolean = getDevice().isSupportPeopleCapture()

    /** The people the device's gallery found for the chosen day and filters. */
    val galleryList: ArrayList<PeopleGalleryBean>
        get() = PlaybackDataCache.peopleGalleryFiltered

    /** Whether the cloud service tip shows above the album's list. */
    var isTipEnabled: Boolean = true

    /**
     * Searches the device's playback for one day from timeStamp: the end is timeStamp plus
     * 86,400,000 ms. The loading indicator shows before the search and is dismissed on the main
     * thread before the result is posted.
     */
    override fun downloadCloudEvents(
        items: ArrayList<CloudStorageDownloadItem>,
        timeStamp: Long
    ): Int {
        updateBaseUIState(showLoadingMsg = "")

        val licenseType = IntArray(2) { 0 }
        licenseType[0] = 1
        licenseType[1] = 49
        // Returns 0 at once. The search result arrives later through playbackSearchLive on the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Uses channelIdClamped rather than channelId; the search runs on the IO dispatcher
            // and returns a pair posted unchanged.
            val pair = PlaybackSearcher.searchPlaybackVideos(
                deviceId,
                channelIdClamped,
                getDeviceListType(),
                licenseType,
                timeStamp,
                timeStamp + 24 * 60 * 60 * 1000
            )
            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                playbackSearchLive.value = pair
            }
        }

        return 0
    }


    /**
     * The tags are built from PeopleAlbumViewModel's own class, so a subclass still produces
     * "PeopleAlbumViewModel_..." tags, and its cancellations match jobs started by this class.
     */
    companion object {
        private val simpleName = PeopleAlbumViewModel::class.java.simpleName
        val captureDateTag = "${simpleName}_devGetPeopleDateByID"
        val detectedTag = "${simpleName}_devGetPeopleDateByDetected"
        val galleryAttrTag = "${simpleName}_devReqGetPeopleGalleryAttrCapability"
        val setGalleryStatusTag = "${simpleName}_devReqSetPeopleGalleryStatus"
    }

    /**
     * Cancels any earlier capability request under the same tag before sending a new one.
     */
    open fun requestCapability() {

        val callbackTag = galleryAttrTag
        VisitorContext.cancelJobs(listOf(callbackTag))

        PeopleRepository.fetchAttrCapability(
            deviceId,
            channelId,
            getDeviceListType(),
            callbackTag,
            object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        // The filters are cached before status 2 is posted, so an observer reading
                        // peopleFilters on that update sees the new list.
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
     * One literal tag serves for both the cancel and the fetch; rangeStart and rangeEnd are passed
     * through unchanged.
     */
    open fun loadPeopleList(attrCapabilityBean: PeopleAttrCapabilityBean, rangeStart: Long, rangeEnd: Long) {
        VisitorContext.cancelJobs(listOf("VisitorManager_devReqGetPeopleGalleryPeopleListByAttr"))
        PeopleRepository.fetchPeopleByAttributes(
            deviceId,
            channelId,
            getDeviceListType(),
            attrCapabilityBean,
            rangeStart,
            rangeEnd,
            "VisitorManager_devReqGetPeopleGalleryPeopleListByAttr",
            object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        // galleryList reads this cached copy.
                        PlaybackDataCache.peopleGalleryFiltered = PeopleRepository.getGalleryCopy()
                        peopleListStatus.value = 2
                    } else {
                        peopleListStatus.value = 1
                    }
                }

                override fun onRequest() {
                    peopleListStatus.value = 0
                }

            })
    }

    /**
     * The path is decoded with decodeToUTF8 before use, and every progress callback is routed
     * through downloadStatusChange rather than straight to the caller. A null result becomes a
     * default DownloadResponseBean, and its reqId is still added to requestIds.
     */
    open fun downloadPeopleVideo(photoId: Long, path: String, callback: DownloadCallbackWithID): DownloadResponseBean {
        val bean = TPDownloadManager.downloadDevicePhotoThumb(
            deviceId,
            channelId,
            getDeviceListType(),
            photoId,
            path.decodeToUTF8(),
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    errCode: Int,
                    totalBytes: Long,
                    currentPath: String,
                    recordLength: Long
                ) {
                    downloadStatusChange(status, errCode, totalBytes, currentPath, recordLength, callback)
                }
            }) ?: DownloadResponseBean()
        requestIds.add(bean.reqId.toLong())
        return bean
    }

    override fun onStopSytaTo() {

    }
    /**
     * Counts the repository's cloud event list as it stands at the time of the call.
     */
    open val cloudEventCount: Int
        get() = PeopleRepository.getCloudEventList().size
    /**
     * Loads the gallery person's clips for the day of this.calendar, sending the range in seconds:
     * a start of 86,400,000 ms becomes 86,400 and the end 172,800. The cached cloud record groups
     * are cleared before the null check, so with no gallery person they stay empty and no loading
     * status is posted.
     */
    override fun startSytaTo() {
        val calendar =
            TPTimeUtils.ignoreTimeInADay(this.calendar.timeInMillis)
        val startOfDay = calendar.timeInMillis
        val endOfDay = startOfDay + 24 * 60 * 60 * 1000L
        PlaybackDataCache.cloudRecordGroups.clear()
        peopleGallery.let {
            if (it == null) return
            // Cancels any earlier clip-list job under the same tag, so only the latest day's reply
            // fills the cache.
            VisitorContext.cancelJobs(listOf("VisitorManager_devReqGetPeopleGalleryVideoListById"))
            PeopleRepository.loadPeopleGalleryPage(
                deviceId,
                channelId,
                getDeviceListType(),
                it.peopleId,
                startOfDay / 1000,
                endOfDay / 1000,
                "VisitorManager_devReqGetPeopleGalleryVideoListById",
                object : DevRequestCallback {
                    override fun onDevResponse(result: DevResponse) {
                        if (result.error == 0) {
                            // The event list is copied into a new ArrayList before grouping, so
                            // buildRecordGroups does not work on the repository's own list.
                            val groupEvents = buildRecordGroups(ArrayList(PeopleRepository.getCloudEventList()))

                            PlaybackDataCache.cloudRecordGroups = groupEvents
                            getLoadingStatusLive().value = 2
                        } else {
                            getLoadingStatusLive().value = 1
                        }
                    }

                    override fun onRequest() {
                        // The loading status uses the same codes as capabilityStatus: 0 requesting,
                        // 2 success, 1 failure.
                        getLoadingStatusLive().value = 0
                    }

                },
                0
            )
        }

    }

    /**
     * Runs the status handling in a new scope that shares viewModelScope's context, so it runs on
     * the main dispatcher and ends with the view model. Statuses other than 5, 6 and 7 are dropped
     * without reaching the caller.
     */
    fun downloadStatusChange(
        status: Int,
        errCode: Int,
        totalBytes: Long,
        currentPath: String,
        recordLength: Long,
        callback: DownloadCallbackWithID
    ) {

        CoroutineScope(viewModelScope.coroutineContext).launch {
            // statuses 5 and 6 are forwarded to the caller, status 7 releases the tracked request id
            when (status) {
                5, 6 -> {
                    callback.onCallback(status, errCode, totalBytes, currentPath, recordLength)
                }

                7 -> {
                    // For status 7 the recordLength argument carries the id checked against the
                    // tracked sets. It is always removed from requestIds, where downloadPeopleVideo
                    // adds it, and also from pendingTaskIds when isPlayEnabled() at callback time.
                    if (isPlayEnabled()) {
                        if (pendingTaskIds.contains(recordLength)) {
                            pendingTaskIds.remove(recordLength)
                        }
                        requestIds.remove(recordLength)
                    } else {
                        if (requestIds.contains(recordLength)) {
                            requestIds.remove(recordLength)
                        }
                    }
                }

            }

        }
    }

    /**
     * A constant 1 here; it is open so subclasses can return another value.
     */
    open val cloudMaxRecords: Int
        get() = 1


    /**
     * True when timeInterval is at or after the captureTimestamp of the last item in the last
     * group; an empty list gives false. With a last capture at 500, an interval of 500 gives true
     * and 499 gives false. The items must be PeopleCaptureBean for the cast to succeed.
     */
    override fun isLastEvent(timeInterval: Long): Boolean {
        return if (captureGroups.isNullOrEmpty()) {
            false
        } else captureGroups.last().itemInfos.last().let {
            timeInterval >= (it as PeopleCaptureBean).captureTimestamp
        }
    }

    /**
     * The mirror of isLastEvent: an empty list gives true, and otherwise true when timeInterval is
     * at or before the first capture's timestamp, so with a first capture at 100, an interval of
     * 100 gives true and 101 gives false.
     */
    override fun isFirstEvent(timeInterval: Long): Boolean {
        return if (captureGroups.isNullOrEmpty()) {
            true
        } else captureGroups.first().itemInfos.first().let {
            timeInterval <= (it as PeopleCaptureBean).captureTimestamp
        }
    }

    /**
     * Selecting a capture leaves any earlier gallery person in place; reqEventCalendar picks
     * between the two by device capability.
     */
    open fun setPeopleCapture(peopleInfo: PeopleCaptureBean) {
        this.usingCapture = true
        this.peopleCapture = peopleInfo

    }
    /**
     * Selecting a gallery person leaves any earlier capture in place; startSytaTo uses only this
     * one.
     */
    open fun setPeopleGallery(peopleInfo: PeopleGalleryBean) {
        this.usingCapture = false
        this.peopleGallery = peopleInfo

    }

}
