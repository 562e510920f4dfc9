/*
 * Backs a cloud storage card for one device channel and hands every result to the UI through
 * LiveData. initDevice resolves the channel's capabilities and share session, then
 * requestServiceInfo loads service info and, afterwards, storage status. fetchEventList loads the
 * event list, then looks up the newest pet highlight and time-lapse events concurrently and
 * splices them into the head of eventList. The event-list, event-count and service-info callbacks
 * compare the device captured at request time with the current one and drop stale results. The
 * load state only reaches 2 once the list work is done and service info is non-null, whichever of
 * the two paths finishes last.
 */
package app.cloudevent

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as StringRes
import app.obrazo.DalraNiaManager
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.GetEventCountOfDateReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventCountOfDateResponse
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightListReq
import com.jaltatia.filelistplaybackimpl.bean.GetTimeMiniatureListReq
import com.jaltatia.filelistplaybackimpl.bean.GetTimeMiniatureResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.TPTimeUtils
import device2.DeviceCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import com.alibaba.android.arouter.launcher.ARouter
import java.util.concurrent.ConcurrentHashMap

/**
 * Each async callback writes LiveData values, so callbacks are expected to arrive on the main
 * thread where setValue is allowed.
 */
internal class CloudStorageCardViewModel : BaseViewModel2() {

    companion object {
        /**
         * Keys into jobMap: JOB_EVENT_LIST holds the list request and JOB_PET_HIGHLIGHT holds the
         * follow-up coroutine that runs both the pet highlight and time-lapse lookups.
         */
        const val JOB_EVENT_LIST = 0x0
        const val JOB_PET_HIGHLIGHT = 0x1
    }

    /**
     * 通道id
     */
    private var channelIndex: Int = -1

    /**
     * Services are resolved through ARouter when the view model is constructed, with non-nullable
     * casts, so a route that yields no matching service fails construction.
     */
    val serviceService = ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    private val shareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    private val deviceSettingService = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
    private val deviceInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    val accountService: AccountService = ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService

    /**
     * 设备id
     */
    private var deviceId: String? = null

    /**
     * 设备属性
     */
    var device: DeviceCapabilities? = null
        /**
         * Set only by initDevice; requests read it when they start, and callbacks compare it
         * against the captured value to drop results for a previously selected device.
         */
        private set

    /**
     * 分享的sessionId
     */
    private var sessionId: String? = null

    /**
     * 是否在加载事件列表
     */
    private var loading = false

    /**
     * 是否没有事件列表权限
     */
    var isPermissionDenied = false
        /**
         * Reset to false at the start of every fetchEventList and set true only when the list
         * request returns -82423.
         */
        private set

    /**
     * 是否可用设备设置
     */
    val isDeviceSettingEnabled get() = !deviceSettingService.isChannelUnavailable(deviceId ?: "", channelIndex)

    /**
     * 是否已经开通云整服务
     */
    val isServiceEnabled get() = device?.let { serviceService.isCloudStorageEnabled(it.getProductType(), it.getChannelId()) } ?: false

    /**
     * 服务信息
     */
    private val _serviceInfoLiveData = MutableLiveData<CloudStorageServiceInfo?>()
    val serviceInfoLiveData: LiveData<CloudStorageServiceInfo?> get() = _serviceInfoLiveData

    /**
     * 事件数量和时间
     */
    private val _countAndTimeLiveData = MutableLiveData<Pair<Int, Long>>()
    val countAndTimeLiveData: LiveData<Pair<Int, Long>> get() = _countAndTimeLiveData

    /**
     * 封面
     */
    private val _posterLiveData = MutableLiveData<Pair<RecyclerView.ViewHolder, String>>()
    val posterLiveData: LiveData<Pair<RecyclerView.ViewHolder, String>> get() = _posterLiveData

    /**
     * 事件数量
     */
    private val _eventCountLiveData = MutableLiveData<Int>()
    val eventCountLiveData: LiveData<Int> get() = _eventCountLiveData

    /**
     * 事件列表加载状态：0 加载中，1 加载失败，2 加载完成
     */
    private val _eventLoadStateLiveData = MutableLiveData<Int>()
    /**
     * State 0 is posted at the start of fetchEventList, 1 on any list failure, and 2 either on
     * permission denial or when list work and service info have both finished.
     */
    val eventLoadStateLiveData: LiveData<Int> get() = _eventLoadStateLiveData

