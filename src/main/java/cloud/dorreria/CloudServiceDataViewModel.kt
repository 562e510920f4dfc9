/*
 * Holds the data behind a cloud-storage statistics screen for one device channel: event lists for
 * four CloudType groups, their load, detect and count states, a seven-day record list for charts,
 * and thumbnail downloads and GIF decodes. setDevice must come first, since the lazy
 * deviceForService reads deviceId and channelId once and every request uses them. refreshAll then
 * starts the decoder, resets the refresh flow and fires the loaders; each asynchronous
 * ResponseHandler writes its result into a list or a MutableLiveData, and the three detect loaders
 * mark their type in a FlowDataPoint so noDataState can drop to false once they have answered.
 * loadRecordStatistics fills videoAmount and recordInfoList, which buildRecordBarData,
 * buildRecordLineData and the scale getters turn into chart data. Download and decode work is
 * tracked by request id and cancelled in onCleared or cancelPending.
 */
package cloud.dorreria

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.cloudstorage3.R
import app.cloudstorage3.ServiceHub
import app.gif.GifDecodeCallback
import app.gif.GifDecoder
import app.gif.enqueueDecode
import callbacks.ResponseHandler
import cloudstorage.CloudStorageServiceManagerImpl
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudDetInfoBean
import com.jaltatia.tplibcomm.bean.CloudEventInfoBean
import com.jaltatia.tplibcomm.bean.CloudVideoDataBean
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.bean.VideoData
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.bean.CloudServiceRecordInfoBean
import com.jaltatia.tpserviceimplmodule.bean.CloudServiceVideoAmountBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

/**
 * Implements GifDecodeCallback so the decoder created in startPoller can hand its results back
 * through onGifDecoded.
 */
class CloudServiceDataViewModel : BaseViewModel2(), GifDecodeCallback {

    /**
     * The single decoder instance; null until startPoller runs and again after cancelPending or
     * onCleared, which lets the next startPoller build a fresh one.
     */
    private var cloudRecordPoller: GifDecoder? = null
    /**
     * Set by setDevice; it stays -1 until then, and any request made before that carries -1.
     */
    var channelId = -1
        private set
    /**
     * Resolved from ServiceHub on first use and used by loadSecurityBulletin and
     * loadTimeMiniatureSupport.
     */
    private val deviceSettingService by lazy { ServiceHub.instance.deviceSettingService }

    /**
     * Selects which event group loadCurrentType fetches and how isChannelSupported answers;
     * changing it starts no load by itself.
     */
    var currentType: CloudType = CloudType.Cloud
    /**
     * Shared with the decoder built in startPoller: enqueueGifDecode adds work here and that
     * decoder takes it from the same deque.
     */
    private val gifDecodeQueue = TPLIFOBlockingDeque<GifDecodeEvent>()
    /**
     * Request ids of running downloads, one set per CloudType; an id enters when a download starts
     * with a positive id and leaves on return codes 5, 6 or 7, and whatever remains is cancelled
     * in onCleared.
     */
    private val cloudIds = hashSetOf<Long>()
    private val petIds = hashSetOf<Long>()
    private val securityBulletinIds = hashSetOf<Long>()
    private val timeMiniatureIds = hashSetOf<Long>()

    /**
     * Public lists that the loaders clear and refill only on a successful response, so after a
     * failure they keep their previous contents; typeOfEvent also searches them by equality.
     */
    val cloudEvents = arrayListOf<CloudEventInfoBean>()
    val petEvents = arrayListOf<CloudEventInfoBean>()
    val securityBulletinEvents = arrayListOf<CloudEventInfoBean>()
    val timeMiniatureEvents = arrayListOf<CloudEventInfoBean>()

    /**
     * Replaced as a whole by loadVideoAmount on success; until then it is a default-constructed
     * bean.
     */
    var videoAmount = CloudServiceVideoAmountBean()

    /**
     * Seven day buckets, oldest first, shared by the chart builders, the scale getters,
     * getRecordDateString and getRecordInfo; reloadWeekRecords fills empty placeholders and
     * loadRecordTimeline replaces them with data.
     */
    val recordInfoList = arrayListOf<CloudServiceRecordInfoBean>()

    /**
     * Each group's state goes to Loading in onRequest and to Complete in onResponse whether or not
     * the request succeeded; resetLoadStates sets the cloud, pet and bulletin states back to
     * Invalid.
     */
    private val _cloudLoadState = MutableLiveData<LoadState>()
    val cloudLoadState: LiveData<LoadState> get() = _cloudLoadState
    private val _petLoadState = MutableLiveData<LoadState>()
    val petLoadState: LiveData<LoadState> get() = _petLoadState
    private val _securityBulletinLoadState = MutableLiveData<LoadState>()
    val securityBulletinLoadState: LiveData<LoadState> get() = _securityBulletinLoadState
    private val _timeMiniatureLoadState = MutableLiveData<LoadState>()
    val timeMiniatureLoadState: LiveData<LoadState> get() = _timeMiniatureLoadState

    /**
     * When true, loadCurrentType ignores currentType and loads cloud events with -1 bounds, and
     * loadCloudCount uses -1 as its start time.
     */
    var fullRange = false

    /**
     * Set true when the pet detect request starts and set false once updateTypeLoaded finds the
     * refresh flow fully loaded.
     */
    private val _noDataState = MutableLiveData<Boolean>()
    val noDataState: LiveData<Boolean> get() = _noDataState

