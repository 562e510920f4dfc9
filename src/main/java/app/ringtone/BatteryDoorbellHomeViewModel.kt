/*
 * Backs a battery doorbell home screen by looking up device, doorbell and battery details through
 * an ARouter service and DoorbellSettingManager, then running battery, Wi-Fi, low-power cloud and
 * online-status requests. Results go into private LiveData fields that the screen observes through
 * getters. Most requests run in viewModelScope with a DevCallback from createRequestCallback,
 * which sends error 0 to a success action and other codes to a failure action plus a toast.
 * Loading is driven through updateBaseUIState: an empty string when a request starts,
 * dismissLoading = true when it ends. The channel setters must run before channelFeatures is first
 * read, because that lazy value captures them only once.
 */
package app.ringtone

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DoorbellSettingManager
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryDoorbellWifiStrengthBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerCloudResponseBean
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import deviceadd.ResultCallback
import me.DeviceInfo2
import devicesetting.viewmodel.SettingBaseViewModel
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * 电池门铃首页 ViewModel
 */
class BatteryDoorbellHomeViewModel : SettingBaseViewModel() {
    /**
     * 通过 ARouter 获取的设备信息服务（懒加载）
     */
    val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        // Resolved on first access and then reused; every device-info lookup below goes through
        // this service.
        ARouter.getInstance()
            .build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }

    /**
     * 按 channelId、deviceChannel、cloudChannel 查询的设备信息
     */
    val channelFeatures: DeviceInfo2 by lazy {
        // Captures channelId, deviceChannel and cloudChannel as they are at first read, so calling
        // the setters afterwards does not change the result.
        deviceInfoService.getDeviceInfo(
            getChannelId(),
            getDeviceChannel(),
            getCloudChannel()
        )
    }

    /**
     * 当前设置设备的设备信息
     */
    val deviceFeatures: DeviceInfo2 by lazy {
        // Keyed by the current device setting's cloud device ID and channel ID plus streamIndex;
        // later reads return the same object.
        deviceInfoService.getPtzMoveStatus(
            getDeviceSetting().getCloudDeviceID(),
            getDeviceSetting().getChannelID(),
            streamIndex
        )
    }

    /**
     * 门铃能力
     */
    val doorbellCapability: DoorbellCapabilityBean by lazy {
        // Caches the first fetchDoorbellCapability result; needsForceInitialize bypasses this
        // cache and asks the manager again.
        fetchDoorbellCapability()
    }

    /**
     * 电池能力
     */
    val batteryCapability: BatteryCapabilityBean by lazy {
        // Reading this also resolves deviceFeatures, since its cloud device ID is the key.
        DoorbellSettingManager.getBatteryCapability(
            deviceFeatures.cloudDeviceID,
            streamIndex,
            channelIndex
        )
    }

    /**
     * 本地连接状态：开始连接时为 false，连接成功后为 true
     */
    private val deviceLoading = MutableLiveData<Boolean>()
    /**
     * 设备状态检查结果，-1 表示检查中
     */
    private val wifiSelectedChannel = MutableLiveData(-1)
    /**
     * WiFi信号强度信息
     */
    private val wifiStrength = MutableLiveData<BatteryDoorbellWifiStrengthBean>()
    /**
     * 电池电量百分比
     */
    private val batteryPercent = MutableLiveData<Int>()

    /**
     * 电池信息请求成功后，需要唤醒时为 true
     */
    private val batteryLowPowerState = MutableLiveData<Boolean>()


    /**
     * 是否低电量
     */
    private val batteryLowPercent = MutableLiveData<Boolean>()

    /**
     * 是否正在充电
     */
    private val batteryCharging = MutableLiveData<Boolean>()
    /**
     * 设备通道，-1 表示未设置
     */
    private var deviceChannel: Int = -1
    /**
     * 查询通道信息使用的 ID，-1 表示未设置
     */
    private var channelId = -1L
    /**
     * 云通道索引
     */
    private var cloudChannel = 0

    /**
     * 选中的通道索引
     * */
    private var selectedChannel = 0
    /**
     * 低功耗云是否启用
     */
    private var lowPowerCloudEnabled = false

    var isWifiSupported = false
        private set

    fun isSupportedFlag() = deviceFeatures.isPowerOn

    fun isSupportConnectWifi2() = deviceFeatures.isSupportConnectWifi

    fun isBatterySubType(): Boolean {
        return CommonHelper.isSubType7Or10(deviceFeatures.subType)
    }

    fun isSupportedFeature(): Boolean {
        return deviceFeatures.isActive
    }

    fun shouldShowCloudEntry(): Boolean {
        // Returns false only when the device is in the "others" group and lacks temperature
        // support; otherwise the night vision flag decides.
        if (deviceFeatures.isOthers && !deviceFeatures.isTemperatureSupported) {
            return false
        }
        return deviceFeatures.isNightVisionEnabled()
    }

    fun supportsCharge(): Boolean {
        // The left operand is evaluated first, so batteryCapability is always loaded here; when
        // the device reports no battery capability the result is true whatever that bean says.
        return batteryCapability.isSupportCharge || !deviceFeatures.isSupportBatteryCapability
    }

    fun isSupportedByDevice(): Boolean {
        return deviceFeatures.isSdCardPresent
    }