    /**
     * 事件列表
     */
    var eventList = ArrayList<CloudStorageEvent>()
        /**
         * On success this reference is replaced with the response list, so callers should re-read
         * eventList after a load instead of keeping the old instance.
         */
        private set

    /**
     * 事件
     */
    private val _eventLiveData = MutableLiveData<CloudStorageEvent>()
    val eventLiveData: LiveData<CloudStorageEvent> get() = _eventLiveData

    /**
     * 宠物关怀事件
     */
    private val _petHighlightEventLiveData = MutableLiveData<CloudStorageEvent>()
    val petHighlightEventLiveData: LiveData<CloudStorageEvent> get() = _petHighlightEventLiveData

    /**
     * 延时摄影事件
     */
    private val _timeMiniatureEventLiveData = MutableLiveData<CloudStorageEvent>()
    val timeMiniatureEventLiveData: LiveData<CloudStorageEvent> get() = _timeMiniatureEventLiveData

    /**
     * 错误描述
     */
    private val _errorLiveData = MutableLiveData<String>()
    val errorLiveData: LiveData<String> get() = _errorLiveData

    /**
     * 提示信息
     */
    private val _messageLiveData = MutableLiveData<String>()
    val messageLiveData: LiveData<String> get() = _messageLiveData

    /**
     * 最新的事件
     */
    private val _latestEventLiveData = MutableLiveData<CloudStorageEvent>()
    val latestEventLiveData: LiveData<CloudStorageEvent> get() = _latestEventLiveData

    /**
     * 开通试用结果和升级套餐信息
     */
    private val _upgradeLiveData = MutableLiveData<Pair<Boolean, UpgradePackageInfo?>>()
    val upgradeLiveData: LiveData<Pair<Boolean, UpgradePackageInfo?>> get() = _upgradeLiveData

    /**
     * job列表
     */
    private val jobMap = ConcurrentHashMap<Int, Job>()

    /**
     * Cancels both tracked jobs in addition to the framework's cancellation of viewModelScope, and
     * clears the ids so isDeviceSettingEnabled falls back to an empty id and channel -1.
     */
    override fun onCleared() {
        super.onCleared()
        deviceId = null
        channelIndex = -1
        jobMap.forEach { entry ->
            entry.value.cancel()
        }
    }

    fun dispatchEvent(event: CloudStorageEvent) {
        // An event counts as known if it is equal to a list entry or shares its start timestamp
        // and event type, so a different instance of the same event still routes; unknown events
        // are dropped.
        val find = eventList.any { it == event } || eventList.any { it.startTimeStamp == event.startTimeStamp && it.eventType == event.eventType }
        if (!find) return
        when {
            // The time-lapse flag is tested first, so an event flagged as both newest time-lapse
            // and newest pet highlight goes only to the time-lapse LiveData.
            event.isNewestTimeMiniatureEvent() -> _timeMiniatureEventLiveData.value = event
            event.isNewestPetHighlightEvent() -> _petHighlightEventLiveData.value = event
            else -> _eventLiveData.value = event
        }
    }

    /**
     * Falls back to an empty product type when no device is set.
     */
    fun isShared(): Boolean = shareService.isShareSupported(device?.getProductType() ?: "", channelIndex, 2)

    /**
     * These three capability checks all return false when no device has been set.
     */
    fun isCloudStorageSupported() = device?.isSupportCloudStorage() == true

    fun isSharedFromOthers() = device?.isShareFromOthers() == true

    fun isSmartCloudStorageSupported() = device?.isSupportSmartCloudStorage() == true

    /**
     * 统计点击事件
     */
    fun trackEvent(activity: Activity, operands:String,extra: HashMap<String, String>? = null) {
        // Returns without tracking when the activity has no resolvable page name.
        val p = DataRecordUtils.resolvePageName(activity) ?: return
        // A caller-supplied map is used directly, so the devId entry added below is also visible
        // to the caller.
        val extra = extra ?: HashMap()
        if(!extra.containsKey("devId")){
            // devId is filled from the product type only when the caller did not provide one and a
            // device is set.
            device?.let { d -> extra["devId"] = d.getProductType() }
        }
        // The tracking key joins page, operands and the localized card title with dots, for
        // example page "Home" and operands "open" give "Home.open." followed by the title text.
        DataRecordUtils.trackEntranceClick(p + "." + operands + "." + BaseApplication.getInstance().getString(StringRes.cloudStorageTitle), activity, extra)
    }

