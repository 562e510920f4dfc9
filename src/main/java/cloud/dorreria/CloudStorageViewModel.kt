/*
 * Holds the cloud storage page state for one device channel and runs its requests on
 * viewModelScope. Call setDevice first: construction looks up the device with the initial id and
 * channel, and most methods read device, deviceId or channelId. loadServiceInfo fills serviceInfo
 * from the manager's cache, and subscribeService, tryService and isSmartCloudStorageEnabled read
 * that value. Each result reaches the UI through a LiveData pair whose first value is the error
 * code or a success flag. The trial flow runs tryService, then loadServiceInfo, then
 * TryServiceCallback, then an optional phone check. Progress goes either to setLoadingStatus or to
 * an IntentState, chosen by isShowProgress.
 */
package cloud.dorreria

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import app.coupon.CouponManager
import callbacks.ResponseHandler
import cloudstorage.PelreRexServiceManagerImpl
import cloudstorage.CloudServiceType
import cloudstorage.CloudStorageServiceManagerImpl
import cloudstorage.CouponManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity

class CloudStorageViewModel : BaseViewModel2() {

    companion object

    var deviceId = ""
        private set
    var channelId = -1
        private set
    /**
     * Looked up during construction with the initial deviceId and channelId. The !! throws a
     * NullPointerException if that lookup returns null.
     */
    var device: DeviceForService = ServiceHub.devInfoService.getDeviceInfo(deviceId, channelId, 0)!!
        private set
    var serviceInfo: CloudStorageServiceInfo? = null
    var lifeTimeSupported: Boolean = false
    var serviceInfoLoaded: Boolean = false

    /**
     * Also replaces device, so capability checks such as isSmartCloudStorageSupported answer for
     * the new channel. serviceInfo is not cleared here and keeps its old value until the next load
     * or sync.
     */
    fun setDevice(deviceID: String, channelId: Int) {
        this.deviceId = deviceID
        this.channelId = channelId
        device = ServiceHub.devInfoService.getDeviceInfo(deviceId, channelId, 0)!!
    }

    /**
     * 专业版多意图请求状态管理，使用 [stateLiveData] 观察。
     */
    private val _stateLiveData = MutableLiveData<IntentState>()
    /**
     * Receives IntentState values only from postIntentStatus, which runs when a request asks for
     * progress or when updateIntentStatus is called with isCloudService true.
     */
    val stateLiveData: LiveData<IntentState> get() = _stateLiveData
    /**
     * 已获取的优惠券组。
     */
    val couponGroups = ArrayList<CouponGroupBean>()

    /**
     * 云存储展示事件记录。
     */
    val showRecord = ShowEventRecord()

    /**
     * 供外部使用的服务信息 LiveData。
     * - [Pair.first] 为请求结果（0 为成功）
     * - [Pair.second] 为 [CloudStorageServiceInfo]
     */
    private val serviceInfoResult = MutableLiveData<Pair<Int, CloudStorageServiceInfo>>()
    val serviceInfoLiveData: LiveData<Pair<Int, CloudStorageServiceInfo>> get() = serviceInfoResult
    // 试用结果
    private val tryResult = MutableLiveData<Pair<Int, Boolean>>()
    // 免费升级
    private val freeUpgradeResult = MutableLiveData<Boolean>()
    /**
     * The first value is true only after a trial succeeded on a service that supported free
     * upgrade. The second value is the upgrade package read before the reload, or null on failure.
     */
    private val upgradeResult = MutableLiveData<Pair<Boolean, UpgradePackageInfo?>>()
    val upgradeLiveData: LiveData<Pair<Boolean, UpgradePackageInfo?>>
        get() = upgradeResult
    val freeUpgradeLiveData: LiveData<Boolean>
        get() = freeUpgradeResult
    // 智能云存储试用结果
    private val lifeTimeResult = MutableLiveData<Pair<Boolean, Boolean>>()
    /**
     * Both values are false when the trial failed. On success the second value is the phone check
     * result from checkPhoneSet.
     */
    val lifeTimeLiveData: LiveData<Pair<Boolean, Boolean>>
        get() = lifeTimeResult
    // 购买结果
    private val buyResult = MutableLiveData<Pair<Int, CouponResult>>()
    val buyResultLiveData: LiveData<Pair<Int, CouponResult>>
        get() = buyResult
    // 页面触发的优惠券信息
    private val errorMessage = MutableLiveData<Pair<Int, String>>()
    /**
     * Despite its name, this carries the coupon type and coupon id found by loadPageTriggerStatus.
     * It is posted only when both are present.
     */
    val errorMessageLiveData: LiveData<Pair<Int, String>>
        get() = errorMessage
    // 优惠券数量结果
    private val couponResult = MutableLiveData<Pair<Int, Int>>()
    /**
     * Holds the error code and the coupon count. The count is 0 whenever the error code is not 0.
     */
    val couponResultLiveData: LiveData<Pair<Int, Int>>
        get() = couponResult
    /**
     * Filled by refreshLifeTimeStatus with the lifetime support flag, not by tryService.
     */
    val tryResultLiveData: LiveData<Pair<Int, Boolean>>
        get() = tryResult

