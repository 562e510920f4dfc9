/*
 * Backs a smart-detection settings screen. It reads the current type-18 detection entry from the
 * shared detection map and checks device capabilities. It sends switch, type, box/region display
 * and enhance changes to the device through DeviceSettingHelper. Each request calls
 * updateBaseUIState with an empty string when it starts, and with dismissLoading or a toast
 * message when it ends; successful results are pushed into the LiveData fields the view observes.
 * Device settings are resolved lazily from the inherited selectedDeviceId, streamIndex and
 * channelIndex, so those must be set before anything reads deviceInfo.
 */
package devicesetting.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.ResultListener
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.DeviceSettingWriter
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class SettingDetectionViewModel : SettingBaseViewModel() {
    // 懒加载设备配置信息
    private val deviceForSetting: Lazy<DeviceForSetting> = lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(
            selectedDeviceId,
            streamIndex,
            channelIndex
        )
    }

    // 智能检测增强配置
    private val _enhanceResult = MutableLiveData<Pair<Int?, SmartDetectionEnhanceBean>>()
    val enhanceResult: LiveData<Pair<Int?, SmartDetectionEnhanceBean>>
        get() = _enhanceResult

    /**
     * Only ever set to true, and only after queryDetectionState gets a non-negative response.
     */
    private val _vehicleEnabled = MutableLiveData<Boolean>()
    val vehicleEnabled: LiveData<Boolean>
        get() = _vehicleEnabled

    /**
     * Tracks the last detection-count load: true on success, false on any error code.
     */
    private val _nonVehicleEnabled = MutableLiveData<Boolean>()
    val nonVehicleEnabled: LiveData<Boolean>
        get() = _nonVehicleEnabled

    /**
     * Written only by updateDisplayState for detection type 19, as the inverse of the mutex
     * result.
     */
    private val _boxDisplayEnabled = MutableLiveData<Boolean>()
    val boxDisplayEnabled: LiveData<Boolean>
        get() = _boxDisplayEnabled

    /**
     * Written only by updateDisplayState for detection type 20, as the inverse of the mutex
     * result.
     */
    private val _regionDisplayEnabled = MutableLiveData<Boolean>()
    val regionDisplayEnabled: LiveData<Boolean>
        get() = _regionDisplayEnabled

    // 当前选中的检测类型
    private val _selectedType = MutableLiveData<String>()
    val selectedType: LiveData<String>
        get() = _selectedType

    /**
     * Starts false; set from hasDisplay during a refresh, or by setDetectionEnabled when
     * refreshBox is true.
     */
    private val _smartSwitchEnabled = MutableLiveData(false)
    val smartSwitchEnabled: LiveData<Boolean>
        get() = _smartSwitchEnabled

    /**
     * Starts false; set from threshold during a refresh, or by setDetectionEnabled when refreshBox
     * is false.
     */
    private val _smartSwitchState = MutableLiveData(false)
    val smartSwitchState: LiveData<Boolean>
        get() = _smartSwitchState

    //region Getter with Business

    /**
     * 构建类型字符串
     */
    fun buildTypeString(vehicle: Boolean, nonVehicle: Boolean): String {
        // Example: (true, true) gives "all", (true, false) gives "vehicle", and (false, false)
        // gives "", which updateDetectionType treats as turning detection off.
        return when {
            vehicle && nonVehicle -> "all"
            vehicle -> "vehicle"
            nonVehicle -> "nonvehicle"
            else -> ""
        }
    }

    /**
     * 获取当前检测类型
     */
    val detectionType: String
        get() = detectionBean?.type ?: ""

    /**
     * 获取设备配置信息
     */
    val deviceInfo: DeviceForSetting
        get() = deviceForSetting.value

    /**
     * Rebuilt on every read from the device ID, channel and stream with detection type 18, so it
     * always reflects what the shared map holds now; it is null when the map is absent or has no
     * entry for the key.
     */
    val detectionBean: SmartDetectionBean?
        get() {
            val key = DeviceSettingHelper.getDetectionKey(
                devId = deviceInfo.getDevID(),
                channelId = channelIndex,
                listType = streamIndex,
                detectionType = 18
            )
            return SettingManagerContext.getSmartDetectionMap()?.get(key)
        }

    /**
     * 智能检测是否已开启
     */
    fun isDetectionEnabled(): Boolean {
        // No cached entry counts as disabled.
        return detectionBean?.enabled ?: false
    }

    /**
     * 当前类型是否包含 "nonvehicle"
     */
    fun isNonVehicleSelected(): Boolean {
        // "all" satisfies both this check and isVehicleSelected; "vehicle" fails this one, and an
        // empty or unknown type fails both.
        val type = detectionType
        return type == "all" || type == "nonvehicle"
    }

    /**
     * 当前类型是否包含 "vehicle"
     */
    fun isVehicleSelected(): Boolean {
        val type = detectionType
        return type == "all" || type == "vehicle"
    }

    /**
     * 映射检测类型到标志位
     */
    fun mapDetectionTypeToFlag(detectionType: Int): Int {
        // Each mapped type gets a distinct bit: 0→1, 4→2, 2→4, 5→8, 6→16. Any other type, for
        // example 7, gives 0, which makes sendDetectionConfig return without sending anything.
        return when (detectionType) {
            0 -> 1
            2 -> 4
            4 -> 2
            5 -> 8
            6 -> 16
            else -> 0
        }
    }

    /**
     * 检查是否支持检测框显示
     */
    fun isSupportBoxDisplay(detectionType: Int): Boolean {
        // Delegates to the device settings, so the answer depends on the capabilities loaded for
        // this device.
        return deviceInfo.isSupportDetectionBoxDisplay(detectionType)
    }

    /**
     * 检查是否支持区域显示
     */
    fun isSupportRegionDisplay(detectionType: Int): Boolean {
        return deviceInfo.isSupportDetectionRegionDisplay(detectionType)
    }

    /**
     * 检查检测类型是否支持
     */
    fun isSupportedDetectionType(detectionType: Int): Boolean {
        // Because && binds tighter than ||, the isSupportAddRegionForPPD requirement applies only
        // to type 3. Every other listed type is accepted unconditionally, and unlisted types are
        // rejected.
        return detectionType == 2 || detectionType == 5 || detectionType == 6 || detectionType == 7 ||
                detectionType == 8 || detectionType == 9 || detectionType == 10 || detectionType == 13 || detectionType == 11 || detectionType == 12 || detectionType == 18 || detectionType == 24 || detectionType == 31 || detectionType == 32 ||
                detectionType == 3 && deviceInfo.isSupportAddRegionForPPD
    }

    //endregion


    //region Setter

    /**
     * 更新检测类型设置
     */
    fun updateDetectionType(vehicle: Boolean, nonVehicle: Boolean) {
        // Deselecting both options does not send an empty type string; it switches type-18
        // detection off on the device instead.
        val typeString = buildTypeString(vehicle, nonVehicle)
        if (typeString.isEmpty()) {
            setDetectionEnabledOnDevice(false)
        } else {
            setDetectionType(typeString)
        }
    }

    /**
     * 设置检测开关
     */
    fun setDetectionEnabled(detectionType: Int, refreshBox: Boolean, enabled: Boolean) {
        // Shows loading before the request. On success, refreshBox picks the target: true updates
        // _smartSwitchEnabled, false updates _smartSwitchState. The same flag is sent as
        // isForRegion.
        updateBaseUIState("")

        DeviceSettingHelper.setBoxDisplay(
            scope = viewModelScope,
            devId = deviceInfo.getCloudDeviceID(),
            channelId = channelIndex,
            subChannelId = streamIndex,
            eventType = detectionType,
            isOn = enabled,
            isForRegion = refreshBox,
        ) { error ->
            if (error == 0) {
                updateBaseUIState(dismissLoading = true)
                if (refreshBox) {
                    _smartSwitchEnabled.value = enabled
                } else {
                    _smartSwitchState.value = enabled
                }
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    /**
     * 检测联动逻辑
     */
    fun syncLinkedDetections(
        vehicle: Boolean,
        nonVehicle: Boolean,
        boxEnabled: Boolean,
        isOnce: Boolean,
    ) {
        // With both options selected, target 19 is checked against 20 and against 21. With vehicle
        // and box enabled, target 20 is checked against 19. For example, vehicle=true,
        // nonVehicle=false, boxEnabled=true sends only the (20, 19) request. Each request runs its
        // own loading cycle when isOnce is true.
        if (vehicle && nonVehicle) {
            requestRelatedDetections(
                19,
                20,
                isOnce,
            )
            requestRelatedDetections(
                19,
                21,
                isOnce,
            )
        }

        if (vehicle && boxEnabled) {
            requestRelatedDetections(
                20,
                19,
                isOnce,
            )
        }
    }

    /**
     * 更新显示状态
     */
    fun updateDisplayState(detectionType: Int, value: Boolean) {
        // The value is inverted. true (the related type is listed as unsupported) hides the
        // display option, and false (no mutex) shows it. Types other than 19 and 20 are ignored.
        when (detectionType) {
            19 -> _boxDisplayEnabled.value = !value
            20 -> _regionDisplayEnabled.value = !value
        }
    }

    /**
     * 请求关联检测状态
     */
    fun requestRelatedDetections(
        targetDetectionType: Int,
        relatedDetectionType: Int,
        isOnce: Boolean,
    ) {
        // Asks the device which switches conflict with the target type, then updates the target's
        // display flag based on whether relatedDetectionType is among them.
        DeviceSettingHelper.checkSwitchMutex(
            scope = viewModelScope,
            deviceId = deviceInfo.getCloudDeviceID(),
            chnId = channelIndex,
            subId = streamIndex,
            eventType = targetDetectionType,
            listener = object : ResultListener<SwitchMutexConfigBean> {
                override fun onResult(
                    errorCode: Int,
                    bean: SwitchMutexConfigBean?,
                    errorMessage: String?,
                ) {
                    // Runs before the result is inspected, so loading is dismissed, or
                    // setEnabled(false) is applied, on error as well as success.
                    if (isOnce) {
                        updateBaseUIState(dismissLoading = true)
                    } else {
                        setEnabled(false)
                    }
                    if (errorCode == 0) {
                        // An empty or missing supportMutexId means nothing conflicts, so the
                        // target's display option is enabled and the list is not parsed.
                        if (TextUtils.isEmpty(bean?.supportMutexId)) {
                            updateDisplayState(targetDetectionType, false)
                            return
                        }

                        // The display option is turned off only when the parsed list contains the
                        // related type. If the list is null or does not contain it, the current
                        // display state is left unchanged.
                        bean?.supportMutexId?.let {
                            DeviceSettingWriter.getMutexUnsupportList(it)?.let { unsupportedTypes ->
                                if (unsupportedTypes.contains(relatedDetectionType)) {
                                    updateDisplayState(targetDetectionType, true)
                                }
                            }
                        }
                    } else {
                        updateBaseUIState(showToastMsg = errorMessage)
                    }
                }

                override fun onRequest() {
                    if (isOnce) {
                        updateBaseUIState("")
                    }
                }
            },
        )
    }

    /**
     * 清空区域列表
     */
    fun clearRegionList() {
        // Clears the shared region list in place; nothing happens when no list exists.
        SettingManagerContext.getRegionList()?.clear()
    }

    /**
     * 查询检测状态
     */
    fun queryDetectionState(detectionType: Int, isOnce: Boolean) {
        // forceReqAbility makes this query request the device abilities again. Only a negative
        // error counts as failure, so zero and positive codes go on to the refresh.
        DeviceSettingHelper.devReqGetDetection(
            onLifecycleScope = viewModelScope,
            devId = deviceInfo.getCloudDeviceID(),
            channelId = channelIndex,
            startChannel = streamIndex,
            detection = detectionType,
            forceReqAbility = true,
            loadCallback = object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (response.error < 0) {
                        setEnabled(false)
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    } else {
                        _vehicleEnabled.value = true
                        // The refresh runs with isOnce false so it neither shows nor dismisses
                        // loading itself; this callback ends the loading and calls
                        // setEnabled(false) once both loads have finished. The outer isOnce only
                        // affects onLoading.
                        refreshDevInfoAfterDetection(detectionType, false) {
                            setEnabled(false)
                            updateBaseUIState(dismissLoading = true)
                        }
                    }
                }

                override fun onLoading() {
                    if (isOnce) {
                        updateBaseUIState("")
                    }
                }
            },
        )
    }

    /**
     * 获取关联检测配置
     */
    fun fetchRelatedDetections(
        callback: (errorCode: Int) -> Unit,
        vararg detectionTypes: Int,
    ) {
        // Queries every given type concurrently. supervisorScope returns only after every child
        // launched in it has finished, and a failing child does not cancel its siblings. The
        // callback then runs on the main thread with 0 if no response failed, or otherwise the
        // code from a failing response. An empty vararg reports 0 at once.
        viewModelScope.launch(Dispatchers.IO) {
            var error = 0
            supervisorScope {
                detectionTypes.forEach { detectionType ->
                    launch(Dispatchers.IO) {
                        DeviceSettingHelper.devReqGetDetection(
                            onLifecycleScope = this,
                            devId = deviceInfo.getCloudDeviceID(),
                            channelId = channelIndex,
                            startChannel = streamIndex,
                            detection = detectionType,
                            loadCallback = object : DevCallback {
                                override fun onResponse(response: DevResponse) {
                                    if (response.error != 0) {
                                        error = response.error
                                    }
                                }

                                override fun onLoading() {}
                            },
                        )
                    }
                }
            }
            withContext(Dispatchers.Main) {
                callback.invoke(error)
            }
        }
    }

    /**
     * 设置智能检测选项
     */
    fun setDetectionOptions(
        vehicle: Boolean,
        nonVehicle: Boolean,
        detectionEnabled: Boolean,
        detectionType: Int,
        slowMode: Boolean,
        radarSwitchOn: Boolean,
    ) {
        // Same as sendDetectionConfig with no detectionStateType, so the published enhance result
        // carries null as its first value.
        sendDetectionConfig(
            detectionType = detectionType,
            slowMode = slowMode,
            radarSwitchOn = radarSwitchOn,
            detectionStateType = null,
            vehicle = vehicle,
            nonVehicle = nonVehicle,
            detectionEnabled = detectionEnabled,
        )
    }

    /**
     * 发送检测配置
     */
    fun sendDetectionConfig(
        vehicle: Boolean,
        nonVehicle: Boolean,
        detectionEnabled: Boolean,
        detectionType: Int,
        slowMode: Boolean,
        radarSwitchOn: Boolean,
        detectionStateType: Int?,
    ) {
        // Unmapped types return silently, with no toast and no loading state.
        val mappedType = mapDetectionTypeToFlag(detectionType)
        if (mappedType <= 0) return

        // 开关冲突时仅提示，不下发配置
        if (detectionType == 4) {
            if (slowMode) {
                updateBaseUIState(
                    showToastMsg = BaseApplication.getAppContext().getString(StringRes.setting_detection_conflict_tip)
                )
                return
            }
        } else if (detectionType != 0 && radarSwitchOn) {
            updateBaseUIState(
                showToastMsg = BaseApplication.getAppContext().getString(StringRes.setting_detection_switch_conflict_tip)
            )
            return
        }

        // The flag bit from mapDetectionTypeToFlag is sent as onLineState, and detectionStateType
        // as channelStatus.
        DeviceSettingHelper.devReqSetMotionDetection(
            scope = viewModelScope,
            devID = deviceInfo.getCloudDeviceID(),
            channelId = channelIndex,
            previewType = streamIndex,
            havePeople = vehicle,
            haveVehicle = nonVehicle,
            haveNonvehicle = detectionEnabled,
            onLineState = mappedType,
            channelStatus = detectionStateType,
            loadCallback = object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    // Loading is dismissed before branching, so both success and failure end it.
                    updateBaseUIState(dismissLoading = true)
                    if (response.error != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        // The enhance bean is both published to the view and saved in
                        // SettingManagerContext, so later readers of the shared context see the
                        // accepted flags.
                        val enhanceBean =
                            SmartDetectionEnhanceBean(vehicle, nonVehicle, detectionEnabled)
                        _enhanceResult.value = Pair(detectionStateType, enhanceBean)
                        SettingManagerContext.saveEnhanceBean(enhanceBean)
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            },
        )
    }

    /**
     * 更新类型字符串到云端
     */
    fun setDetectionType(type: String) {
        // Sends the type string as relatedFunction for smart detection type 18.
        DeviceSettingHelper.applySmartDetection(
            scope = viewModelScope,
            deviceId = deviceInfo.getCloudDeviceID(),
            channelIndex = channelIndex,
            streamIndex = streamIndex,
            smartDetectionType = 18,
            relatedFunction = type,
            observer = object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        _selectedType.value = type
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * 下发检测开关到设备
     */
    fun setDetectionEnabledOnDevice(enable: Boolean) {
        // On success, loading is not dismissed here. The chained queryDetectionState(18, false)
        // continues the sequence, and its refresh callback dismisses loading once the counts and
        // display flags are reloaded.
        DeviceSettingHelper.devReqSetDetectionSwitch(
            scope = viewModelScope,
            devID = deviceInfo.getCloudDeviceID(),
            channelId = channelIndex,
            index = streamIndex,
            detectionType = 18,
            enabled = enable,
            secondFlag = true,
            loadCallback = object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (response.error != 0) {
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    } else {
                        queryDetectionState(18, false)
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * 刷新设备信息
     */
    private fun refreshDevInfoAfterDetection(
        detectionType: Int,
        isOnce: Boolean,
        callback: () -> Unit,
    ) {
        // Only shows loading when isOnce is true; queryDetectionState passes false and handles
        // loading itself.
        if (isOnce) {
            updateBaseUIState("")
        }

        // Runs on viewModelScope's main dispatcher, so the LiveData writes in the callbacks use
        // value rather than postValue.
        viewModelScope.launch {
            var errCode = 0

            // Runs up to two optional loads. supervisorScope waits for both before errCode is
            // checked, and one failing does not cancel the other. errCode keeps the last non-zero
            // code reported. If neither capability applies, the code goes straight to the
            // callback.
            supervisorScope {
                // Detection counts are loaded only for devices that support IPC alarms and are not
                // NVRs.
                if (deviceInfo.isSupportIPCAlarm && deviceInfo.isNVR().not()) {
                    DeviceSettingHelper.loadDetectionCount(
                        scope = this,
                        deviceId = deviceInfo.getCloudDeviceID(),
                        channelId = channelIndex,
                        streamIndex = streamIndex,
                    ) { errorCode ->
                        if (errorCode == 0) {
                            _nonVehicleEnabled.value = true
                        } else {
                            _nonVehicleEnabled.value = false
                            errCode = errorCode
                        }
                    }
                }

                // The display settings are loaded when the device supports either region or box
                // display for this type.
                if (deviceInfo.isSupportDetectionRegionDisplay(detectionType) ||
                    deviceInfo.isSupportDetectionBoxDisplay(detectionType)
                ) {
                    DeviceSettingHelper.loadBackendFrameDisplay(
                        scope = this,
                        devId = deviceInfo.getCloudDeviceID(),
                        channelId = channelIndex,
                        subChannelId = streamIndex,
                        eventId = detectionType,
                    ) { errorCode, hasDisplay, threshold ->
                        _smartSwitchEnabled.value = hasDisplay
                        // Both display values are applied even when errorCode is non-zero.
                        _smartSwitchState.value = threshold
                        if (errorCode != 0) {
                            errCode = errorCode
                        }
                    }
                }
            }

            // At most one error toast is shown after both loads, even if both failed.
            if (errCode != 0) {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
            }

            if (isOnce) {
                updateBaseUIState(dismissLoading = true)
            }
            // Runs whether or not a load failed, so callers always get control back.
            callback()
        }
    }

    //endregion
}