    private val _petDetectState = MutableLiveData<CloudDetInfoBean>()
    val petDetectState: LiveData<CloudDetInfoBean> get() = _petDetectState
    private val _timeMiniatureDetectState = MutableLiveData<CloudDetInfoBean>()
    val timeMiniatureDetectState: LiveData<CloudDetInfoBean> get() = _timeMiniatureDetectState
    private val _securityBulletinDetectState = MutableLiveData<CloudDetInfoBean>()
    val securityBulletinDetectState: LiveData<CloudDetInfoBean> get() = _securityBulletinDetectState
    /**
     * Has no public getter; it is set only by loadHasHumanTagRecord and read by isHumanDetectOpen
     * and loadRecordStatistics.
     */
    private val humanDetectState = MutableLiveData<CloudDetInfoBean>()

    /**
     * Holds the same FlowDataPoint object that updateTypeLoaded mutates and sets again, so
     * observers receive it after each type reports.
     */
    private val _refreshStatus = MutableLiveData<FlowDataPoint>()
    val refreshStatus: LiveData<FlowDataPoint> get() = _refreshStatus

    var deviceId: String = ""
        private set
    /**
     * Built once, on first access, from the deviceId and channelId at that moment; a later
     * setDevice does not rebuild it, so setDevice has to run before anything touches this
     * property.
     */
    val deviceForService: DeviceForService by lazy {
        ServiceHub.instance.devInfoService.getDeviceInfo(
            deviceId, channelId, 0
        )
    }

    private val _gifDecodeLiveData = MutableLiveData<GifDecodeBean>()
    val gifDecodeLiveData: LiveData<GifDecodeBean> get() = _gifDecodeLiveData

    /**
     * Checked by loadSecurityBulletin together with device support; when false, the bulletin state
     * becomes a default CloudDetInfoBean without any request.
     */
    var securityBulletinEnabled = false

    /**
     * True after a successful loadVideoAmount and false after a failed one; recordReady follows
     * the same rule for loadRecordTimeline.
     */
    private val _videoAmountReady = MutableLiveData<Boolean>()
    val videoAmountReady: LiveData<Boolean> get() = _videoAmountReady
    private val _recordReady = MutableLiveData<Boolean>()
    val recordReady: LiveData<Boolean> get() = _recordReady

    private val _cloudCount = MutableLiveData<Int>()
    val cloudCount: LiveData<Int> get() = _cloudCount
    private val _petCount = MutableLiveData<Int>()
    val petCount: LiveData<Int> get() = _petCount
    private val _humanCount = MutableLiveData<Int>()
    val humanCount: LiveData<Int> get() = _humanCount
    private val _timeMiniatureCount = MutableLiveData<Int>()
    val timeMiniatureCount: LiveData<Int> get() = _timeMiniatureCount

    /**
     * Stores the target and resets recordInfoList to seven empty days; it starts no network
     * request.
     */
    fun setDevice(deviceId: String, chnl: Int) {
        this.deviceId = deviceId
        channelId = chnl
        reloadWeekRecords()
    }

    /**
     * Cancels every download whose id is still tracked: cloud ones through the cloud-thumb cancel
     * call, because downloadCloudVideo starts them with downloadCloudThumb, and the rest as HTTP
     * requests; then it stops the decoder.
     */
    override fun onCleared() {
        super.onCleared()
        TPDownloadManager.cancelCloudThumbDownloadRequest(cloudIds.toLongArray())
        TPDownloadManager.cancelHttpDownloadRequest(petIds.toLongArray())
        TPDownloadManager.cancelHttpDownloadRequest(securityBulletinIds.toLongArray())
        TPDownloadManager.cancelHttpDownloadRequest(timeMiniatureIds.toLongArray())
        cloudRecordPoller?.cancelDecoding()
        cloudRecordPoller = null
    }

    /**
     * The bucket for i comes from daysAgoMillis(6 - i): i = 0 is midnight six days ago and i = 6
     * is midnight today, so the list runs from oldest to newest.
     */
    fun reloadWeekRecords() {
        recordInfoList.clear()
        for (i in 0 until 7) {
            val dateMs = daysAgoMillis(7 - i - 1)
            recordInfoList.add(CloudServiceRecordInfoBean(dateMs))
        }
    }

    /**
     * Queues a decode request for the thumbnail at chart index xIndex; nothing is decoded unless
     * startPoller has created the decoder, and results arrive in onGifDecoded.
     */
    fun enqueueGifDecode(thumbPath: String, xIndex: Int) {
        gifDecodeQueue.enqueueDecode(GifDecodeBean(thumbPath, "", xIndex, 1))
    }

    /**
     * The window runs from exactly one week before now up to now, not from midnight; each branch
     * clears that group's cache before requesting, so the refill comes from the new response.
     */
    fun loadCurrentType() {
        val curCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val currentTimestamp = curCalendar.timeInMillis
        val weekCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        weekCalendar.add(Calendar.WEEK_OF_MONTH, -1)
        val weekAgoTimestamp = weekCalendar.timeInMillis

        // fullRange takes precedence over currentType and always loads the cloud group.
        if (fullRange) {
            ServiceHub.instance.fileListService.clearCloudCache()
            loadCloudEvents(-1, -1)
        } else {
            when (currentType) {
                CloudType.Cloud -> {
                    ServiceHub.instance.fileListService.clearCloudCache()
                    loadCloudEvents(weekAgoTimestamp, currentTimestamp)
                }

                CloudType.Pet -> {
                    CloudStorageServiceManagerImpl.clearPetEvents()
                    loadPetEvents(weekAgoTimestamp, currentTimestamp)
                }

                CloudType.SecurityBulletin -> {
                    CloudStorageServiceManagerImpl.clearHumanEvents()
                    loadSecurityBulletinEvents(weekAgoTimestamp, currentTimestamp)
                }

                CloudType.TimeMiniature -> {
                    CloudStorageServiceManagerImpl.clearTimeMiniatureEvents()
                    loadTimeMiniatureEvents(weekAgoTimestamp, currentTimestamp)
                }
            }
        }
    }