    /**
     * 获取设备存储卡数量。
     * @return 有效卡数量
     */
    fun getDeviceStorageCount(): Int {
        val storageList = ServiceHub.deviceSettingService.getDeviceStorageInfoList(
            device.getCloudDeviceID(),
            0,
            -1
        )
        if (storageList.isEmpty()) {
            return 0
        }
        // Counts only storages whose status is 2, 4, 7 or 10. For example, statuses [2, 3, 10]
        // give 2.
        return storageList.count { storage ->
            when (storage.getStatus()) {
                2,
                4,
                7,
                10 -> true
                else -> false
            }
        }
    }


    /**
     * 判断当前设备是否为多传感器设备。
     * @return true:多传感器,false 否
     */
    fun hasMultiSensor(): Boolean {
        // All three checks must hold. An IPC that supports multiple sensors but lists one channel
        // returns false.
        return device.isIPC() && device.isSupportMultiSensor() && device.getChannelList().size >= 2
    }

    /**
     * 判断智能云存储服务是否开启。
     * @return true 已开启，false 未开启
     */
    fun isSmartCloudStorageEnabled(): Boolean {
        // A null serviceInfo makes both comparisons with true fail, so the result is false before
        // any service info has loaded.
        return isSmartCloudStorageSupported() &&
            serviceInfo?.hasService() == true &&
            serviceInfo?.isSmartCloudStorageService == true
    }

    /**
     * 智能云存储服务是否支持。
     * @return true:支持,false 否
     */
    fun isSmartCloudStorageSupported(): Boolean {
        return device.isSupportSmartCloudStorage()
    }

    /**
     * 订阅服务。
     * 发布通用云存储服务，若当前服务为智能云存储则同时发布 AI 服务。
     */
    fun subscribeService() {
        // If service info has not loaded yet, this returns without showing any loading state.
        val serviceInfo = serviceInfo ?: return
        setLoadingStatus(loadingMessage = "")

        val types = arrayListOf(CloudServiceType.CLOUD_STORAGE)
        // Smart cloud storage needs the AI service type on top of plain cloud storage, so both
        // types are sent in one update.
        if (serviceInfo.isSmartCloudStorageService) {
            types.add(CloudServiceType.CLOUD_AI)
        }

        CloudStorageServiceManagerImpl.updateServiceTypes(
            viewModelScope,
            device.getCloudDeviceID(),
            channelId,
            serviceInfo.serviceID,
            true,
            types
        ) { errCode ->
            if (errCode == 0) {
                // The reload passes isShowProgress true, so its progress appears as a
                // REQ_SERVICE_INFO intent rather than as a generic loading state.
                setLoadingStatus(isFinished = true)
                loadServiceInfo(true)
            } else {
                setLoadingStatus(isFinished = true, toastMessage = TPNetworkContext.getErrorMessage(errCode))
            }
        }
    }