/** 设备支持门铃能力且未声明不支持电池状态 */
    fun supportsDoorbellCapability(): Boolean {
        // Because of &&, doorbellCapability is only loaded when the device flag is true.
        return deviceFeatures.isSupportDoorbellCapability && !doorbellCapability.isUnsupportBatteryStatus
    }
/** 设备支持电池能力且未声明不支持电池管理入口 */
    fun supportsBatteryCapability(): Boolean {
        return deviceFeatures.isSupportBatteryCapability && !batteryCapability.isUnsupportBatteryManageEntry
    }
    fun isStandaloneDevice(): Boolean {
        return deviceFeatures.isSleeping
    }
    fun isOthersDevice(): Boolean {
        return deviceFeatures.isOthers
    }

    /**
     * 低电量状态监听。
     */
    fun getBatteryLowPercent(): LiveData<Boolean> = batteryLowPercent

    /**
     * 电池电量百分比监听。
     */
    fun getBatteryPercent(): LiveData<Int> = batteryPercent

    fun getBatteryLowPowerState(): LiveData<Boolean> = batteryLowPowerState

    /**
     * 支持强制初始化且设备尚未初始化
     */
    fun needsForceInitialize(): Boolean {
        // Calls fetchDoorbellCapability directly rather than the cached doorbellCapability, so a
        // fresh capability is read on each call.
        return fetchDoorbellCapability().isSupportForceInitialize && !getDeviceSetting().isBatteryDoorbellInitiatized
    }
    
    fun isLowPowerCloudEnabled() = lowPowerCloudEnabled
    
    /**
     * Exposes the mutable holder so callers can write it; this class uses -1 while checking, 1
     * when online and 0 when offline with low-power cloud not enabled.
     */
    fun getWifiSelectedChannel(): MutableLiveData<Int> {
        return wifiSelectedChannel
    }
    
    fun isDoorbellMate2(): Boolean {
        // With the default deviceChannel of -1 the && short-circuits, so channelFeatures is never
        // looked up.
        return deviceChannel != -1 && channelFeatures.isDoorbellMate
    }
    
    /**
     * 充电状态监听。
     */
    fun getBatteryCharging(): LiveData<Boolean> = batteryCharging
    
    /**
     * 本地连接状态监听。
     */
    fun getDeviceLoading(): LiveData<Boolean> = deviceLoading
    
    fun getWifiStrength() = wifiStrength
    
    fun getChannelId() = channelId
    fun getCloudChannel() = cloudChannel

    fun getDeviceChannel() = deviceChannel

    /** 获取当前选择的通道索引*/
    fun getSelectedChannel() = selectedChannel
    
    
    /** 根据门铃设置更新电量、充电和低电量状态 */
    fun updateBatteryLevel() {
        val deviceSetting = DoorbellSettingManager.getDoorbellSetting()
        // The low threshold here is a fixed 10: remainPower 10 gives low = true, 11 gives false,
        // unlike updateBatteryInfo, which uses the battery setting's lowPercent.
        batteryPercent.value = deviceSetting.remainPower
        batteryCharging.value = deviceSetting.isCharging
        batteryLowPercent.value = deviceSetting.remainPower <= 10
    }

    /**
     * 设备离线时清空信号信息，否则按是否支持历史 WiFi 信息选择查询方式
     */
    fun requestWifiStrength() {
        // An offline device gets an empty strength bean at once, so no request is sent.
        if (!deviceFeatures.isOnline) {
            wifiStrength.value = BatteryDoorbellWifiStrengthBean()
        } else if (deviceFeatures.isSupportGetHistoryWifiInfo) {
            requestHistoryWifiInfo()
        } else {
            requestWifiInfo()
        }
    }

    /**
     * Shows loading only when asked; in the callback, errorCode 0 with isNeedWake refreshes
     * battery data and publishes true, 0 without it publishes false, and -600002 leaves every
     * field unchanged with no toast.
     */
    fun requestWifiStatus(isNeedLoading: Boolean) {
        if (isNeedLoading) {
            updateBaseUIState("")
        }
        DoorbellSettingManager.fetchBatteryInfoIfValid(
            viewModelScope,
            deviceFeatures.cloudDeviceID,
            channelIndex,
            streamIndex,
        ) { errorCode, _, _, isNeedWake ->
            if (isNeedLoading) {
                updateBaseUIState(dismissLoading = true)
            }
            if (errorCode == 0) {
                // updateBatteryInfo runs before the value is published, so observers of
                // batteryLowPowerState see battery fields that are already updated.
                val isSuccess = if (isNeedWake) {
                    updateBatteryInfo()
                    true
                } else {
                    false
                }
                batteryLowPowerState.value = isSuccess
            } else if (errorCode != -600002) {
                // -600002 不提示错误
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * The loading step runs only when the manager calls onLoading; the failure action just
     * dismisses, and the toast comes from createRequestCallback.
     */
    fun requestBatteryStatus(isNeedLoading: Boolean) {
        DoorbellSettingManager.getDoorbellStatus(
            viewModelScope,
            deviceFeatures.cloudDeviceID,
            channelIndex,
            streamIndex,
            createRequestCallback({
                if (isNeedLoading) {
                    updateBaseUIState("")
                }
            }, {
                if (isNeedLoading) {
                    updateBaseUIState(dismissLoading = true)
                }
                updateBatteryLevel()
                // Weak-repeater battery doorbells get a wake-up after each successful status
                // refresh.
                if (doorbellCapability.isWeakRepeaterBatteryDoorbell) {
                    sendWakeup()
                }
            }, {
                if (isNeedLoading) {
                    updateBaseUIState(dismissLoading = true)
                }
            })
        )
    }
    /**
     * No loading is shown; on success the strength is read back from DoorbellSettingManager
     * through updateWifiStrength.
     */
    fun requestWifiInfo() {
        DoorbellSettingManager.queryDeviceState(
            deviceFeatures.cloudDeviceID,
            channelIndex,
            streamIndex,
            createRequestCallback({},
                {
                    updateWifiStrength()
                }, {}),
            "BatteryDoorbellHomeViewModel_reqGetWifiStatus",
            viewModelScope
        )
    }
    /**
     * Same flow and request tag as requestWifiInfo but through queryDoorbellState;
     * requestWifiStrength picks this one when the device supports history Wi-Fi info.
     */
    fun requestHistoryWifiInfo() {
        DoorbellSettingManager.queryDoorbellState(
            deviceFeatures.cloudDeviceID,
            channelIndex,
            streamIndex,
            createRequestCallback({},
                {
                    updateWifiStrength()
                }, {}),
            "BatteryDoorbellHomeViewModel_reqGetWifiStatus",
            viewModelScope
        )
    }
    /**
     * 查询低功耗云状态：已启用时提示，否则结果置为 0
     */
    fun requestLowPowerCloud() {
        // The loading callback is empty, so the dismiss calls here close the loading that
        // checkDeviceStatus showed in its onRequest.
        DoorbellSettingManager.getLowPowerCloud(
            viewModelScope,
            deviceFeatures.devID,
            channelIndex,
            streamIndex,
            createRequestCallback({}, { response ->
                updateBaseUIState(dismissLoading = true)
                // Missing data or fields at any level fall through the safe calls to enable =
                // false.
                val lowPowerCloudResponseBean = TPGson.fromJson(
                    response.data,
                    LowPowerCloudResponseBean::class.java
                )
                val cloudStatusBean = lowPowerCloudResponseBean?.lowPowerCloud?.cloudStatus
                val isEnable = cloudStatusBean?.getEnable() ?: false
                setLowPowerCloudEnabled(isEnable)
                // When enabled, a toast is shown and wifiSelectedChannel keeps the -1 set by
                // checkDeviceStatus; otherwise it becomes 0.
                if (isLowPowerCloudEnabled()) {
                    updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(StringRes.lowPowerCloudEnabledTip))
                } else {
                    getWifiSelectedChannel().value = 0
                }
            }, {
                // A failed query is treated like a disabled cloud: the flag is cleared and 0 is
                // published.
                updateBaseUIState(dismissLoading = true)
                setLowPowerCloudEnabled(false)
                getWifiSelectedChannel().value = 0
            })
        )
    }

    fun checkDeviceStatus(position: Int) {
        // Reset first so observers see the checking state before any result arrives.
        getWifiSelectedChannel().value = -1
        TPDeviceInfoStorageContext.cloudGetDeviceOnlineStatus(
            viewModelScope,
            deviceFeatures.cloudDeviceID,
            object : ResponseHandler<Boolean> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                // The errorCode is not inspected; only the Boolean response decides the branch,
                // and the position is recorded either way.
                override fun onResponse(errorCode: Int, response: Boolean, error: String) {
                    setSelectedChannel(position)
                    if (response) {
                        updateBaseUIState(dismissLoading = true)
                        getWifiSelectedChannel().value = 1
                    } else {
                        // Loading stays open here; requestLowPowerCloud dismisses it in its own
                        // callback.
                        requestLowPowerCloud()
                    }
                }
            })
    }

    fun openDeviceSetting(activity: Activity) {
        // A negative channelIndex is clamped, e.g. -1 becomes 0.
        DoorbellSettingManager.requestBooleanStatus(viewModelScope,
            deviceFeatures.cloudDeviceID,
            max(channelIndex, 0),
            object : ResponseHandler<Boolean> {
                override fun onRequest() { updateBaseUIState("") }

                override fun onResponse(errorCode: Int, response: Boolean, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        // With a device channel set, the settings screen opens with the channel
                        // ID, cloud channel and device channel; otherwise with selectedDeviceId,
                        // streamIndex and channelIndex. The Boolean response is passed along in
                        // both cases.
                        if (getDeviceChannel() != -1) {
                            DeviceSettingActivity.startWithBellRing(
                                activity,
                                getChannelId(),
                                getCloudChannel(),
                                getDeviceChannel(),
                                response,
                                "")
                        } else {
                            DeviceSettingActivity.startWithBellRing(
                                activity,
                                selectedDeviceId,
                                streamIndex,
                                channelIndex,
                                response,
                                "")
                        }
                    } else {
                        updateBaseUIState(showToastMsg = error)
                    }
                }
            })
    }

    /**
     * 发送唤醒请求，不处理结果
     */
    fun sendWakeup() {
        // Fire and forget: no loading, no result handling and no toast.
        DoorbellSettingManager.startLoad(
            viewModelScope,
            deviceFeatures.cloudDeviceID,
            channelIndex,
            streamIndex,
            object : DevCallback {
                override fun onResponse(response: DevResponse) { }
                override fun onLoading() { }
            },
            "BatteryDoorbellHomeViewModel_reqWakeup"
        )
    }

    /**
     * 设置设备通道
     * */
    fun setDeviceChannel(channel: Int) {
        // Must be set before channelFeatures is first read, as it also gates isDoorbellMate2 and
        // the branch in openDeviceSetting.
        deviceChannel = channel
    }

    /**
     * 设置通道ID
     * */
    fun setChannelId(channelId: Long) {
        // Takes effect for channelFeatures only if called before its first read.
        this.channelId = channelId
    }

    /**
     * 设置云通道索引
     * */
    fun setCloudChannel(channel: Int) {
        // Takes effect for channelFeatures only if called before its first read.
        cloudChannel = channel
    }
    
    /**
     * 设置选择的通道
     * */
    fun setSelectedChannel(channel: Int) {
        selectedChannel = channel
    }

    /**
     * 设置低功耗云状态
     * */
    fun setLowPowerCloudEnabled(enabled: Boolean) {
        lowPowerCloudEnabled = enabled
    }

    /**
     * 查询门铃能力
     * */
    fun fetchDoorbellCapability() : DoorbellCapabilityBean {
        // Keyed by devID, while most requests in this class use cloudDeviceID.
        return DoorbellSettingManager.getDoorbellCapabilityOf(
            deviceFeatures.devID,
            streamIndex,
            channelIndex
        )
    }

    /**
     * 开始连接设备
     * */
    fun startLocalConnection(scope: CoroutineScope,  deviceType: Int, deviceIP: String) {
        // Runs in the caller's scope instead of viewModelScope; deviceLoading goes false on
        // loading and true on success, while an error leaves it unchanged and shows a toast.
        DeviceSettingManagerImpl.queryInfo(
            scope,
            deviceType,
            deviceIP,
            object : ResultCallback<Int> {
                override fun onLoading() {
                    deviceLoading.value = false
                    updateBaseUIState("")
                }

                override fun onSuccess(info: Int) {
                    deviceLoading.value = true
                    updateBaseUIState(dismissLoading = true)
                }

                override fun onError(code: Int) {
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        )
    }

    /**
     * 创建请求回调的辅助方法，统一处理响应错误
     */
    fun createRequestCallback(
        onLoadingAction: () -> Unit,
        onSuccessAction: (DevResponse) -> Unit,
        onFailureAction: () -> Unit,
    ): DevCallback {
        // On a non-zero error the failure action runs before the toast is shown; -600002 still
        // runs the failure action but suppresses the toast.
        return object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    onSuccessAction(response)
                } else {
                    onFailureAction()
                    // -600002 不提示错误
                    if (response.error != -600002) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }

            override fun onLoading() {
                onLoadingAction()
            }
        }
    }

    /**
     * 更新 WiFi 信号强度
     */
    fun updateWifiStrength() {
        // Reads the strength that DoorbellSettingManager holds after a query and decodes the SSID
        // with decodeToUTF8 before publishing.
        val data = BatteryDoorbellWifiStrengthBean(
            DoorbellSettingManager.getBatteryWifiStrength().wifiSsid.decodeToUTF8(),
            DoorbellSettingManager.getBatteryWifiStrength().wifiStrengthLevel,
            DoorbellSettingManager.getBatteryWifiStrength().downStreamStrengthLevel)
        wifiStrength.value = data
    }
    
    /**
     * 根据电池信息和电池设置更新电量、充电和低电量状态
     */
    fun updateBatteryInfo() {
        // Within this class, only called after fetchBatteryInfoIfValid reports errorCode 0 with
        // isNeedWake.
        val batteryInfoBean = DoorbellSettingManager.getBatteryInfo()
        val info = DoorbellSettingManager.getBatterySetting()
        
        // Uses the first percent entry; for example, percent 15 with lowPercent 20 gives low =
        // true, and any non-zero status counts as charging.
        batteryPercent.value = batteryInfoBean.percent[0].toInt()
        batteryCharging.value = batteryInfoBean.status != 0
        batteryLowPercent.value = batteryInfoBean.percent[0].toInt() <= info.lowPercent
    }
}