    /**
     * Order matters: the decoder starts first so queued decodes get consumed, resetLoadStates
     * installs a fresh FlowDataPoint before any detect loader calls updateTypeLoaded, and
     * loadHasHumanTagRecord sets humanDetectState synchronously before the other loaders run.
     */
    fun refreshAll() {
        startPoller(deviceForService.isSupportPrivacyCover())
        resetLoadStates()
        loadHasHumanTagRecord()
        loadCurrentType()
        loadPetDetectInfo()
        loadSecurityBulletin()
        loadTimeMiniatureSupport()
        loadCloudCount()
    }

    /**
     * Returns a calendar in the zone that TPTimeUtils supplies, moved to the start of today; each
     * call returns a new instance that callers may change.
     */
    fun todayCalendar(): Calendar {
        val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        TPTimeUtils.setStartTimeInDay(calendar)
        return calendar
    }

    /**
     * Example: daysAgoMillis(0) is midnight today and daysAgoMillis(6) is midnight six days
     * earlier.
     */
    fun daysAgoMillis(daysAgo: Int): Long {
        val calendar = todayCalendar()
        calendar.add(Calendar.DATE, -daysAgo)
        return calendar.timeInMillis
    }

    /**
     * Returns the live list, not a copy, so the caller sees later refills.
     */
    fun getEventsForType(type: CloudType): ArrayList<CloudEventInfoBean> {
        return when (type) {
            CloudType.Cloud -> cloudEvents
            CloudType.Pet -> petEvents
            CloudType.SecurityBulletin -> securityBulletinEvents
            CloudType.TimeMiniature -> timeMiniatureEvents
        }
    }

    /**
     * Picks the download path from the group in which typeOfEvent finds the bean: cloud events go
     * through downloadCloudVideo and every other group through downloadCloudThumb.
     */
    fun downloadEvent(
        event: CloudEventInfoBean, downloadCallback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        val type = typeOfEvent(event)
        return when (type) {
            CloudType.Cloud -> {
                downloadCloudVideo(event, type, downloadCallback)
            }

            else -> downloadCloudThumb(event, type, downloadCallback)
        }
    }

    /**
     * Uses the one-week window ending now; only a zero response code updates petCount, so a
     * failure keeps the last count.
     */
    fun loadPetCount() {
        val endCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val endTime = endCalendar.timeInMillis
        val startCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        startCalendar.add(Calendar.WEEK_OF_MONTH, -1)
        val startTime = startCalendar.timeInMillis
        CloudStorageServiceManagerImpl.loadPetEvents(
            viewModelScope, deviceId, channelId, startTime, endTime,
            object : ResponseHandler<Int> {
                override fun onRequest() {
                }

                override fun onResponse(
                    responseCode: Int, responseResult: Int, responseMsg: String
                ) {
                    if (responseCode == 0) {
                        _petCount.value = responseResult
                    }
                }
            })
    }

    /**
     * Same window and success rule as loadPetCount, feeding humanCount.
     */
    fun loadHumanCount() {
        val endCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val endTime = endCalendar.timeInMillis
        val startCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        startCalendar.add(Calendar.WEEK_OF_MONTH, -1)
        val startTime = startCalendar.timeInMillis
        CloudStorageServiceManagerImpl.loadHumanEvents(
            viewModelScope, deviceId, channelId, startTime, endTime,
            object : ResponseHandler<Int> {
                override fun onRequest() {
                }

                override fun onResponse(
                    responseCode: Int, responseResult: Int, responseMsg: String
                ) {
                    if (responseCode == 0) {
                        _humanCount.value = responseResult
                    }
                }
            })
    }

    /**
     * Asks the device only when it supports bulletins and securityBulletinEnabled is set; both
     * branches end in updateTypeLoaded so the refresh flow can complete.
     */
    fun loadSecurityBulletin() {
        if (deviceForService.isSupportSecurityBulletin() && securityBulletinEnabled) {
            // A null result counts as highlight closed; support is read from the device again.
            deviceSettingService.checkSecurityBulletinStatus(
                viewModelScope,
                deviceId,
                channelId
            ) { _, result: CheckSecurityBulletinStatusBean?, _ ->
                _securityBulletinDetectState.value = CloudDetInfoBean(
                    deviceForService.isSupportSecurityBulletin(),
                    result?.isHighlightOpen() ?: false
                )
                updateTypeLoaded(CloudType.SecurityBulletin)
            }
        } else {
            _securityBulletinDetectState.value = CloudDetInfoBean()
            updateTypeLoaded(CloudType.SecurityBulletin)
        }
    }