    fun purchaseCoupon(orderMode: Int, productName: String, couponCount: Int) {
        val deviceName = getDisplayName()
        // The coupon bean gets channel 0 in place of -1. The display name was already computed
        // from the field value, so channel -1 still uses the device alias.
        val channelId = if (channelId == -1) 0 else channelId
        val couponBean = CouponBean().apply {
            this.deviceId = device.getCloudDeviceID()
            this.deviceName = deviceName
            this.deviceType = device.getType()
            this.channelId = channelId
            this.amount = couponCount
        }
        CouponManager.getInstance().submitCoupons(
            orderMode,
            arrayListOf(couponBean),
            object : ResponseHandler<String> {
                override fun onRequest() {
                    setLoadingStatus(loadingMessage = "")
                }

                override fun onResponse(errCode: Int, result: String, errorMsg: String) {
                    setLoadingStatus(isFinished = true)
                    // A buy result is posted on success and on failure alike. A toast with the
                    // server message is added only when errCode is not 0.
                    buyResult.value = Pair(errCode, CouponResult(result, productName, deviceName, couponCount))
                    if (errCode != 0) {
                        setLoadingStatus(toastMessage = errorMsg)
                    }
                }
            },
            CloudServiceActivity.cloudReqGetCouponInfo
        )
    }

    // 刷新优惠券数据
    internal fun loadCouponGroups() {
        CouponManager.getInstance().fetchCouponCountByStatus(
            0,
            object : ResponseHandler<Int> {
                override fun onResponse(errCode: Int, result: Int, errMsg: String) {
                    // On success the group list is cleared and refilled from CouponManager. On
                    // failure the old groups stay and the count is posted as 0.
                    if (errCode == 0) {
                        couponGroups.clear()
                        couponGroups.addAll(
                            CouponManager.getInstance()
                                .loadCouponGroups(0)
                        )
                        couponResult.value = Pair(0, result)
                    } else {
                        couponResult.value = Pair(errCode, 0)
                    }
                }
            },
            CloudServiceActivity.cloudReqGetCouponInfo
        )
    }

    /**
     * 查询终身免费服务。
     */
    fun refreshLifeTimeStatus() {
        val deviceList = arrayListOf(deviceId)
        CloudStorageServiceManagerImpl.checkLifeTimeSupportAsync(
            viewModelScope,
            deviceList,
            object : ResponseHandler<Boolean> {
                override fun onResponse(errCode: Int, result: Boolean, errMsg: String) {
                    if (errCode == 0) {
                        // The flag comes from the manager's per-device state, not from the
                        // callback result. On failure the previous lifeTimeSupported value is
                        // posted again.
                        lifeTimeSupported =
                            CloudStorageServiceManagerImpl.isLifeTimeServiceSupported(deviceId)
                        serviceInfo?.setIsSupportLifeTimeService(lifeTimeSupported)
                    }
                    tryResult.value = Pair(errCode, lifeTimeSupported)
                }
            }
        )
    }

    /**
     * 查询手机号配置情况。
     * 回调 true 表示请求成功且手机号未配置（或无配置信息）。
     */
    fun checkPhoneSet(callback: (Boolean) -> Unit) {
        val consumer = PhoneCheckCallback(callback)
        PelreRexServiceManagerImpl.queryPushMobileConfig(
            device.getCloudDeviceID(),
            channelId,
            consumer,
            CloudServiceActivity.pelreRexReqGetPushMobilePhoneNumber
        )
    }

