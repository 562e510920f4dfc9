/*
 * Backs a doorbell notification settings screen. It fetches device settings through
 * DoorbellSettingManager and DeviceSettingHelper, and each success callback re-reads the cached
 * values from SettingManagerContext into private MutableLiveData, which the screen sees only
 * through read-only LiveData getters. reqGetMsgNotifyAllInfo runs the read requests together
 * inside one supervisorScope. Those requests write failures into the shared errorCode instead of
 * showing them, and a single toast is shown after the scope returns. Setter requests are launched
 * in viewModelScope and report on their own: each shows loading, then either refreshes its
 * LiveData or shows a toast.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DetectionCapabilities
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.DoorbellSettingManager
import app.utils.isDryDoorbellSleeping
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetThirdCallConfigResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import devicesetting.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class SettingBatteryDoorbellMsgNotificationViewModel : SettingBaseViewModel() {
    /**
     * Shared by all batch read requests; each failure overwrites it, so only the last failing code
     * is shown, and reqGetMsgNotifyAllInfo resets it to 0 before each batch.
     */
    var errorCode = 0 // 0 表示没错误码
    /**
     * Resolved on first access with the selectedDeviceId, streamIndex and channelIndex current at
     * that moment and never recomputed, so those must be set before any request or getter touches
     * it.
     */
    val deviceForSetting: DeviceForSetting by lazy {
        deviceRepository.getDeviceForSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    private val doorbellCapability by lazy { DoorbellSettingManager.getDoorbellCapabilityOf(deviceForSetting.getDevID(), channelIndex, streamIndex) }

    private val _alarmEnabled = MutableLiveData(false)
    private val _planBean = MutableLiveData<PlanBean>()

    private val _pushOnEnabled = MutableLiveData(false)

    private val _visitNotifyEnabled = MutableLiveData(false)

    private val _watchedVisitorText = MutableLiveData<String>()

    private val _visitNotifyComments = MutableLiveData<String>()

    private val _strangeAlarmEnabled = MutableLiveData(false)

    private val _msgNotifyEnabled = MutableLiveData(false)

    /**
     * Has no initial value, so observers receive nothing until reqGetThirdCallConfig succeeds with
     * a non-null bean.
     */
    private val _thirdCallEnabled = MutableLiveData<Boolean>()

    private val _deviceSwitchEnabled = MutableLiveData(false)

    private val _sdCardStatus = MutableLiveData<Int>()

    /**
     * Nullable because updateMsgPushEnabled stores null when the detection map or its entry is
     * missing.
     */
    private val _msgPushEnabled = MutableLiveData<Boolean?>(false)

    private val _onlineStatus = MutableLiveData<Boolean>()

    private val _cloudLimitText = MutableLiveData<String>()

    val alarmEnabled: LiveData<Boolean>
        get() = _alarmEnabled

    val planBean: LiveData<PlanBean>
        get() = _planBean

    val pushOnEnabled: LiveData<Boolean>
        get() = _pushOnEnabled
    val visitNotifyEnabled: LiveData<Boolean>
        get() = _visitNotifyEnabled
    val watchedVisitorText: LiveData<String>
        get() = _watchedVisitorText
    val visitNotifyComments2: LiveData<String>
        get() = _visitNotifyComments
    val strangeAlarmEnabled: LiveData<Boolean>
        get() = _strangeAlarmEnabled
    val msgNotifyEnabled: LiveData<Boolean>
        get() = _msgNotifyEnabled
    val thirdCallEnabled: LiveData<Boolean>
        get() = _thirdCallEnabled
    val deviceSwitchEnabled: LiveData<Boolean>
        get() = _deviceSwitchEnabled
    val sdCardStatus: LiveData<Int>
        get() = _sdCardStatus
    val msgPushEnabled: LiveData<Boolean?>
        get() = _msgPushEnabled
    val onlineStatus: LiveData<Boolean>
        get() = _onlineStatus
    val cloudLimitText: LiveData<String>
        get() = _cloudLimitText

    /**
     * Formats the cached visit remarks: an empty list gives the unset text, one remark is shown as
     * is, and more pass the first remark and the total, e.g. ["A","B","C"] formats with "A" and 3.
     */
    fun buildVisitNotifyComments(): String {
        val remark = SettingManagerContext.peopleVisitDetectInfo.visitNotifyComments
        return when {
            remark.isEmpty() -> appContext.getString(R.string.common_unset)
            remark.size == 1 -> remark[0]
            else -> appContext.getString(
                R.string.devicesetting_detect_watch_anonymous_visit_number_visitor_number_list,
                remark[0],
                remark.size
            )
        }
    }

    /**
     * A watched count of 0 shows the unset text; any other count, e.g. 5, is passed into the count
     * format string.
     */
    fun buildWatchedVisitorText(): String {
        val count = SettingManagerContext.peopleVisitDetectInfo.watchedVisitorNumber
        return if (count == 0) {
            appContext.getString(R.string.common_unset)
        } else {
            appContext.getString(R.string.devicesetting_detect_watch_anonymous_visit_number_count, count)
        }
    }

    /**
     * Missing detection info or a null flag both yield false.
     */
    fun isPirDetectSupported(): Boolean {
        return SettingManagerContext
            .getDetectionInfo(deviceForSetting.getDevID(), channelIndex, streamIndex)
            ?.isSupportPirDet == true
    }

    /**
     * If the response data cannot be parsed or has no online field, the device is treated as
     * online (true) before shadow and subtype are applied. The stored value is whatever
     * isDryDoorbellSleeping returns, not the raw online flag.
     */
    private fun handleOnlineState(response: DevResponse) {
        val isOnline = TPGson.fromJson(response.data, SuccessResponseBean::class.java)?.result?.online
            ?: true
        _onlineStatus.value =
            isDryDoorbellSleeping(isOnline, deviceForSetting.isSupportShadow, deviceForSetting.getSubType())
    }

    /**
     * Part of the batch read. It has no loading action because the batch curtain covers it, and
     * errors only go into errorCode. On success both the device switch and sdCardStatus are
     * refreshed, and sdCardStatus receives the cached linger detection threshold.
     */
    fun reqDetectionStatus(scope: CoroutineScope) {
        DoorbellSettingManager.getLingerDetection(
            scope,
            deviceInfoId = deviceForSetting.getDevID(),
            channelID = channelIndex,
            streamId = streamIndex,
            callback = createResponseHandler(
                loadingAction = {},
                successAction = {
                    updateDeviceSwitchEnabled()
                    updateSdCardStatus()
                },
                errorAction = { errorCode = it.error }
            )
        )
    }

    /**
     * With showCurtain true, one loading curtain spans the whole batch. With false, no curtain is
     * shown and setEnabled(false) is called once the batch is over.
     */
    fun reqGetMsgNotifyAllInfo(showCurtain: Boolean = true) {
        // Reset so that a failure from an earlier batch does not produce a toast for this one.
        errorCode = 0
        viewModelScope.launch {
            if (showCurtain) {
                updateBaseUIState(showLoadingMsg = "")
            }
            // 等待所有子请求完成后再处理结果
            supervisorScope {
                reqDetectionConfig(this)
                reqVisitorNotifyInfo(this, true)
                reqMsgNotifyEnabled(this)
                // The third-call config is requested only when calling through that channel is
                // supported; otherwise _thirdCallEnabled keeps no value.
                if (DoorbellSettingManager.isWechatCallSupported()) {
                    reqGetThirdCallConfig(this)
                }
                reqDetectionStatus(this)

                reqPushOnStatus(this)

                reqRalroRexState(this)
                // Message-push state is fetched only for channels that support it; otherwise
                // msgPushEnabled stays at its initial false.
                if (DetectionCapabilities.supportsPkgdPush(channelIndex)) {
                    reqMsgPushEnabled(this)
                }

                reqCloudLimitText(this)
            }
            if (showCurtain) {
                updateBaseUIState(dismissLoading = true)
            } else {
                setEnabled(false)
            }
            // Shows one toast per batch, for the last recorded failure, translated through
            // TPNetworkContext.
            if (errorCode != 0) {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Batch read whose success refreshes both alarmEnabled and planBean from the cache.
     */
    fun reqDetectionConfig(scope: CoroutineScope) {
        DoorbellSettingManager.requestGalriNixInfo(
            scope,
            deviceInfoId = deviceForSetting.getDevID(),
            channelID = channelIndex,
            streamId = streamIndex,
            callback = createResponseHandler(
                loadingAction = {},
                successAction = {
                    updateAlarmEnabled()
                    updatePlanBean()
                },
                errorAction = { errorCode = it.error }
            )
        )
    }

    /**
     * Calls the same plan-list request as reqCloudLimitText, but on success refreshes
     * visitNotifyEnabled from the cached per-channel push flag.
     */
    fun reqRalroRexState(scope: CoroutineScope) {
        DeviceSettingHelper.devReqGetPlanList(
            scope,
            deviceForSetting.getCloudDeviceID(), channelIndex,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, result: String, errorMsg: String) {

                    if (errorCode == 0) {
                        updateVisitNotifyEnabled()
                    } else {
                        // The qualified name is needed because the callback's errorCode parameter
                        // shadows the ViewModel field.
                        this@SettingBatteryDoorbellMsgNotificationViewModel.errorCode = errorCode
                    }
                }
            })
    }

    /**
     * Batch read of smart detection. Only msgPushEnabled is refreshed from it.
     */
    fun reqMsgPushEnabled(scope: CoroutineScope) {
        DoorbellSettingManager.getSmartDetection(
            scope,
            deviceForSetting.getDevID(),
            channelIndex, streamIndex,
            createResponseHandler(
                loadingAction = {},
                successAction = { updateMsgPushEnabled() },
                errorAction = { errorCode = it.error }
            )
        )
    }

    /**
     * The returned Boolean is ignored, and msgNotifyEnabled is re-read from the cache instead.
     */
    fun reqMsgNotifyEnabled(scope: CoroutineScope) {
        DoorbellSettingManager.requestBooleanStatus(
            scope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            object : ResponseHandler<Boolean> {
                override fun onResponse(errorCode: Int, result: Boolean, errorMsg: String) {
                    if (errorCode == 0) {
                        updateMsgNotifyEnabled()
                    } else {
                        this@SettingBatteryDoorbellMsgNotificationViewModel.errorCode = errorCode
                    }
                }
            })
    }

    /**
     * Standalone refresh of the visitor info. It shows its own loading, and passing showCurtain
     * false makes the response dismiss that loading and report errors directly.
     */
    fun reqGetVisitorNotifyInfo() {
        viewModelScope.launch {
            updateBaseUIState(showLoadingMsg = "")
            reqVisitorNotifyInfo(this, showCurtain = false)
        }
    }

    /**
     * showCurtain true marks a call from the batch: errors are saved to errorCode and loading is
     * left to the batch. With false, loading is dismissed here and errorMsg is shown right away.
     */
    fun reqVisitorNotifyInfo(
        scope: CoroutineScope,
        showCurtain: Boolean,
    ) {
        DoorbellSettingManager.requestDeviceSetting(
            scope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            object : ResponseHandler<Unit> {
                override fun onResponse(errorCode: Int, result: Unit, errorMsg: String) {
                    if (!showCurtain) {
                        updateBaseUIState(dismissLoading = true)
                    }
                    if (errorCode == 0) {
                        // A single response refreshes three LiveData values: the watched-visitor
                        // text, the remark text and the stranger-alarm flag.
                        updateWatchedVisitorText()
                        updateVisitNotifyComments()
                        updateStrangeAlarmEnabled()
                    } else if (showCurtain) {
                        this@SettingBatteryDoorbellMsgNotificationViewModel.errorCode = errorCode
                    } else {
                        updateBaseUIState(showToastMsg = errorMsg)
                    }
                }
            },
            "SettingBatteryDoorbellMsgNotificationView" + "Model" + "reqGetVisitorNotifyInfo"
        )
    }

    /**
     * Batch read. On success pushOnEnabled is refreshed from the channel's cached push bean.
     */
    fun reqPushOnStatus(scope: CoroutineScope) {
        DeviceSettingHelper.devReqGetDetectionInfo(
            scope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, result: String, message: String) {
                    if (errorCode == 0) {
                        updatePushOn()
                    } else {
                        this@SettingBatteryDoorbellMsgNotificationViewModel.errorCode = errorCode
                    }
                }
            })
    }

    /**
     * Unlike the other batch reads, this one shows and dismisses its own loading.
     */
    private fun reqGetThirdCallConfig(scope: CoroutineScope) {
        updateBaseUIState(showLoadingMsg = "")
        DoorbellSettingManager.getThirdCallConfig(
            scope,
            deviceForSetting.getCloudDeviceID(), channelIndex, deviceForSetting.type
        ) { errorCode: Int, threeCallConfigBean: GetThirdCallConfigResponseBean? ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                threeCallConfigBean?.let {
                    // callMode 1 is cached as enabled and any other value as disabled, and the
                    // LiveData is then re-read from the cache. A successful response with a null
                    // bean changes nothing.
                    SettingManagerContext.setThirdCallEnabled(it.callMode == 1)
                    updateThirdCallEnabled()
                }
            } else {
                this@SettingBatteryDoorbellMsgNotificationViewModel.errorCode = errorCode
            }
        }
    }

    /**
     * Standalone setter. It shows loading when the callback reports loading, and on success it
     * refreshes the switch and derives onlineStatus from the response. Errors are shown as a toast
     * instead of going into errorCode.
     */
    fun reqSetDeviceSwitch(isEnabled: Boolean) {
        DoorbellSettingManager.setLingerDetection(
            viewModelScope,
            deviceInfoId = deviceForSetting.getDevID(),
            channelID = channelIndex,
            streamId = streamIndex,
            enabled = isEnabled,
            callback = createResponseHandler(
                loadingAction = { updateBaseUIState(showLoadingMsg = "") },
                successAction = {
                    updateBaseUIState(dismissLoading = true)
                    updateDeviceSwitchEnabled()
                    handleOnlineState(it)
                },
                errorAction = {
                    updateBaseUIState(
                        dismissLoading = true,
                        showToastMsg = TPNetworkContext.getErrorMessage(it.error)
                    )
                }
            )
        )
    }

    /**
     * Same flow as reqSetDeviceSwitch, but success refreshes alarmEnabled from the cached notify
     * switch.
     */
    fun reqSetPushEnabled(isEnabled: Boolean) {
        DoorbellSettingManager.setMsgNotifySwitch(
            viewModelScope,
            deviceInfoId = deviceForSetting.getDevID(),
            channelID = channelIndex,
            streamId = streamIndex,
            enabled = isEnabled,
            callback = createResponseHandler(
                loadingAction = { updateBaseUIState(showLoadingMsg = "") },
                successAction = {
                    updateBaseUIState(dismissLoading = true)
                    updateAlarmEnabled()
                    handleOnlineState(it)
                },
                errorAction = {
                    updateBaseUIState(
                        dismissLoading = true,
                        showToastMsg = TPNetworkContext.getErrorMessage(it.error)
                    )
                }
            )
        )
    }

    /**
     * Success refreshes only msgPushEnabled, and no online state is derived from the response.
     */
    fun reqSetScheduleEnabled(isEnabled: Boolean) {
        DoorbellSettingManager.loadDoorbellSetting(
            viewModelScope,
            deviceInfoId = deviceForSetting.getDevID(),
            channelID = channelIndex,
            streamId = streamIndex,
            enabled = isEnabled,
            callback = createResponseHandler(
                loadingAction = { updateBaseUIState(showLoadingMsg = "") },
                successAction = {
                    updateBaseUIState(dismissLoading = true)
                    updateMsgPushEnabled()
                },
                errorAction = {
                    updateBaseUIState(
                        dismissLoading = true,
                        showToastMsg = TPNetworkContext.getErrorMessage(it.error)
                    )
                }
            )
        )
    }

    /**
     * Shows loading in onRequest and dismisses it before handling the result.
     */
    fun reqSetAlarmEnabled(b: Boolean) {
        DoorbellSettingManager.requestSwitchSetting(
            viewModelScope,
            deviceInfoId = deviceForSetting.getCloudDeviceID(),
            channelID = channelIndex,
            isSwitchOn = b,
            object : ResponseHandler<Unit> {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onResponse(errorCode: Int, result: Unit, errorMsg: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        // The cache is written with the requested value b, not with a value read
                        // from the response, and the LiveData is then refreshed from the cache.
                        SettingManagerContext.setRingAlarmConfigEnabled(b)
                        updateMsgNotifyEnabled()
                    } else {
                        updateBaseUIState(showToastMsg = errorMsg)
                    }
                }
            }
        )
    }

    /**
     * Sends the new stranger-alarm flag b together with the cached isEnabled and visit-notify
     * flags, so those two keep their current values. No coroutine scope is passed to this request.
     */
    fun reqSetStrangeNotifyEnabled(b: Boolean) {
        val config = SettingManagerContext.peopleVisitDetectInfo
        DoorbellSettingManager.setRingAlarmConfig(
            deviceForSetting.getCloudDeviceID(), channelIndex,
            config.isEnabled, b,
            config.isVisitNotifyEnabled,
            object : ResponseHandler<Unit> {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onResponse(errorCode: Int, result: Unit, errorMsg: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        // Re-reads the flag from the cache; this method does not write b into it.
                        updateStrangeAlarmEnabled()
                    } else {
                        updateBaseUIState(showToastMsg = errorMsg)
                    }
                }

            }, "SettingBatteryDoorbellMsgNotificationViewModel" + "reqSetStrangeNotifyEnabled"
        )
    }

    /**
     * This and the other update methods copy one cached SettingManagerContext value into LiveData
     * through value, so they must run on the main thread.
     */
    fun updateVisitNotifyEnabled() {
        _visitNotifyEnabled.value = SettingManagerContext
            .isMsgPushOn(channelIndex)
    }

    fun updateDeviceSwitchEnabled() {
        _deviceSwitchEnabled.value = SettingManagerContext.lingerDetectionEnabled
    }

    /**
     * The linger detection threshold is stored in sdCardStatus.
     */
    fun updateSdCardStatus() {
        _sdCardStatus.value = SettingManagerContext.lingerDetectionThreshold
    }

    fun updateAlarmEnabled() {
        _alarmEnabled.value = SettingManagerContext.msgNotifySwitchEnabled
    }

    fun updatePlanBean() {
        _planBean.value = SettingManagerContext.msgNotifyPlan
    }

    fun updateMsgPushEnabled() {
        // Yields null when the notify map is absent or has no entry for the key built from device,
        // channel, stream and 31.
        _msgPushEnabled.value = SettingManagerContext.getDetectionNotifyMap()?.get(
            DeviceSettingHelper.getDetectionKey(
                deviceForSetting.getDevID(), channelIndex, streamIndex,
                31
            )
        )?.msgPushEnabled
    }

    fun updateCloudLimitText() {
        _cloudLimitText.value = DeviceSettingHelper.getPushStrategyText(
            SettingManagerContext.getMsgPushLimitConfig(channelIndex)
        )
    }

    fun updateMsgNotifyEnabled() {
        _msgNotifyEnabled.value = SettingManagerContext.ringAlarmConfigEnabled
    }

    fun updateStrangeAlarmEnabled() {
        _strangeAlarmEnabled.value = (SettingManagerContext.peopleVisitDetectInfo.isStrangeAlarmEnabled)
    }

    fun updateVisitNotifyComments() {
        _visitNotifyComments.value = buildVisitNotifyComments()
    }

    /**
     * Calls the same plan-list request as reqRalroRexState. Success turns the channel's cached
     * push limit config into text.
     */
    fun reqCloudLimitText(scope: CoroutineScope) {
        DeviceSettingHelper.devReqGetPlanList(
            scope,
            deviceForSetting.getCloudDeviceID(), channelIndex, object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, result: String, errorMsg: String) {
                    if (errorCode == 0) {
                        updateCloudLimitText()
                    } else {
                        this@SettingBatteryDoorbellMsgNotificationViewModel.errorCode = errorCode
                    }
                }
            })
    }

    fun updateWatchedVisitorText() {
        _watchedVisitorText.value = buildWatchedVisitorText()
    }

    fun saveCloudLimitConfig(limitConfig: CloudMsgPushLimitConfig) {
        // Sends the config with true and an empty list. On success the same config is cached for
        // the channel before the text is refreshed from it.
        DeviceSettingHelper.devReqSetCloudPushLimit(deviceForSetting.getCloudDeviceID(), channelIndex, true, ArrayList(), limitConfig, object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(errorCode: Int, result: String, errorMsg: String) {
                updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    SettingManagerContext.setMsgPushLimitConfig(channelIndex, limitConfig)
                    updateCloudLimitText()
                } else {
                    // Error codes are turned into messages by TPNetworkContext, not taken from
                    // errorMsg.
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    fun updatePushOn() {
        _pushOnEnabled.value =
            SettingManagerContext.getPushToWeChatBean(channelIndex).isPushOn
    }

    fun updateThirdCallEnabled() {
        _thirdCallEnabled.value = SettingManagerContext.getThreeCallConfig()
    }

    /**
     * Joins up to two labels. Both enabled gives detection label plus separator plus member label,
     * one enabled gives only that label, and none gives the no-notification text.
     */
    fun getNotifyDescription(): String {
        val settingManagerContext = SettingManagerContext
        var detectionString = ""
        if (settingManagerContext.isMsgPushOn(channelIndex)) {
            detectionString += appContext.getString(R.string.setting_detection)
        }

        if (settingManagerContext.getPushToWeChatBean(channelIndex).isPushOn) {
            if (detectionString.isNotEmpty()) {
                detectionString += appContext.getString(R.string.applyalltochannel_text_separation)
            }
            detectionString += appContext.getString(R.string.common_member_msg)
        }

        if (detectionString.isEmpty()) {
            detectionString = appContext.getString(R.string.setting_msg_no_notification)
        }

        return detectionString
    }

    /**
     * No cached plan gives an empty string, and a disabled plan gives the "no" text. An enabled
     * plan fills start time, end time and weekdays into the plan format.
     */
    fun getPlanDescription(): String {
        val planBean = SettingManagerContext.msgNotifyPlan
        return if (planBean != null) {
            if (planBean.isPlanEnable) {
                val start = planBean.getStartTimeString(appContext)
                val end = planBean.getEndTimeString(appContext)
                val week = planBean.getWeekdaysString(appContext)
                appContext.getString(R.string.detect_config_plan_time, start, end, week)
            } else {
                appContext.getString(R.string.advanced_device_music_no)
            }
        } else {
            ""
        }
    }

    /**
     * Adapts three lambdas to DevCallback: onLoading runs loadingAction, and a response is sent to
     * successAction when its error is 0 and to errorAction otherwise.
     */
    fun createResponseHandler(
        loadingAction: () -> Unit,
        successAction: (DevResponse) -> Unit,
        errorAction: (DevResponse) -> Unit,
    ): DevCallback {
        return object : DevCallback {
            override fun onLoading() = loadingAction()
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    successAction(response)
                } else {
                    errorAction(response)
                }
            }
        }
    }

    companion object
}