    /**
     * Both download methods use this mapping, so each id lands in the set of the group the event
     * belongs to.
     */
    fun getIdSetForType(type: CloudType): java.util.HashSet<Long> = when (type) {
        CloudType.Cloud -> cloudIds
        CloudType.Pet -> petIds
        CloudType.SecurityBulletin -> securityBulletinIds
        CloudType.TimeMiniature -> timeMiniatureIds
    }

    /**
     * Starts a photo download of bean.coverImgpath; the wrapped callback is relaunched on Main
     * through viewModelScope before it reaches the caller.
     */
    fun downloadCloudThumb(
        bean: CloudEventInfoBean, type: CloudType, callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        val idSet = getIdSetForType(type)
        val downloadBean = TPDownloadManager.downloadPhoto(
            bean.coverImgpath,
            DownloadCallbackWithID { retCode, progress, taskId, path, reqId ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Callbacks with a negative request id are dropped and never reach the caller.
                    if (reqId < 0) {
                        return@launch
                    }
                    // These return codes take the id out of the set so onCleared no longer cancels
                    // that request; any other code leaves it tracked.
                    if (retCode == 5 || retCode == 6 || retCode == 7) {
                        idSet.remove(reqId)
                    }
                    callback.onCallback(retCode, progress, taskId, path, reqId)
                }
            })
        // Only positive ids are tracked; a null bean or an id of zero or less leaves the set
        // unchanged, and the bean is returned either way.
        if (downloadBean != null && downloadBean.reqId > 0) {
            idSet.add(downloadBean.reqId.toLong())
        }
        return downloadBean
    }

    /**
     * Sends device, channel and event start time together with the cover path; request-id handling
     * matches downloadCloudThumb.
     */
    fun downloadCloudVideo(
        bean: CloudEventInfoBean, type: CloudType, callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        val idSet = getIdSetForType(type)
        val downloadBean = TPDownloadManager.downloadCloudThumb(
            deviceId, channelId, bean.startTimeStamp, bean.coverImgpath,
            DownloadCallbackWithID { retCode, progress, taskId, path, reqId ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (reqId < 0) {
                        return@launch
                    }
                    if (retCode == 5 || retCode == 6 || retCode == 7) {
                        idSet.remove(reqId)
                    }
                    callback.onCallback(retCode, progress, taskId, path, reqId)
                }
            })
        if (downloadBean != null && downloadBean.reqId > 0) {
            idSet.add(downloadBean.reqId.toLong())
        }
        return downloadBean
    }

    /**
     * Labels only even positions: with seven days, indexes 0, 2, 4 and 6 get a date, while 1, 3, 5
     * and any index past the list get an empty string.
     */
    fun getRecordDateString(currentIndex: Int, format: String): String {
        var dateString = ""
        if (currentIndex % 2 == 0 && currentIndex < recordInfoList.size) {
            val currentTimestamp = recordInfoList[currentIndex].date
            dateString = TPTimeUtils.getTimeStringFromUTCLong(
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(format), currentTimestamp
            )
        }
        return dateString
    }

    /**
     * Each day becomes one bar at x = its index; with human or pet detection open the bar is a
     * stack in the order cloud, human, pet, otherwise it holds a single value.
     */
    fun buildRecordBarData(): BarData {
        val entries = arrayListOf<BarEntry>()
        recordInfoList.forEachIndexed { index, item ->
            val values = arrayListOf(item.getDurationInHourUnit(IPCAppBaseConstants.ServiceType.Cloud))
            if (isHumanDetectOpen()) {
                values.add(item.getDurationInHourUnit(IPCAppBaseConstants.ServiceType.Human))
            }
            if (isPetDetectOpen()) {
                values.add(item.getDurationInHourUnit(IPCAppBaseConstants.ServiceType.Pet))
            }
            // Example: human open and pet closed gives values [cloud, human] and a two-part stack;
            // both closed gives one value and a plain bar.
            if (values.size == 1) {
                entries.add(BarEntry(index.toFloat(), values[0]))
            } else {
                entries.add(BarEntry(index.toFloat(), values.toFloatArray()))
            }
        }
        val app = BaseApplication.instance
        val label = app.getString(R.string.record_info_cloud_record)
        // When the bar is stacked, the set label is empty because the stack labels name each part
        // instead.
        val main_label = if (isHumanDetectOpen() || isPetDetectOpen()) {
            ""
        } else {
            label
        }
        val dataSet = BarDataSet(
            entries, main_label
        ).also {
            // The cloud color is set first and the human and pet colors are appended in the same
            // order as the stacked values, so each part gets its own color.
            it.setColors(ContextCompat.getColor(app, R.color.record_chart_cloud))
            if (isHumanDetectOpen() || isPetDetectOpen()) {
                val labels = arrayListOf(label)
                if (isHumanDetectOpen()) {
                    labels.add(app.getString(R.string.record_info_human_record))
                    it.addColor(ContextCompat.getColor(app, R.color.record_chart_human))
                }
                if (isPetDetectOpen()) {
                    labels.add(app.getString(R.string.record_info_pet_record))
                    it.addColor(ContextCompat.getColor(app, R.color.record_chart_pet))
                }
                it.setStackLabels(labels.toTypedArray())
            }
            // Highlight alpha 0 and no value text keep selections and numbers from being drawn on
            // the bars.
            it.setHighLightAlpha(0)
            it.setDrawValues(false)
        }
        val sets = arrayListOf<IBarDataSet>().also {
            it.add(dataSet)
        }
        return BarData(sets)
    }

    /**
     * One point per day: x is its index and y its total record count, placed on the right axis.
     */
    fun buildRecordLineData(): LineData {
        val entries = arrayListOf<Entry>()
        var entryCount = 0
        recordInfoList.forEach { item ->
            entries.add(Entry(entryCount.toFloat(), item.getTotalRecordCount().toFloat()))
            ++entryCount
        }
        val app = BaseApplication.instance
        val dataSet = LineDataSet(
            entries, app.getString(R.string.record_info_record_count)
        ).also {
            it.setColor(ContextCompat.getColor(app, R.color.record_chart_count))
            it.setCircleColor(ContextCompat.getColor(app, R.color.record_chart_count))
            // The line width is 1 dp converted to pixels.
            it.setLineWidth(TPScreenUtils.dp2px(1.0f, app) * 1.0f)
            it.setDrawCircles(true)
            it.setDrawValues(false)
            it.setDrawIcons(false)
            it.setAxisDependency(YAxis.AxisDependency.RIGHT)
        }
        return LineData(dataSet)
    }

    /**
     * Creates and starts at most one decoder; while one exists, further calls do nothing, even
     * with a different isFishEye value. refreshAll passes isSupportPrivacyCover as this flag.
     */
    fun startPoller(isFishEye: Boolean) {
        if (null == cloudRecordPoller) {
            cloudRecordPoller = GifDecoder(gifDecodeQueue, this, isFishEye).also {
                it.start(viewModelScope)
            }
        }
    }

    fun cancelPending() {
        // This cancels only the scope's running children. The scope's own job stays active, so
        // later launches on viewModelScope, including download and GIF callbacks, still run.
        viewModelScope.coroutineContext.cancelChildren()
        // Dropping the reference lets the next startPoller create and start a new decoder.
        cloudRecordPoller?.cancelDecoding()
        cloudRecordPoller = null
    }

    /**
     * Switches to Main because LiveData.value may only be set on the main thread.
     */
    override fun onGifDecoded(gifDecodeBean: GifDecodeBean) {
        viewModelScope.launch(Dispatchers.Main) {
            _gifDecodeLiveData.value = gifDecodeBean
        }
    }

    /**
     * Loading is reported when the request starts; on success cloudEvents is replaced by the
     * service's list, with null taken as empty, and Complete is set in both outcomes.
     */
    fun loadCloudEvents(startTime: Long, endTime: Long) {
        val cloudService = ServiceHub.instance.fileListService
        cloudService.reqGetCloudStorageListLatestTimestamp(
            startTime,
            endTime,
            -1,
            3,
            -1,
            false,
            viewModelScope,
            object : ResponseHandler<Long> {
                override fun onResponse(
                    responseCode: Int,
                    responseResult: Long,
                    responseMsg: String
                ) {
                    if (responseCode == 0) {
                        cloudEvents.clear()
                        cloudEvents.addAll(cloudService.getCloudEventInfoList().orEmpty())
                    }
                    _cloudLoadState.value = LoadState.Complete
                }

                override fun onRequest() {
                    _cloudLoadState.value = LoadState.Loading
                }

            })
    }

    /**
     * With fullRange the start is -1 and the end is now; otherwise the window is the week ending
     * now. Only a successful response updates cloudCount.
     */
    fun loadCloudCount() {
        val endCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val endTime = endCalendar.timeInMillis
        val startTime = if (fullRange) {
            -1L
        } else {
            val startCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            startCalendar.add(Calendar.WEEK_OF_MONTH, -1)
            startCalendar.timeInMillis
        }
        ServiceHub.instance.fileListService.getCloudStoragePeriod(
            viewModelScope, startTime, endTime,
            object : ResponseHandler<Int> {
                override fun onRequest() {
                }

                override fun onResponse(
                    responseCode: Int, responseResult: Int, responseMsg: String
                ) {
                    if (responseCode == 0) {
                        _cloudCount.value = responseResult
                    }
                }
            })
    }

    /**
     * The query is sent with -1 bounds and the given range is applied afterwards: only events
     * whose start time lies in startTime..endTime, both ends included, are kept, each rebuilt as a
     * new CloudEventInfoBean from its cover path and start and end times.
     */
    fun loadPetEvents(startTime: Long, endTime: Long) {
        CloudStorageServiceManagerImpl.queryHumanEventTime(
            viewModelScope,
            deviceId,
            channelId,
            -1,
            -1,
            3,
            object : ResponseHandler<Long> {
                override fun onRequest() {
                    _petLoadState.value = LoadState.Loading
                }

                override fun onResponse(
                    responseCode: Int,
                    responseResult: Long,
                    responseMsg: String
                ) {
                    if (responseCode == 0) {
                        petEvents.clear()
                        petEvents.addAll(CloudStorageServiceManagerImpl.getPetEventList()
                            .filter { it.startTimeStamp in startTime..endTime }
                            .map {
                                CloudEventInfoBean(
                                    it.coverImgpath, 0, it.startTimeStamp, it.endTimeStamp, 1, 0
                                )
                            })
                    }
                    _petLoadState.value = LoadState.Complete
                }

            })
    }

    /**
     * Sets noDataState true when the request starts; whatever the response code, the returned bean
     * becomes the pet state and Pet is marked loaded.
     */
    fun loadPetDetectInfo() {
        CloudStorageServiceManagerImpl.requestPetDetectInfo(
            viewModelScope, deviceId, channelId,
            object : ResponseHandler<CloudDetInfoBean> {
                override fun onRequest() {
                    _noDataState.value = true
                }

                override fun onResponse(
                    responseCode: Int, responseResult: CloudDetInfoBean, responseMsg: String
                ) {
                    _petDetectState.value = responseResult
                    updateTypeLoaded(CloudType.Pet)
                }
            })
    }

    // Largest daily duration rounded up to a multiple of 8 hours, at least 8.
    fun getMaxDurationScale(): Float {
        // Each day's value adds pet and human hours only when those detections are open, the same
        // parts that buildRecordBarData stacks.
        val durationList = arrayListOf<Float>().also { list ->
            recordInfoList.forEach { item ->
                var duration = item.getDurationInHourUnit(IPCAppBaseConstants.ServiceType.Cloud)
                if (isPetDetectOpen()) {
                    duration += item.getDurationInHourUnit(IPCAppBaseConstants.ServiceType.Pet)
                }
                if (isHumanDetectOpen()) {
                    duration += item.getDurationInHourUnit(IPCAppBaseConstants.ServiceType.Human)
                }
                list.add(duration)
            }
        }
        val maxValue = durationList.maxOrNull()
        return maxValue?.let {
            // Example: daily totals of 3, 13.5 and 6 hours give a max of 13.5; 13.5 % 8 = 5.5, so
            // the result is 13.5 + 2.5 = 16. A max of 0 stays 0 and is raised to 8, and an empty
            // list gives 8.
            val maxValueScale = it % 8

            when (maxValueScale == 0f) {
                true -> it
                else -> it + (8 - maxValueScale)
            }.coerceAtLeast(8f)
        } ?: 8f
    }

    // Largest daily record count rounded up to a multiple of 20, at least 20.
    fun getMaxRecordCountScale(): Float {
        val countList = arrayListOf<Int>().also { list ->
            recordInfoList.forEach { item ->
                list.add(item.getTotalRecordCount())
            }
        }

        val maxValue = countList.maxOrNull()
        return maxValue?.let {
            // Example: a max of 45 gives 45 % 20 = 5, so the result is 45 + 15 = 60; a max of 40
            // stays 40, and a max of 7 rounds up to 20.
            val maxValueScale = it % 20

            when (maxValueScale == 0) {
                true -> it
                else -> it + (20 - maxValueScale)
            }.toFloat().coerceAtLeast(20f)
        } ?: 20f
    }

    /**
     * Requests totals for the week ending at midnight today. On success one bean per service type
     * is kept: a null data list gives null, an empty one gives a default bean, otherwise the first
     * entry is used; if a type appears twice the last wins, and unknown types are ignored.
     */
    @SuppressLint("NewApi")
    fun loadVideoAmount() {
        val calendar = todayCalendar()
        val currentTimestamp = calendar.timeInMillis
        calendar.add(Calendar.WEEK_OF_MONTH, -1)
        val weekAgoTimestamp = calendar.timeInMillis
        CloudStorageServiceManagerImpl.getAmountVideoData(
            viewModelScope,
            deviceId,
            channelId,
            weekAgoTimestamp,
            currentTimestamp,
            object : ResponseHandler<ArrayList<VideoData>> {
                override fun onRequest() {
                }

                override fun onResponse(
                    responseCode: Int,
                    responseResult: ArrayList<VideoData>,
                    responseMsg: String
                ) {
                    if (responseCode == 0) {
                        var cloud: CloudVideoDataBean? = null
                        var pet: CloudVideoDataBean? = null
                        var human: CloudVideoDataBean? = null
                        responseResult.forEach { item ->
                            val bean = item.data?.let {
                                when (it.isEmpty()) {
                                    true -> CloudVideoDataBean()
                                    else -> it[0]
                                }
                            }
                            when (item.videoType) {
                                IPCAppBaseConstants.ServiceType.Cloud.typeName -> {
                                    cloud = bean
                                }

                                IPCAppBaseConstants.ServiceType.Pet.typeName -> {
                                    pet = bean
                                }

                                IPCAppBaseConstants.ServiceType.Human.typeName -> {
                                    human = bean
                                }
                            }
                        }
                        videoAmount = CloudServiceVideoAmountBean(cloud, pet, human)
                        // videoAmount is assigned before videoAmountReady so observers read the
                        // new totals; on failure the old videoAmount stays.
                        _videoAmountReady.value = true
                    } else {
                        _videoAmountReady.value = false
                    }
                }
            })
    }

    /**
     * Rebuilds recordInfoList on success only: seven buckets a day apart, starting at midnight one
     * week before today, where bucket i takes element i of each type's data list.
     */
    @SuppressLint("NewApi")
    fun loadRecordTimeline() {
        val calendar = todayCalendar()
        val currentTimestamp = calendar.timeInMillis
        calendar.add(Calendar.WEEK_OF_MONTH, -1)
        val weekAgoTimestamp = calendar.timeInMillis
        CloudStorageServiceManagerImpl.getPerDayVideoData(
            viewModelScope,
            deviceId,
            channelId,
            weekAgoTimestamp,
            currentTimestamp,
            object : ResponseHandler<ArrayList<VideoData>> {
                override fun onRequest() {
                }

                override fun onResponse(
                    responseCode: Int,
                    responseResult: ArrayList<VideoData>,
                    responseMsg: String
                ) {
                    if (responseCode == 0) {
                        val dayCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
                        dayCalendar.timeInMillis = weekAgoTimestamp
                        recordInfoList.clear()
                        for (i in 0 until 7) {
                            val currentInfo = CloudServiceRecordInfoBean(dayCalendar.timeInMillis)
                            dayCalendar.add(Calendar.DATE, 1)
                            responseResult.forEach { item ->
                                var bean: CloudVideoDataBean? = null
                                item.data?.let {
                                    // A data list shorter than seven leaves the later buckets
                                    // without data for that type; a null list or an unknown type
                                    // adds nothing.
                                    bean = if (it.size > i) {
                                        it[i]
                                    } else {
                                        null
                                    }
                                }
                                bean?.let {
                                    when (item.videoType) {
                                        IPCAppBaseConstants.ServiceType.Cloud.typeName -> {
                                            currentInfo.addData(
                                                IPCAppBaseConstants.ServiceType.Cloud, it
                                            )
                                        }

                                        IPCAppBaseConstants.ServiceType.Pet.typeName -> {
                                            currentInfo.addData(
                                                IPCAppBaseConstants.ServiceType.Pet, it
                                            )
                                        }

                                        IPCAppBaseConstants.ServiceType.Human.typeName -> {
                                            currentInfo.addData(
                                                IPCAppBaseConstants.ServiceType.Human, it
                                            )
                                        }
                                    }
                                }
                            }
                            // The list was cleared before the loop, so it ends with exactly seven
                            // entries.
                            recordInfoList.add(currentInfo)
                        }
                        _recordReady.value = true
                    } else {
                        _recordReady.value = false
                    }
                }
            })
    }

    /**
     * Reads the current detect states, so calling this before loadPetDetectInfo,
     * loadHasHumanTagRecord or loadTimeMiniatureSupport has answered skips those counts; the
     * amount and timeline requests always run.
     */
    fun loadRecordStatistics() {
        if (_petDetectState.value?.isSupport == true) {
            loadPetCount()
        }
        if (humanDetectState.value?.isSupport == true) {
            loadHumanCount()
        }
        if (_timeMiniatureDetectState.value?.isSupport == true) {
            loadTimeMiniatureCount()
        }
        loadVideoAmount()
        loadRecordTimeline()
    }

    /**
     * Same window and success rule as loadPetCount, feeding timeMiniatureCount.
     */
    fun loadTimeMiniatureCount() {
        val endCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val endTime = endCalendar.timeInMillis
        val startCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        startCalendar.add(Calendar.WEEK_OF_MONTH, -1)
        val startTime = startCalendar.timeInMillis
        CloudStorageServiceManagerImpl.loadTimeMiniatureEvents(
            viewModelScope, deviceId, channelId, startTime, endTime,
            object : ResponseHandler<Int> {
                override fun onRequest() {
                }

                override fun onResponse(
                    responseCode: Int, responseResult: Int, responseMsg: String
                ) {
                    if (responseCode == 0) {
                        _timeMiniatureCount.value = responseResult
                    }
                }
            })
    }

    /**
     * Refills securityBulletinEvents from getHumanEventList, keeping events whose start lies in
     * startTime..endTime with both ends included; the query itself carries -1 bounds.
     */
    fun loadSecurityBulletinEvents(startTime: Long, endTime: Long) {
        CloudStorageServiceManagerImpl.queryCloudEventTime(
            viewModelScope, deviceId, channelId, -1, -1, 3,
            object : ResponseHandler<Long> {
                override fun onRequest() {
                    _securityBulletinLoadState.value = LoadState.Loading
                }

                override fun onResponse(
                    responseCode: Int,
                    responseResult: Long,
                    responseMsg: String
                ) {
                    if (responseCode == 0) {
                        securityBulletinEvents.clear()
                        securityBulletinEvents.addAll(CloudStorageServiceManagerImpl.getHumanEventList()
                            .filter { it.startTimeStamp in startTime..endTime }
                            .map {
                                CloudEventInfoBean(
                                    it.coverImgpath, 0, it.startTimeStamp, it.endTimeStamp, 1, 0
                                )
                            })
                    }
                    _securityBulletinLoadState.value = LoadState.Complete
                }

            })
    }

    /**
     * Here the range goes both to the query and to the local filter, and the kept events are
     * sorted before they are rebuilt as new beans.
     */
    fun loadTimeMiniatureEvents(startTime: Long, endTime: Long) {
        CloudStorageServiceManagerImpl.queryPetEventTime(
            viewModelScope,
            deviceId,
            channelId,
            startTime,
            endTime,
            3,
            object : ResponseHandler<Long> {
                override fun onRequest() {
                    _timeMiniatureLoadState.value = LoadState.Loading
                }

                override fun onResponse(
                    responseCode: Int,
                    responseResult: Long,
                    responseMsg: String
                ) {
                    if (responseCode == 0) {
                        timeMiniatureEvents.clear()
                        // Newest events first
                        timeMiniatureEvents.addAll(CloudStorageServiceManagerImpl.getTimeMiniatureEventList()
                            .filter { it.startTimeStamp in startTime..endTime }
                            .sortedByDescending { it.startTimeStamp }
                            .map {
                                CloudEventInfoBean(
                                    it.coverImgpath, 0, it.startTimeStamp, it.endTimeStamp, 1, 0
                                )
                            })
                    }
                    _timeMiniatureLoadState.value = LoadState.Complete
                }

            })
    }

    /**
     * Devices without the feature get (false, false) at once; otherwise the callback's Boolean
     * becomes the open flag, with support set to true. Both paths mark TimeMiniature loaded.
     */
    fun loadTimeMiniatureSupport() {
        if (!deviceForService.isDeviceSupportTimeMiniature()) {
            _timeMiniatureDetectState.value = CloudDetInfoBean(false, false)
            updateTypeLoaded(CloudType.TimeMiniature)
        } else {
            deviceSettingService.setOsdInfo(
                viewModelScope, deviceId, channelId
            ) { _, result: Boolean ->
                _timeMiniatureDetectState.value = CloudDetInfoBean(true, result)
                updateTypeLoaded(CloudType.TimeMiniature)
            }
        }
    }

    /**
     * Sets refreshStatus to a new FlowDataPoint over getAllRecordTypes, which the detect loaders
     * then mark one by one.
     */
    fun resetLoadStates() {
        _cloudLoadState.value = LoadState.Invalid
        _petLoadState.value = LoadState.Invalid
        _securityBulletinLoadState.value = LoadState.Invalid
        _refreshStatus.value = FlowDataPoint(getAllRecordTypes())
    }

    /**
     * Reads a stored boolean through SPUtils under a key built from deviceId, defaulting to false,
     * and uses it for both support and open, so the human stack shows only when the flag is set.
     */
    fun loadHasHumanTagRecord() {
        val hasHumanTag = SPUtils.getBoolean(
            BaseApplication.instance,
            String.format(
                Locale.getDefault(),
                "deviceID%s_channelID%d_has_cloud_record_with_human_tag",
                deviceId,
                -1
            ),
            false
        )
        humanDetectState.value = CloudDetInfoBean(hasHumanTag, hasHumanTag)
    }

    /**
     * Falls back to a new FlowDataPoint when none exists yet; noDataState becomes false only when
     * isAllLoaded reports true and is never set back to true here.
     */
    fun updateTypeLoaded(type: CloudType, loaded: Boolean = true) {
        val currentFlow = _refreshStatus.value ?: FlowDataPoint(getAllRecordTypes())
        currentFlow.setLoaded(type, loaded)
        _refreshStatus.value = currentFlow
        if (currentFlow.isAllLoaded()) {
            _noDataState.value = false
        }
    }

    /**
     * Cloud is left out, so the refresh flow waits only for the three detect loaders.
     */
    fun getAllRecordTypes(): Set<CloudType> = setOf(
        CloudType.Pet, CloudType.TimeMiniature, CloudType.SecurityBulletin
    )

    /**
     * Matching uses equals on the beans, checked in this order, so a bean equal to entries in
     * several lists gets the first match; anything not found, including beans from cloudEvents,
     * counts as Cloud.
     */
    fun typeOfEvent(bean: CloudEventInfoBean): CloudType = when {
        securityBulletinEvents.contains(bean) -> CloudType.SecurityBulletin
        petEvents.contains(bean) -> CloudType.Pet
        timeMiniatureEvents.contains(bean) -> CloudType.TimeMiniature
        else -> CloudType.Cloud
    }

    /**
     * Only Pet and SecurityBulletin have codes; Cloud and TimeMiniature give -1.
     */
    fun getTypeCode(type: CloudType): Int = when (type) {
        CloudType.Pet -> 2
        CloudType.SecurityBulletin -> 3
        else -> -1
    }

    /**
     * Cloud is always treated as supported and open; the other groups read false until their
     * detect state has been set.
     */
    fun getDetectForType(type: CloudType): CloudDetInfoBean = when (type) {
        CloudType.Cloud -> CloudDetInfoBean(true, true)
        CloudType.Pet -> petDetectState.value ?: CloudDetInfoBean(false, false)
        CloudType.SecurityBulletin -> securityBulletinDetectState.value
            ?: CloudDetInfoBean(false, false)

        CloudType.TimeMiniature -> timeMiniatureDetectState.value
            ?: CloudDetInfoBean(false, false)
    }

    /**
     * A group that was never loaded reports Invalid.
     */
    fun getLoadStateForType(type: CloudType): LoadState = when (type) {
        CloudType.Cloud -> _cloudLoadState.value ?: LoadState.Invalid
        CloudType.Pet -> _petLoadState.value ?: LoadState.Invalid
        CloudType.SecurityBulletin -> _securityBulletinLoadState.value ?: LoadState.Invalid
        CloudType.TimeMiniature -> _timeMiniatureLoadState.value ?: LoadState.Invalid
    }

    /**
     * Both flags must be true, and a missing state counts as closed.
     */
    fun isPetDetectOpen(): Boolean = _petDetectState.value?.run {
        isDetectOpen && isSupport
    } ?: false

    fun isHumanDetectOpen(): Boolean = humanDetectState.value?.run {
        isDetectOpen && isSupport
    } ?: false

    /**
     * For Cloud the answer comes from fileListService for xIndex; the other groups ignore xIndex
     * and depend only on device capabilities.
     */
    fun isChannelSupported(xIndex: Int): Boolean {
        return when (currentType) {
            CloudType.Cloud -> ServiceHub.instance.fileListService.isCloudSupported(xIndex)
            else -> deviceForService.isSupportFishEye() || deviceForService.isDualStitchingDevice()
        }
    }

    /**
     * Indexes recordInfoList, so 0 is the oldest day; an out-of-range index returns null rather
     * than throwing.
     */
    fun getRecordInfo(channelIndex: Int): CloudServiceRecordInfoBean? {
        return recordInfoList.getOrNull(channelIndex)
    }

    companion object
}
