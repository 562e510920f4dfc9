/*
 * Backs the lamp settings screen for one device channel, covering the infrared and white lamps,
 * switch mode, schedules and overexposure. Lamp values are read each time from the LampSettings
 * cache, keyed by channelIndex, and lampCapability decides which lamp type is read or written.
 * refresh() reloads the device, the capability and the lamp info, using setStreamSetting for NVR
 * channels and countChannelRules otherwise. Each setter sends a request and, on success, writes
 * the new value into the LampSettings cache. It then posts a LiveData event telling the view what
 * to redraw and derives online status from the response data. Failures show the network error
 * message as a toast.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DeviceSettingHelper
import app.filter.codes.LampSettings
import com.melsaro.ipc.R.string as StringRes
import app.utils.isDryDoorbellSleeping
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class LampSettingViewModel : SettingBaseViewModel() {
    var device: DeviceForSetting = DeviceSettingManagerImpl.getCurrentDeviceSetting()
        private set

    private val _infraredSwitchResult = MutableLiveData<Boolean>()
    val infraredSwitchResult: LiveData<Boolean> get() = _infraredSwitchResult

    private val _whiteSwitchResult = MutableLiveData<Boolean>()
    val whiteSwitchResult: LiveData<Boolean> get() = _whiteSwitchResult

    private val _refreshSuccess = MutableLiveData<Boolean>()
    val refreshSuccess: LiveData<Boolean> get() = _refreshSuccess

    var lampCapability = LampCapabilityBean()
        private set

    private val _onlineStatus = MutableLiveData<Boolean>()
    val onlineStatus: LiveData<Boolean> get() = _onlineStatus

    private val _exposureSuccess = MutableLiveData<Boolean>()
    val exposureSuccess: LiveData<Boolean> get() = _exposureSuccess

    private val _lampStatusUpdate = MutableLiveData<NeedInitLampStatus>()
    val lampStatus: LiveData<NeedInitLampStatus> get() = _lampStatusUpdate

    /**
     * The end time is formatted first and the start time second, and the same-day string is chosen
     * when end is below start.
     */
    val planTimeText: String
        get() = BaseApplication.BASEINST.getString(
            if (planEndTime < planStartTime) StringRes.timeRangeSameDay else StringRes.timeRangeNextDay,
            SettingUtil.formatHourMinute(planEndTime.toLong()), SettingUtil.formatHourMinute(planStartTime.toLong()))

    /**
     * Example: start 100 and end 50 is not start < end, so the next-day string is used.
     */
    val scheduleTimeText: String
        get() = BaseApplication.BASEINST.getString(
            if (scheduleStartTime < scheduleEndTime) StringRes.timeRangeSameDay else StringRes.timeRangeNextDay,
            SettingUtil.formatHourMinute(scheduleStartTime.toLong()), SettingUtil.formatHourMinute(scheduleEndTime.toLong()))

    val isNvrOrDoorbell: Boolean
        get() = device.isNVRChannelDevice(channelIndex) || device.isBatteryDoorbell()

    val isSwitchable: Boolean
        get() {
            // Switch mode 2 is the one switchModeText shows as schedule; in that mode the lamp
            // cannot be switched.
            return device.isOnline() && lampInfo.switchMode != 2
        }

    val isWhiteLampAvailable: Boolean
        get() {
            // getLampType(0) reads the white lamp's base type when white is supported, otherwise
            // the infrared one.
            return device.isOnline() && !isNvrOrDoorbell && getLampType(0) == 1 && lampInfo.switchMode == 0
        }

    val isExposureControlSupported: Boolean
        get() {
            return device.isOnline() && lampCapability.isSupportIRExposureControl &&
                    lampCapability.isSupportSceneParameterIndependent && !isNvrOrDoorbell
                    && lampInfo.switchMode == 0 && lampInfo.nightVisionMode != 2 && getLampType(0) != 2
        }

    val switchModeText: String
        get() = when (lampInfo.switchMode) {
            0 -> BaseApplication.BASEINST.getString(StringRes.lampSwitchModeCommon)
            1 -> BaseApplication.BASEINST.getString(StringRes.lampSwitchModeAuto)
            2 -> BaseApplication.BASEINST.getString(StringRes.lampSwitchModeSchedule)
            else -> ""
        }

    val overexposureText: String
        get() = when (lampInfo.preventInfraredOverexposure) {
            0 -> BaseApplication.BASEINST.getString(StringRes.preventOverexposureOff)
            1 -> lampInfo.preventInfraredOverexposureLevel.toString()
            else -> ""
        }

    val lampInfo: LampInfoBean
        get() = LampSettings.getLampInfo(channelIndex)

    val planEndTime: Int
        get() = LampSettings.getEndTime(device.getCloudDeviceID(), channelIndex, streamIndex)

    val planStartTime: Int
        get() = LampSettings.getStartTime(device.getCloudDeviceID(), channelIndex, streamIndex)

    val scheduleEndTime: Int
        get() = lampInfo.scheduleEndTime

    val scheduleStartTime: Int
        get() = lampInfo.scheduleStartTime

    fun refresh() {
        // Order matters: the device is reloaded first so that the capability and lamp queries use
        // its current IDs.
        device = getDeviceSetting()
        refreshLampCapability()
        loadLampInfo()
    }

    fun refreshLampCapability() {
        lampCapability = DeviceSettingHelper.getLampCapability(device.getCloudDeviceID(), channelIndex, streamIndex)
    }

    /**
     * White lamp takes priority when both lamps are supported; -1 means neither lamp is supported.
     */
    fun getLampType(flag: Int): Int {
        if (lampCapability.isSupportWhiteLamp) return getLampType(flag, true)
        if (lampCapability.isSupportInfraredLamp) return getLampType(flag, false)
        return -1
    }

    fun getLampType(flag: Int, isWhiteLamp: Boolean): Int {
        // A flag of 0 selects the base type and 1 the day schedule type; any other value falls
        // through to the night schedule type.
        return when (flag) {
            0 -> if (isWhiteLamp) lampInfo.wtlType else lampInfo.infType
            1 -> if (isWhiteLamp) lampInfo.wtlShedDayType else lampInfo.infShedDayType
            else -> if (isWhiteLamp) lampInfo.wtlShedNightType else lampInfo.infShedNightType
        }
    }

    fun loadNvrLamp() {
        DeviceSettingManagerImpl.setStreamSetting(device.deviceID, streamIndex, channelIndex,
            responseCallback {
                // Capability is fetched again only after the device answers without error, then
                // refreshSuccess tells the view to reload.
                if (it.error == 0) {
                    refreshLampCapability()
                    _refreshSuccess.value = true
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it.error))
                }
            })
    }

    fun loadLampInfo() {
        if (device.isNVRChannelDevice(channelIndex)) {
            loadNvrLamp()
        } else {
            updateBaseUIState(showLoadingMsg = "")
            // This callback receives a bare error code rather than a DevResponse, so loading is
            // shown and dismissed by hand here.
            DeviceSettingManagerImpl.countChannelRules(viewModelScope, device.getDevID(), channelIndex, streamIndex) {
                updateBaseUIState(dismissLoading = true)
                if (it == 0) {
                    refreshLampCapability()
                    _refreshSuccess.value = true
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
                }
            }
        }
    }

    fun setLampMode(mode: Int) {
        // Every later read and write is keyed by channelIndex, so the argument becomes the channel
        // for the whole view model before refresh().
        channelIndex = mode
        refresh()
    }

    /**
     * Wraps a response handler with loading display. Loading is dismissed before the handler runs,
     * so an error toast is not hidden behind it.
     */
    private fun responseCallback(callback: (DevResponse) -> Unit) = object : DevCallback {
        override fun onLoading() {
            updateBaseUIState(showLoadingMsg = "")
        }

        override fun onResponse(respond: DevResponse) {
            updateBaseUIState(dismissLoading = true)
            callback(respond)
        }
    }

    fun setExposure(isOpen: Boolean) {
        DeviceSettingHelper.setImageSwitch(viewModelScope, device.getCloudDeviceID(), channelIndex, streamIndex,
            isOpen, responseCallback {
                if (it.error == 0) {
                    // The cache changes only after the device confirms, so a failed request leaves
                    // the view showing the old value.
                    LampSettings.setFullColorPeopleEnhance(channelIndex, isOpen)
                    _whiteSwitchResult.value = true
                    handleOnlineResponse(it.data)
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it.error))
                }
            })
    }

    fun setOpenTime(startTime: Int, endTime: Int, type: Int) {
        // setImageSettings takes a plain lambda, not a DevCallback, so loading is managed here
        // rather than through responseCallback.
        updateBaseUIState(showLoadingMsg = "")
        DeviceSettingHelper.setImageSettings(viewModelScope, device.getCloudDeviceID(), channelIndex,
            streamIndex, startTime, endTime, type) { errorCode, data ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                handleOpenTime(LampOpenTime(type, startTime, endTime))
                handleOnlineResponse(data)
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun setLampStatus(status: Int, type: Int) {
        updateBaseUIState(showLoadingMsg = "")
        DeviceSettingHelper.setImageLightSchedule(viewModelScope, device.getCloudDeviceID(), channelIndex,
            streamIndex, status, type) { errorCode, data ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                handleLampStatus(LampStatus(type, status))
                handleOnlineResponse(data)
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    fun setOverexposure(status: Int) {
        DeviceSettingHelper.setNightVision(viewModelScope, device.getCloudDeviceID(), channelIndex,
            streamIndex, status, responseCallback {
                if (it.error == 0) {
                    // The status is written to the cache as the night vision mode, and
                    // isExposureControlSupported reads that mode.
                    LampSettings.setNightVisionMode(channelIndex, status)
                    _infraredSwitchResult.value = true
                    handleOnlineResponse(it.data)
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it.error))
                }
            })
    }

    private fun handleLampStatus(lampStatus: LampStatus) {
        // Type 1 updates the day schedule type and type 2 the night schedule type; other values
        // update the base type and ask the view to redraw four items. Both lamp caches are written
        // when both lamps are supported.
        when (lampStatus.type) {
            1 -> {
                if (lampCapability.isSupportInfraredLamp) {
                    LampSettings.setInfShedDayType(channelIndex, lampStatus.lampStatus)
                }
                if (lampCapability.isSupportWhiteLamp) {
                    LampSettings.setWtlShedDayType(channelIndex, lampStatus.lampStatus)
                }
                _lampStatusUpdate.value = NeedInitLampStatus(isNeedInitLampStatusItem = true)
            }

            2 -> {
                if (lampCapability.isSupportInfraredLamp) {
                    LampSettings.setInfShedNightType(channelIndex, lampStatus.lampStatus)
                }
                if (lampCapability.isSupportWhiteLamp) {
                    LampSettings.setWtlShedNightType(channelIndex, lampStatus.lampStatus)
                }
                _lampStatusUpdate.value = NeedInitLampStatus(isNeedInitLampStatusItem = true)
            }

            else -> {
                // Capability is fetched again before the base type is written, so the support
                // checks below use current values.
                refreshLampCapability()
                if (lampCapability.isSupportInfraredLamp) {
                    LampSettings.setInfType(channelIndex, lampStatus.lampStatus)
                }
                if (lampCapability.isSupportWhiteLamp) {
                    LampSettings.setWtlType(channelIndex, lampStatus.lampStatus)
                }
                _lampStatusUpdate.value = NeedInitLampStatus(isNeedInitLampStatusItem = true,
                    isNeedInitWtlLevelItem = true, isNeedInitLampTimeItem = true,
                    isNeedInitPreventInfraredOverexposureItem = true)
            }
        }
    }

    private fun handleOpenTime(openTime: LampOpenTime) {
        refreshLampCapability()
        // Type 0 stores schedule times and posts exposureSuccess. Other types store lamp-on times
        // for every supported lamp, and a smart white lamp also gets the white lamp times.
        if (openTime.type != 0) {
            if (lampCapability.isSupportInfraredLamp) {
                LampSettings.setInfStartTime(channelIndex, openTime.startTime)
                LampSettings.setInfEndTime(channelIndex, openTime.endTime)
            }
            if (lampCapability.isSupportWhiteLamp || lampCapability.isSupportSmartWhiteLamp) {
                LampSettings.setWtlStartTime(channelIndex, openTime.startTime)
                LampSettings.setWtlEndTime(channelIndex, openTime.endTime)
            }
            _lampStatusUpdate.value = NeedInitLampStatus(isNeedInitLampTimeItem = true)
        } else {
            LampSettings.setScheduleStartTime(channelIndex, openTime.startTime)
            LampSettings.setScheduleEndTime(channelIndex, openTime.endTime)
            _exposureSuccess.value = true
        }
    }

    private fun handleOnlineResponse(data: String) {
        val bean = TPGson.fromJson(data, SuccessResponseBean::class.java)
        // An unparsable body, a missing result or a missing online field all count as offline.
        val bool = bean?.result?.online == true
        // The value posted is the result of isDryDoorbellSleeping for this device's shadow support
        // and subtype, not the raw online flag.
        _onlineStatus.value = isDryDoorbellSleeping(bool, device.isSupportShadow, device.getSubType())
    }

    data class LampStatus(val type: Int, val lampStatus: Int)

    data class LampOpenTime(val type: Int, val startTime: Int, val endTime: Int)

    /**
     * Each flag tells the view which setting row to rebuild; null means that row is left alone,
     * and the code here only ever sets true.
     */
    data class NeedInitLampStatus(
        val isNeedInitLampStatusItem: Boolean? = null,
        val isNeedInitWtlLevelItem: Boolean? = null,
        val isNeedInitLampTimeItem: Boolean? = null,
        val isNeedInitPreventInfraredOverexposureItem: Boolean? = null
    )
}