    private fun isEventChecked(time: Long, type: String): Boolean {
        // The preference key is product type plus account name plus the type suffix; with no
        // stored value the default 0 means only timestamps of 0 or less count as already checked.
        return time <= SPUtils.getLong(BaseApplication.getInstance(), "${device?.getProductType()}${accountService.getAccountName()}$type", 0)
    }

    /**
     * False until checkLatestTimeMiniature has posted a latest event.
     */
    val isTimeMiniatureChecked get() = _latestEventLiveData.value?.let { isEventChecked(it.startTimeStamp, "cloud_storage_card_time_miniature_check_timestamp") } ?: false

    /**
     * Both cached values are read with key 0 for the current device and are -1 when no device is
     * set.
     */
    val latestTimestamp get() = device?.let { serviceService.getCloudLongValue(0, it.getProductType(), it.getChannelId()) } ?: -1L

    val eventCount get() = device?.let { serviceService.getCloudIntValue(0, it.getProductType(), it.getChannelId()) } ?: -1

    /**
     * 查看最新的宠物关怀事件
     */
    private fun checkLatestPetHighlight(scope: CoroutineScope) {
        // The device is captured so the response can be discarded if initDevice switches devices
        // while the request is in flight.
        val requestDevice = device
        val request = GetHighlightListReq(device?.getProductType() ?: "", device?.getChannelId() ?: 0, "-1", "-1", 1)
        RequestExecutor
            .executeRequestWithScope(scope = scope, block = {
                TPNetworkContext.submitCloudReqWithSubUrl("/tcss/petDetect/v1/", "getHighlightListByPage", request, "service.bizCloud", sessionId = sessionId)
            }, onSuccess = { result ->
                if (requestDevice != device) return@executeRequestWithScope
                if (result.first == 0) {
                    val response = TPGson.fromJson(result.second, GetHighlightResponse::class.java)
                    // Only the first returned event is used, and an empty or unparsable response
                    // leaves the list untouched.
                    response?.eventList?.firstOrNull()?.let { event ->
                        // 已经查看过的事件不再插入
                        if (isEventChecked(event.startTimeStamp, "cloud_storage_card_pet_highlight_check_timestamp")) return@executeRequestWithScope
                        // The flag is set before insertion so a later lookup by indexOfFirst and
                        // dispatchEvent routing both recognise this entry.
                        event.setIsNewestPetHighlightEvent(true)
                        // 最新的事件在列表已经存在
                        val index = eventList.indexOfFirst { it.isNewestPetHighlightEvent() }
                        // Example: with [T, A, B] where T is the newest time-lapse, the pet event
                        // lands at index 1 giving [T, P, A, B]; with [A, B] it becomes [P, A, B];
                        // an existing flagged entry is replaced in place.
                        if (index < 0) {
                            // 延时摄影卡片已在列表首位时，插入到第二的位置
                            if (eventList.isNotEmpty() && eventList[0].isNewestTimeMiniatureEvent()) {
                                eventList.add(1, event)
                            } else {
                                eventList.add(0, event)
                            }
                        } else {
                            eventList[index] = event
                        }
                    }
                }
            })
    }

