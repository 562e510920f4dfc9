/*
 * Backs a screen that browses and filters cloud-stored recordings. It holds the chosen device,
 * channel and day, turns them into request parameters for DalraNiaManager, and publishes results
 * through LiveData. refreshAll is the usual entry point: it recomputes the time range from the
 * chosen day and calls loadServerTime, whose success chains loadSpaceUsage and loadRecords when
 * the returned value is later than the device clock. The shared state is calendar, dayStartMillis
 * and rangeStart/rangeEnd: setDate fixes the day, and updateTimeRange must run before a load reads
 * the range. Download request ids are kept so that onCleared can cancel those still pending.
 */
package dalrania

import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gif.GifDecodeCallback
import app.gif.GifDecoder
import com.melsaro.ipc.R.string as StringRes
import app.obrazo.DalraNiaManager
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaFilterBean
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaTypeBean
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaUsageOfDevice
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordBean
import com.jaltatia.filelistplaybackimpl.bean.GetUnbindDeviceListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetUnbindDeviceListByPageResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DalraNiaViewModel : CloudStorageViewModel() {

    companion object {
    }

    enum class DisplayState {
        LOADING,
        SHOW_RESULT
    }
    /**
     * Resolved through the ARouter path only on first access, then reused; the result is cast
     * straight to the service type.
     */
    val deviceInfoService2: DeviceInfoServiceForCloudStorage by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    }

    var displayState = DisplayState.SHOW_RESULT
        private set

    private val application = BaseApplication.getInstance()

    // 设备信息
    var deviceId: String? = null

    var channelId: Int? = null

    var recordTimestamp: Long? = null

    /**
     * Set by loadDeviceUsage(showPrompt = true) to the matching device's usedSize, or to 0 when no
     * entry matches.
     */
    private val lastSyncTimeLive = MutableLiveData<Long>()

    val lastSyncTime: LiveData<Long>
        get() = lastSyncTimeLive

    // Request status
    private var inquireStatus = MutableLiveData<Int>()
    val inquireStatusLive: LiveData<Int>
        get() = inquireStatus

    /**
     * Receives the status code on successful space-usage and record loads, and is set to 0 at the
     * start of loadServerTime.
     */
    private val usageStatus = MutableLiveData<Int>()
    val usageStatusLive: LiveData<Int>
        get() = usageStatus

    /**
     * Follows the same 0/1/2 convention as loadState, but only for loadDeviceUsage calls made
     * without a prompt.
     */
    private var deviceUsageStatus = MutableLiveData<Int>()
    val deviceUsageStatusLive: LiveData<Int>
        get() = deviceUsageStatus

    // State value is 0-loading, 1-failed, 2-succeeded
    private var loadState = MutableLiveData<Int>()
    val loadStateLive: LiveData<Int>
        get() = loadState

    /**
     * After loadRecords it is true when the stored end time is -1 or equals dayStart.
     */
    private val allSelected = MutableLiveData<Boolean>(true)
    val allSelectedLive: LiveData<Boolean>
        get() = allSelected

    /**
     * Each filter maps one type name to the sub-type ids sent to the server; for example,
     * "videoFromCloud" covers ids 1, 2, 6 and 7.
     */
    val filterList: MutableList<DalraNiaFilterBean> = mutableListOf<DalraNiaFilterBean>().apply {
        Collections.addAll(
            this,
            DalraNiaFilterBean(DalraNiaTypeBean("videoFromCloud", arrayListOf(1, 2, 6, 7))),
            DalraNiaFilterBean(DalraNiaTypeBean("videoFromSD", arrayListOf(5))),
            DalraNiaFilterBean(DalraNiaTypeBean("videoFromHD", arrayListOf(8))),
            DalraNiaFilterBean(DalraNiaTypeBean("msgFromCloud", arrayListOf(9))))
    }

    /**
     * A LinkedHashSet, so getSubTypeIds yields ids in the order the types were added.
     */
    var selectedTypes = mutableSetOf<DalraNiaTypeBean>()

    /**
     * Marks a filter as selected when any chosen type has the same type string, so matching goes
     * by name rather than by object identity.
     */
    fun syncFilterSelection() {
        filterList.forEach { bean ->
            bean.select = selectedTypes.any {
                it.type == bean.typeBean.type
            }
        }
    }

    private var calendar: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()

    private val serverTimeLive = MutableLiveData<Long>()

    /**
     * Set from the id list that a successful loadSelectedChannels response returns.
     */
    private val subTypes = MutableLiveData<ArrayList<Int>>()

    val subTypesLive: LiveData<ArrayList<Int>>
        get() = subTypes

    // Time range params
    // One day from dayStartMillis to rangeEnd, -1 when no day is chosen
    private var dayStartMillis = -1L

    /**
     * Kept at -1 together with rangeStart when no day is chosen; the getter and setter for endTime
     * also read and write this field, and loadRecords overwrites it.
     */
    private var rangeEnd = -1L

    private var rangeStart = -1L

    /**
     * minTime, pageSize and pageIndex keep these starting values within this class and go
     * unchanged into every loadRecords request.
     */
    private var minTime = -1L

    private var pageSize = 100

    private var pageIndex = -1

    /**
     * -1 means no usage figure has been received yet; loadSpaceUsage only reports freed space once
     * a previous figure exists.
     */
    private var usedSpaceSize = -1L

    private val cloudRecords = ArrayList<CloudStorageRecordBean>()

    val recordList: ArrayList<CloudStorageRecordBean>
        get() = cloudRecords

    init {
        // Decoded results are set on getGifDecodeData() from a coroutine in viewModelScope, so
        // observers receive them on the main thread.
        val listener = GifDecodeCallback { gifDecodeBean ->
            viewModelScope.launch {
                getGifDecodeData().value = gifDecodeBean
            }
        }
        // One decoder reads the normal download queue and one reads the urgent queue; both share
        // the listener and differ only in the third argument.
        val thumbDecoder = GifDecoder(getDownloadQueue(), listener, false)
        thumbDecoder.start(viewModelScope)
        setDownloadJob(thumbDecoder)
        val coverDecoder = GifDecoder(getUrgentDownloadQueue(), listener, true)
        coverDecoder.start(viewModelScope)
        setTagJob(coverDecoder)
    }

    fun loadUnbindDeviceList(start: Int) {
        // A start of 0 begins a fresh listing, so earlier pages are dropped; later offsets append
        // to the list.
        if (start == 0) {
            cloudRecords.clear()
        }
        val webReq = GetUnbindDeviceListByPageReq(start, 20)
        RequestExecutor.executeRequestWithScope(
            null, viewModelScope,
            { TPNetworkContext.submitCloudReqWithSubUrl("/tcss/service/v1/", "getUnbindDeviceListByPage", webReq, "service.bizCloud") },
            {
                // it.first is the status code and it.second is the response body; any nonzero
                // status goes to the UI as an error message.
                if (it.first == 0) {
                    val deviceResponse = TPGson.fromJson(it.second, GetUnbindDeviceListByPageResponse::class.java)
                    if (deviceResponse != null) {
                        recordList.addAll(deviceResponse.deviceList)
                        // Each page holds 20 entries, and a positive nextStart triggers a request
                        // for the next page, so a single call collects every page.
                        if (deviceResponse.nextStart > 0) {
                            loadUnbindDeviceList(deviceResponse.nextStart)
                        }
                    }
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(it.first))
                }
            })
    }

    fun startDownload(event: DalraNiaEvent, callback: DownloadCallbackWithID): DownloadResponseBean {
        // The !! throws if the manager returns no bean; progress is routed through
        // onDownloadStatusChanged marked as not a cover download.
        val bean = TPDownloadManager.downloadCloudThumb(event.getDeviceID(), event.getChannelID(), event.startTimeStamp, event.coverImgpath, object : DownloadCallbackWithID {
            override fun onCallback(
                status: Int,
                progress: Int,
                total: Long,
                filePath: String,
                reqId: Long,
            ) {
                onDownloadStatusChanged(false, status, progress, total, filePath, reqId, callback)
            }
        })!!
        // Only positive request ids are tracked, because they are the ones clearDownloadRequests
        // later cancels.
        if (bean.reqId > 0) {
            pendingReqIds.add(bean.reqId.toLong())
        }
        return bean
    }

    private val pendingReqIds = hashSetOf<Long>()
    private val pendingCoverReqIds = hashSetOf<Long>()
    /**
     * Same flow as startDownload, but it fetches the cover image using the event's encryptKey and
     * tracks the id in the cover set.
     */
    fun startCoverDownload(event: DalraNiaEvent, callback: DownloadCallbackWithID): DownloadResponseBean {
        val bean = TPDownloadManager.downloadPhotoWithKey(event.coverImgpath, object : DownloadCallbackWithID {
            override fun onCallback(
                status: Int,
                progress: Int,
                total: Long,
                filePath: String,
                reqId: Long,
            ) {
                onDownloadStatusChanged(true, status, progress, total, filePath, reqId, callback)
            }
        }, event.encryptKey)!!
        if (bean.reqId > 0) {
            pendingCoverReqIds.add(bean.reqId.toLong())
        }
        return bean
    }

    // Status 5 and 6 are passed to the caller; 7 drops the request from the pending set
    fun onDownloadStatusChanged(isCover: Boolean, status: Int, progress: Int, total: Long, currentPath: String, reqId: Long, callback: DownloadCallbackWithID) {
        // The new scope shares viewModelScope's context and Job, so the callback runs on the main
        // dispatcher and stops once the ViewModel is cleared.
        CoroutineScope(viewModelScope.coroutineContext).launch {
            when (status) {
                5 -> {
                    callback.onCallback(status, progress, total, currentPath, reqId)
                }
                6 -> {
                    callback.onCallback(status, progress, total, currentPath, reqId)
                }
                7 -> {
                    if (isCover) {
                        if (pendingCoverReqIds.contains(reqId)) {
                            pendingCoverReqIds.remove(reqId)
                        }
                    } else {
                        if (pendingReqIds.contains(reqId)) {
                            pendingReqIds.remove(reqId)
                        }
                    }
                }
                else -> { }
            }
        }
    }

    fun getThumbnailInfo(deviceID: String, channelId: Int, startTime: Long): CloudThumbnailInfo? {
        // Returns null when nothing is cached for this device, channel and start time.
        return TPDownloadManager.getCachedCloudThumb(deviceID, channelId, startTime)
    }

    fun getCloudDates(): ArrayList<String> {
        return DalraNiaManager.pendingNames
    }

    fun updateTimeRange() {
        if (hasDayStart()) {
            rangeStart = dayStartMillis
            // The range always spans 86,400,000 ms from the day start; for example, a start of
            // 1,000,000 gives an end of 87,400,000.
            rangeEnd = rangeStart + 24*60*60*1000L
        } else {
            rangeStart = -1L
            rangeEnd = -1L
        }
    }

    fun clearDownloadRequests() {
        // Cloud thumbnails and covers are cancelled through different manager calls, so the two id
        // sets are kept apart.
        TPDownloadManager.cancelCloudThumbAndHttp(pendingReqIds)
        TPDownloadManager.cancelHttpAndPlaybackThumbs(pendingCoverReqIds)
        pendingReqIds.clear()
        pendingCoverReqIds.clear()
    }


    /**
     * Any thumbnail or cover download still pending is cancelled when the ViewModel goes away.
     */
    override fun onCleared() {
        super.onCleared()
        clearDownloadRequests()
    }

    fun hasDayStart(): Boolean {
        return dayStartMillis != -1L
    }

    fun resetCalendar() {
        // Only the calendar is replaced; dayStartMillis keeps any day that was already chosen.
        calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
    }

    fun syncCalendar() {
        if (hasDayStart()) {
            calendar.timeInMillis = dayStartMillis
        }
    }

    fun setDate(year: Int, month: Int, day: Int) {
        // The start is recomputed unless the calendar already holds this day's first millisecond
        // and dayStartMillis matches it.
        if (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DAY_OF_MONTH) != day || dayStartMillis != calendar.timeInMillis) {
            // The month is zero-based, as java.util.Calendar expects.
            calendar.set(year, month, day, 0, 0, 0)
            // set(year, month, day, h, m, s) leaves the millisecond field untouched, so without
            // this line the day start could carry stray milliseconds and fail the equality check
            // above.
            calendar.set(Calendar.MILLISECOND, 0)
            dayStartMillis = calendar.timeInMillis
        }
    }

    fun clearFilters() {
        filterList.forEach {
            it.select = false
        }
        selectedTypes.clear()
    }

    fun loadSelectedChannels(selectList: ArrayList<Point>, loadingMessage: String?) {
        DalraNiaManager.deleteCollections(selectList, viewModelScope, object : ResponseHandler<ArrayList<Int>> {
            override fun onRequest() {
                // Shows the loading message while the request runs; onResponse hides it before
                // handling the result.
                updateBaseUIState(loadingMessage, false, null)
            }

            override fun onResponse(status: Int, res: ArrayList<Int>, message: String) {
                updateBaseUIState(null, true, null)
                if (status == 0) {
                    subTypes.value = res
                    // 更新空间使用情况
                    if (deviceId != null) {
                        // Refreshes device usage with a prompt, which updates lastSyncTime instead
                        // of deviceUsageStatus.
                        loadDeviceUsage(true)
                    }
                    // A non-empty message is shown to the user even when the status is 0.
                    if (message != "") {
                        updateBaseUIState(null, false, message)
                    }
                }
            }

        })
    }

    fun getSubTypeIds(): ArrayList<Int> {
        // Flattens the selected types into one list; for example, videoFromCloud plus videoFromHD
        // gives 1, 2, 6, 7, 8.
        return ArrayList(selectedTypes.flatMap { it.subType })
    }

    fun loadSpaceUsage(showPrompt: Boolean) {
        DalraNiaManager.reqSpaceUsage(viewModelScope, object : ResponseHandler<DalraNiaUsage?> {
            override fun onRequest() {
            }

            override fun onResponse(status: Int, res: DalraNiaUsage?, message: String) {
                if (status == 0) {
                    val oldSize = usedSpaceSize
                    // A null result counts as -1, which leaves the stored size unchanged.
                    val newSize = res?.usedSize ?: -1L
                    if (newSize != -1L) {
                        usedSpaceSize = newSize
                    }
                    // 可用空间计算
                    if (oldSize != -1L && newSize != -1L && showPrompt) {
                        // The freed amount is old minus new; for example, 5,000,000 bytes before
                        // and 3,000,000 after reports 2,000,000 bytes.
                        updateBaseUIState(null, false, application.getString(StringRes.cloud_space_freed_size, TPTransformUtils.getSizeStringFromBytes((oldSize - newSize).toDouble())))
                    }
                    usageStatus.value = status
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(status))
                }
            }
        })
    }

    var usageList: ArrayList<DalraNiaUsageOfDevice> = arrayListOf()

    fun loadDeviceUsage(showPrompt: Boolean = false) {
        DalraNiaManager.reqDeviceUsage(viewModelScope, null, object : ResponseHandler<String> {
            override fun onRequest() {
                if (!showPrompt) {
                    deviceUsageStatus.value = 0
                }
            }

            override fun onResponse(status: Int, res: String, message: String) {
                if (status == 0) {
                    usageList = DalraNiaManager.getUsageOfDevices()
                    if (showPrompt) {
                        val device = usageList.firstOrNull {
                            // A negative channelId is treated as 0; a null channelId only matches
                            // entries whose channelId is also null.
                            it.deviceId == deviceId && it.channelId == channelId?.coerceAtLeast(0)
                        }
                        lastSyncTimeLive.value = device?.usedSize ?: 0L
                    } else {
                        deviceUsageStatus.value = 2
                    }
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(status))
                    if (!showPrompt) {
                        deviceUsageStatus.value = 1
                    }
                }
            }
        })
    }

    fun loadMonthRecords(year: Int = calendar.get(Calendar.YEAR), month: Int = calendar.get(Calendar.MONTH)) {
        // Both calendars start from the current moment; only the date fields are replaced, and
        // yyyyMMdd formatting ignores the time of day.
        val startCalendar: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val endCalendar: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        startCalendar.set(year, month, 1)
        // The last day is taken from startCalendar, which is already in the target month, so a
        // 30-day month gives an endDate ending in 30.
        endCalendar.set(year, month, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val format = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        val startDate = format.format(startCalendar.time)
        val endDate = format.format(endCalendar.time)
        val timeZone = TPTimeUtils.getTimeZoneName()
        DalraNiaManager.reqCollectionSummary(viewModelScope, deviceId, channelId, getSubTypeIds(), startDate, endDate, timeZone, object : ResponseHandler<String> {
            override fun onResponse(status: Int, res: String, message: String) {
                // Only the status is published here; hasRecordOnDate later reads the marked days
                // from DalraNiaManager.imagePaths.
                inquireStatus.value = status
            }
        })
    }

    fun loadRecords() {
        // Reads rangeStart and rangeEnd as they stand, so updateTimeRange should run first;
        // refreshAll does this.
        DalraNiaManager.reqCollectionRecordCountByTag(rangeStart, rangeEnd, minTime, pageSize, pageIndex, false, deviceId, channelId,getSubTypeIds(), recordTimestamp, viewModelScope, object : ResponseHandler<Long> {
            override fun onRequest() {

            }

            override fun onResponse(status: Int, count: Long, message: String) {
                if (status == 0) {
                    // The returned Long replaces endTime, which is the same field as rangeEnd.
                    endTime = count
                    usageStatus.value = status
                    allSelected.value = endTime == -1L || endTime == dayStart
                    loadState.value = 2
                } else {
                    updateBaseUIState(null, false, message)
                    loadState.value = 1
                }
            }
        })
    }

    fun loadServerTime(showPrompt: Boolean) {
        usageStatus.value = 0
        DalraNiaManager.reqCollectionCount(viewModelScope, object : ResponseHandler<Long> {
            override fun onRequest() {
                loadState.value = 0
            }

            override fun onResponse(status: Int, serverTime: Long, message: String) {
                if (status == 0) {
                    serverTimeLive.value = serverTime
                    // Space usage and records are loaded only when the returned value is later
                    // than the device clock; otherwise loading simply ends as succeeded.
                    if (System.currentTimeMillis() < serverTime) {
                        loadSpaceUsage(showPrompt)
                        loadRecords()
                    } else {
                        loadState.value = 2
                    }
                } else {
                    loadState.value = 1
                    // On failure the server time is set to -1 and the load state to 1.
                    serverTimeLive.value = -1L
                    updateBaseUIState(null, false, message)
                }
            }
        })
    }

    private var deviceDetailRefresh = false

    fun setDeviceDetailRefresh(refresh: Boolean) {
        deviceDetailRefresh = refresh
    }

    /** The calendar's marked days of the month it shows. */
    fun requestCalendarRecords() {
        // With no arguments, the year and month are read from the calendar at call time.
        loadMonthRecords()
    }

    var dayStart: Long
        get() = dayStartMillis
        set(value) { dayStartMillis = value }

    var endTime: Long
        get() = rangeEnd
        set(value) { rangeEnd = value }

    fun refreshAll(showPrompt: Boolean = false) {
        // This runs before loadServerTime so that the loadRecords request chained from its
        // response uses the current day's range.
        updateTimeRange()
        loadServerTime(showPrompt)
        DalraNiaManager.reset()
        reqGetTagList(true)
    }

    fun getCalendarTimeMillis() = calendar.timeInMillis

    fun hasRecordOnDate(year: Int, month: Int, day: Int): Boolean {
        val flagCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        // Uses the same yyyyMMdd key format as loadMonthRecords, so the lookup matches the dates
        // that request works with.
        flagCalendar.set(year, month, day)
        val format = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        val flag = format.format(flagCalendar.time)
        return DalraNiaManager.imagePaths.contains(flag)
    }

}