    internal fun loadServiceInfo(isShowProgress: Boolean = false, callback: ((Int) -> Unit)? = null) {
        // Stays false until a successful response, so observers can tell that the data is stale
        // while a reload runs.
        serviceInfoLoaded = false
        CloudStorageServiceManagerImpl.requestServiceInfo(
            viewModelScope,
            deviceId,
            channelId,
            object : ResponseHandler<CloudStorageServiceInfo?> {
                override fun onRequest() {
                    // 发起请求时展示进度，回包后关闭
                    showLoadingState(isShowProgress, RequestIntent.REQ_SERVICE_INFO)
                }

                override fun onResponse(
                    errCode: Int,
                    result: CloudStorageServiceInfo?,
                    errMsg: String
                ) {
                    // 如果有回调就把逻辑交给回调方处理，没有回调再更新查询加载状态
                    if (callback == null) {
                        updateIntentStatus(false, RequestIntent.REQ_SERVICE_INFO)
                    }
                    
                    if (errCode == 0) {
                        serviceInfoLoaded = true
                        postIntentStatus(RequestIntent.REQ_SERVICE_INFO, RequestStatus.SUCCESS)
                        // Reads the cached value from the manager instead of the callback's
                        // result. If that cache returns null, serviceInfo and serviceInfoLiveData
                        // stay unchanged.
                        fetchServiceInfo()?.let {
                            serviceInfo = it
                            serviceInfoResult.value = Pair(0, it)
                        }
                    } else {
                        postIntentStatus(RequestIntent.REQ_SERVICE_INFO, RequestStatus.FAILED)
                        setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(errCode))
                    }
                    // Runs on success and on failure. TryServiceCallback ignores the code, so
                    // trial results are posted even when this reload failed.
                    callback?.invoke(errCode)
                }
            }
        )
    }

    /**
     * 服务试用。
     * @param isShowProgress 是否显示加载中状态
     */
    fun tryService(isShowProgress: Boolean = false) {
        // 试用前记录当前服务是否支持免费升级
        val serviceInfo = serviceInfo
        // Captured before the request, so the branch taken after the response follows the service
        // as it stood when the trial started.
        val isOpenUpgrade = serviceInfo?.isSupportFreeUpgrade == true
        CloudStorageServiceManagerImpl.openProbationService(
            device.getCloudDeviceID(),
            channelId,
            device.getSubType(),
            object : ResponseHandler<Int> {
                override fun onRequest() {
                    showLoadingState(isShowProgress, RequestIntent.TRY_SERVICE)
                }

                override fun onResponse(
                    errCode: Int,
                    result: Int,
                    errMsg: String
                ) {
                    // 试用成功
                    if (errCode == 0) {
                        // The upgrade package is read from serviceInfo when the response arrives,
                        // before loadServiceInfo replaces it.
                        val openHelper = TryServiceCallback(
                            isOpenUpgrade,
                            this@CloudStorageViewModel,
                            if (isOpenUpgrade) this@CloudStorageViewModel.serviceInfo?.upgradePackageInfo else null
                        )
                        loadServiceInfo(isShowProgress, openHelper)
                    } else {
                        // 试用失败
                        if (isShowProgress) {
                            // With progress shown, the failure goes to exactly one LiveData. It
                            // goes to the upgrade result if upgrade was open, otherwise to the
                            // lifetime result on smart-capable devices, otherwise to the
                            // free-upgrade result.
                            if (isOpenUpgrade) {
                                upgradeResult.value = Pair(false, null)
                            } else {
                                // 检查当前服务类型
                                if (isSmartCloudStorageSupported()) {
                                    lifeTimeResult.value = Pair(false, false)
                                } else {
                                    freeUpgradeResult.value = false
                                }
                            }
                        } else {
                            // Without progress, the failure only ends loading and shows errMsg as
                            // a toast.
                            updateIntentStatus(isCloudService = false, intent = RequestIntent.TRY_SERVICE, message = errMsg)
                        }
                    }
                }
            },
            CloudServiceActivity.cloudReqOpenProbationService
        )
    }

    // 刷新服务数据
    internal fun syncServiceInfo() {
        // Replaces serviceInfo with the cached value, which may be null.
        serviceInfo = fetchServiceInfo()
    }

    internal fun showLoadingState(
        isShowProgress: Boolean = false,
        intent: RequestIntent,
        msg: String? = null
    ) {
        // Progress requested means a LOADING intent for observers of the professional page.
        // Otherwise the generic loader is used, with a null msg replaced by an empty string.
        if (isShowProgress) {
            postIntentStatus(intent, RequestStatus.LOADING, msg)
        } else {
            setLoadingStatus(loadingMessage =  msg ?: "")
        }
    }

    internal fun updateIntentStatus(
        isCloudService: Boolean = false,
        intent: RequestIntent = RequestIntent.INVALID,
        status: RequestStatus? = null,
        message: String? = null
    ) {
        // Called with no arguments, this ends loading with no toast. With isCloudService true and
        // no status, it posts INVALID.
        if (isCloudService) {
            postIntentStatus(intent, status ?: RequestStatus.INVALID, message)
        } else {
            setLoadingStatus(isFinished = true, toastMessage = message)
        }
    }

    // 只有专业版界面会监听到
    internal fun postIntentStatus(
        intent: RequestIntent,
        status: RequestStatus,
        msg: String? = null
    ) {
        // Uses setValue, which LiveData allows only on the main thread, so callers must invoke
        // this from there.
        _stateLiveData.value = IntentState(intent, status, msg)
    }

    internal fun loadPageTriggerStatus() {
        // 触发页面优惠券检测
        CouponManagerImpl.getInstance().cloudReqAddDiscountCoupon(
            viewModelScope,
            device.getCloudDeviceID(),
            channelId,
            "appServicePageTrigger",
            isSmartCloudStorageSupported()
        ) { errCode, couponType, couponId ->
            if (errCode == 0 && couponType != null && couponId != null) {
                // Results where either the coupon type or the coupon id is null are dropped
                // silently, even when errCode is 0.
                errorMessage.value = Pair(couponType, couponId)
            }
        }
    }

    // 查询试用状态，试用中时触发页面优惠券检测
    internal fun refreshOnServiceChange() {
        // The page-trigger coupon check runs only while a trial is active and the probation query
        // succeeded.
        CloudStorageServiceManagerImpl.loadProbationState(viewModelScope) { errCode, _, isTrying ->
            if (errCode == 0 && isTrying) {
                loadPageTriggerStatus()
            }
        }
    }

    internal fun fetchServiceInfo(): CloudStorageServiceInfo? {
        // A cache lookup keyed by deviceId and channelId. It makes no network request.
        return CloudStorageServiceManagerImpl.getServiceInfo(deviceId, channelId)
    }

    internal class PhoneCheckCallback(private val callback: (Boolean) -> Unit) : ResponseHandler<CloudPushMobileBean?> {
        override fun onResponse(errCode: Int, result: CloudPushMobileBean?, errMsg: String) {
            // The callback receives true when errCode is 0 and the bean is null or reports the
            // phone as not set. For example, errCode 0 with a null bean gives true, and any
            // non-zero errCode gives false.
            callback(errCode == 0 && result?.isPhoneNotSet() != false)
        }

    }

    // 试用后数据加载回调
    private class TryServiceCallback(
        private val isUpgrade: Boolean,
        private val viewModel: CloudStorageViewModel,
        private val upgradeModel: UpgradePackageInfo? = null
    ) : (Int) -> Unit {
        class SwitchServiceCallback(
            private val viewModel: CloudStorageViewModel
        ) : (Boolean) -> Unit {
            /**
             * Ends the loading state, then reports a successful trial together with the phone
             * check result.
             */
            override fun invoke(isSubscribeSuccess: Boolean) {
                viewModel.updateIntentStatus()
                viewModel.lifeTimeResult.value = Pair(true, isSubscribeSuccess)
            }
        }

        /**
         * errCode is ignored. The upgrade case posts (true, package). Smart-capable devices first
         * run the phone check, and all other devices post free-upgrade success.
         */
        override fun invoke(errCode: Int) {
            // 试用成功
            if (isUpgrade) {
                viewModel.updateIntentStatus()
                viewModel.upgradeResult.value = Pair(true, upgradeModel)
            } else {
                // 智能云存储需查询手机号配置情况
                if (viewModel.isSmartCloudStorageSupported()) {
                    viewModel.checkPhoneSet(SwitchServiceCallback(viewModel))
                } else {
                    viewModel.updateIntentStatus()
                    viewModel.freeUpgradeResult.value = true
                }
            }
        }
    }

    /**
     * Smart cloud storage on a device with AI assistant support uses the shop URL without the
     * intro page path.
     */
    fun getIntroUrl(isSmartCloudStorage: Boolean): String {
        // AI Assistant 云存储介绍页面地址
        return if (isSmartCloudStorage && device.isSupportAIAssistant()) {
            "" + CloudServiceHelper.getShopUrl()
        } else {
            CloudServiceHelper.getShopUrl() + "/pages/cloud-storage-intro.html"
        }
    }

    fun addIntelligentParam(
        params: HashMap<String, String> = HashMap(),
        isIntelligent: Boolean = false): HashMap<String, String> {
        return CloudServiceHelper.fillParams(params, device, true) {
            // The flag is true only if the device supports smart cloud storage. For example,
            // isIntelligent true on an unsupported device writes "false".
            val isRealIntelligent = isSmartCloudStorageSupported() && isIntelligent
            it["isIntelligent"] = isRealIntelligent.toString()
        }
    }

    /**
     * The default predicate picks the device alias when no channel is set (-1) and the channel
     * display name otherwise. Callers can pass their own predicate to override this.
     */
    fun getDisplayName(predicate: () -> Boolean = { channelId == -1 }): String {
        return if (predicate()){
            device.getAlias()
        } else {
            CloudServiceHelper.getChannelDisplayName(device, channelId)
        }
    }

}