    /**
     * 查看最新的延时摄影事件
     */
    private fun checkLatestTimeMiniature(scope: CoroutineScope) {
        // Runs concurrently with checkLatestPetHighlight, and both mutate eventList from their
        // callbacks.
        val requestDevice = device
        val request = GetTimeMiniatureListReq(device?.getProductType() ?: "", device?.getChannelId() ?: 0, "-1", "-1", 1)
        RequestExecutor.executeRequestWithScope(scope = scope, block = {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/timeMiniature/v1/", "getTimeMiniatureListByPage", request, "service.bizCloud", sessionId = sessionId)
        }, onSuccess = { result ->
            if (requestDevice != device) return@executeRequestWithScope
            if (result.first == 0) {
                val response = TPGson.fromJson(result.second, GetTimeMiniatureResponse::class.java)
                // An empty event list or unparsable response changes nothing, including
                // _latestEventLiveData.
                response?.eventList?.let {
                    if (it.isNotEmpty()) {
                        val event = it[0]
                        // The latest event is posted even if already checked, because
                        // isTimeMiniatureChecked on the next line reads it from this LiveData.
                        _latestEventLiveData.value = event
                        // The flag is true only for an event newer than the stored check
                        // timestamp, which is also what stops the insertion below.
                        event.setIsNewestTimeMiniatureEvent( !isTimeMiniatureChecked )
                        // 已经查看过的事件不再插入
                        if (isTimeMiniatureChecked) return@executeRequestWithScope
                        val index = eventList.indexOfFirst { event -> event.isNewestTimeMiniatureEvent() }
                        if (index == -1) {
                            // Always inserted at index 0, so if it finishes after the pet
                            // highlight the order is still time-lapse first, pet second.
                            eventList.add(0, event)
                        } else {
                            eventList[index] = event
                        }
                    }
                }
            }
        })
    }

    /**
     * 加载剩余时间提示
     */
    private fun loadRemainingTime(resId: Int) {
        // Requests cached value 0 and formats a non-negative result into the given string
        // resource; a negative value posts nothing.
        serviceService.cloudReqCloudLongValue(viewModelScope) { error, remaining ->
            if (error == 0) {
                if (remaining >= 0) {
                    // The formatted text is delivered through errorLiveData, not messageLiveData.
                    _errorLiveData.value = BaseApplication.getInstance().getString(resId, remaining)
                }
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    /**
     * 查询服务状态
     */
    fun checkServiceState(resId: Int) {
        // A state of 1 first checks space usage, and any other state shows remaining time
        // directly; a null response does nothing.
        serviceService.cloudReqCloudStorageDetail(viewModelScope) { error, response ->
            if (error == 0) {
                response?.let {
                    if (it.state == 1) {
                        checkSpaceUsage(resId)
                    } else {
                        loadRemainingTime(resId)
                    }
                }
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    /**
     * 查询空间占用
     */
    private fun checkSpaceUsage(resId: Int) {
        DalraNiaManager.reqSpaceUsage(viewModelScope, object : ResponseHandler<DalraNiaUsage?> {
            override fun onRequest() {}

            override fun onResponse(error: Int, response: DalraNiaUsage?, hint: String) {
                if (error == 0) {
                    response?.let {
                        // Missing sizes count as 0; for example used 12 and total 10 shows
                        // remaining time, while used 5 and total 10 posts nothing.
                        if ((it.usedSize ?: 0L) > (it.totalSize ?: 0L)) {
                            loadRemainingTime(resId)
                        }
                    }
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    /**
     * 加载今日事件数量
     */
    fun loadDataStatus() {
        // Today's date is formatted with the pattern from the dateFormat string resource and sent
        // together with the time zone name.
        val today = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.getInstance().getString(StringRes.dateFormat)).format(TPTimeUtils.getCalendarInGMTByTimeZone().time)
        val requestDevice = device
        val request = GetEventCountOfDateReq(device?.getProductType() ?: "", device?.getChannelId() ?: 0, today, TPTimeUtils.getTimeZoneName())
        RequestExecutor.executeRequestWithScope(scope = viewModelScope, block = {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/index/v1/", "getEventCountOfDate", request, "service.bizCloud", device?.isDepositFromOthers() == true, sessionId)
        }, onSuccess = { result ->
            if (requestDevice != device) return@executeRequestWithScope
            if (result.first == 0) {
                val response = TPGson.fromJson(result.second, GetEventCountOfDateResponse::class.java)
                if (response != null) {
                    // Every failure path posts -1, so observers tell a real count from failure by
                    // the sign.
                    _eventCountLiveData.value = response.count
                } else {
                    _eventCountLiveData.value = -1
                }
            } else {
                _eventCountLiveData.value = -1
            }
        }, onError = {
            if (requestDevice != device) return@executeRequestWithScope
            _eventCountLiveData.value = -1
        })
    }

    /**
     * 加载存储状态
     */
    private fun loadStorageStatus() {
        // Queries status key 0 and, on success, reads the refreshed cached count and timestamp.
        serviceService.cloudReqCloudIntStatus(viewModelScope, 0) {
            if (it != 0) return@cloudReqCloudIntStatus
            val newCount = eventCount
            val newTimestamp = latestTimestamp
            // A count of 0 or less, or a negative timestamp, skips posting, so a device with no
            // events never updates countAndTimeLiveData.
            if (newCount <= 0 || newTimestamp < 0) return@cloudReqCloudIntStatus
            _countAndTimeLiveData.value = Pair(newCount, newTimestamp)
        }
    }

    /**
     * 请求事件列表
     */
    fun fetchEventList(callback: ResponseHandler<String>? = null) {
        // loading stays true until the follow-up lookups finish, which stops requestServiceInfo
        // from marking the load finished too early.
        loading = true
        isPermissionDenied = false
        // The list is cleared immediately, so observers see an empty list while the request is
        // pending.
        eventList.clear()
        _eventLoadStateLiveData.value = 0
        val requestDevice = device
        val request = GetEventListByPageReq(device?.getProductType() ?: "", device?.getChannelId() ?: 0, "-1", "-1", 6, null)
        // Previous list and follow-up jobs are cancelled first so an older follow-up cannot splice
        // events into the new list.
        jobMap.forEach { entry -> entry.value.cancel() }
        val job = RequestExecutor.executeRequestWithScope(scope = viewModelScope, block = {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/index/v1/", "getEventListByPage", request, "service.bizCloud", device?.isDepositFromOthers() == true, sessionId)
        }, onSuccess = { result ->
            loading = false
            if (requestDevice != device) return@executeRequestWithScope
            callback?.onResponse(result.first, "", "")
            if (result.first != 0) {
                // -82423 is treated as a permission denial and reported as finished rather than
                // failed.
                if (result.first == -82423) {
                    isPermissionDenied = true
                    _eventLoadStateLiveData.value = 2
                } else {
                    _eventLoadStateLiveData.value = 1
                }
                return@executeRequestWithScope
            }
            val response = TPGson.fromJson(result.second, GetEventListByPageResponse::class.java) ?: run {
                _eventLoadStateLiveData.value = 1
                return@executeRequestWithScope
            }
            eventList = response.eventList
            loading = true
            jobMap[JOB_PET_HIGHLIGHT] = viewModelScope.launch {
                // supervisorScope returns only after the coroutines started in it finish, so
                // loading is cleared after both lookups are done.
                supervisorScope {
                    checkLatestPetHighlight(this)
                    checkLatestTimeMiniature(this)
                }
                loading = false
                // Without service info the state stays 0; requestServiceInfo later moves it to 2
                // because loading is now false.
                _serviceInfoLiveData.value ?: return@launch
                // Only a state still at 0 is changed, so a failure already posted is not
                // overwritten.
                if (_eventLoadStateLiveData.value == 0) _eventLoadStateLiveData.value = 2
            }
        }, onError = {
            loading = false
            if (requestDevice != device) return@executeRequestWithScope
            _eventLoadStateLiveData.value = 1
            callback?.onResponse(-1, "", "")
        })
        // Stored after the request is started, so the cancel at the top of the next fetch covers
        // this job.
        jobMap[JOB_EVENT_LIST] = job
    }

    /**
     * 开通服务
     */
    fun enableService() {
        (ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService).cloudReqPushMobileStatus(device?.getProductType() ?: "", device?.getChannelId() ?: 0, serviceInfoLiveData.value?.serviceID ?: "", true, object : ResponseHandler<Int?> {
            // On success service info is reloaded to reflect the new setting; errors go to
            // messageLiveData as text.
            override fun onResponse(error: Int, response: Int?, hint: String) {
                if (error == 0) {
                    reloadServiceInfo()
                } else {
                    _messageLiveData.value = TPNetworkContext.getErrorMessage(error)
                }
            }
        }, "CloudStorageCardCardViewModel_cloudStorageReqEnableService")
    }

    /**
     * Does nothing when no device has been set.
     */
    fun reloadServiceInfo() {
        device?.let { requestServiceInfo(it) }
    }

    /**
     * 开通免费试用
     */
    fun openProbation() {
        // Both service info and a device are required; otherwise no request is made and no result
        // is posted.
        val serviceInfo = serviceInfoLiveData.value ?: return
        val device = this.device ?: return
        // The upgrade decision uses the service info as it was at call time.
        val upgrade = serviceInfo.isSupportFreeUpgrade()
        serviceService.cloudReqDeviceStorage(device.getProductType(), device.getChannelId(), device.getSubType(), object : ResponseHandler<Int?> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(error: Int, response: Int?, hint: String) {
                // Results arriving after onCleared are ignored so no UI state is posted.
                if (isCleared()) return
                if (error == 0) {
                    updateBaseUIState(dismissLoading = true)
                    // Success carries the upgrade package only when free upgrade is supported;
                    // failure always posts false with no package.
                    _upgradeLiveData.value = Pair(true, if (upgrade) serviceInfo.upgradePackageInfo else null)
                } else {
                    updateBaseUIState(dismissLoading = true, showToastMsg = hint)
                    _upgradeLiveData.value = Pair(false, null)
                }
            }
        }, "cloudReqOpenProbationService")
    }

    /**
     * 获取设备信息
     */
    fun initDevice(deviceId: String, channelIndex: Int) {
        // The ids are stored before lookup, so if the lookup returns null the previous device,
        // session and service info remain in place.
        this.deviceId = deviceId
        this.channelIndex = channelIndex
        val device = deviceInfoService.getCloudStorageChannel(deviceId, channelIndex, 0) ?: return
        this.device = device
        // The share session id obtained here is passed with every cloud request this view model
        // sends.
        sessionId = shareService.getShareLink(device.getProductType(), device.getChannelId(), false)
        requestServiceInfo(device)
    }

    private fun requestServiceInfo(requestDevice: DeviceCapabilities) {
        // Clearing first keeps the event load state at 0 until this request completes, even if the
        // list finished earlier.
        _serviceInfoLiveData.value = null
        viewModelScope.launch {
            var cloudStorageServiceInfo: CloudStorageServiceInfo? = null
            var hint: String = ""
            var error: Int = 0
            var hasOsd = false
            // supervisorScope waits for both the service info and OSD requests started in it
            // before the results are applied.
            supervisorScope {
                // Shared or deposited devices skip the request and get a placeholder info marked
                // as others.
                if (requestDevice.isOthers() || requestDevice.isDepositFromOthers()) {
                    cloudStorageServiceInfo = CloudStorageServiceInfo()
                    cloudStorageServiceInfo?.setIsOthers(true)
                } else {
                    serviceService.cloudReqStorageServiceInfo(this, requestDevice.getProductType(), requestDevice.getChannelId(), object : ResponseHandler<CloudStorageServiceInfo?> {
                        override fun onResponse(innerError: Int, response: CloudStorageServiceInfo?, tip: String) {
                            cloudStorageServiceInfo = response
                            hint = tip
                            error = innerError
                        }
                    })
                }
                // The OSD visibility is fetched only for time-lapse devices and stays false on
                // error.
                if (requestDevice.isSupportTimeMiniature()) {
                    deviceSettingService.setOsdInfo(this, requestDevice.getProductType(), requestDevice.getChannelId()) { error, visible ->
                        if (error == 0) {
                            hasOsd = visible
                        }
                    }
                }
            }
            // Results for a device replaced during the requests are discarded.
            if (requestDevice != device) return@launch
            // The hint is shown on error, but the possibly null info is still posted below.
            if (error != 0) {
                _messageLiveData.value = hint
            }
            cloudStorageServiceInfo?.setTimeMiniatureEnable(hasOsd)
            _serviceInfoLiveData.value = cloudStorageServiceInfo
            // The load is marked finished only when list work is no longer loading and the state
            // is still 0.
            if (!loading && _eventLoadStateLiveData.value == 0) _eventLoadStateLiveData.value = 2
            // Storage status is queried only after service info has been applied.
            loadStorageStatus()
        }
    }

    /**
     * 查询封面
     */
    fun loadPoster(holder: RecyclerView.ViewHolder) {
        // Without an enabled service no poster request is made.
        if (!isServiceEnabled) {
            return
        }
        serviceService.cloudReqFlowCardStatus(viewModelScope) { error, cardUrl, isCardEnable ->
            if (error == 0 && cardUrl?.length ?: 0 > 0 && isCardEnable) {
                // The holder is posted with the URL so the observer can bind the poster to the row
                // that asked for it.
                _posterLiveData.value = Pair(holder, cardUrl)
            }
        }
    }
}
