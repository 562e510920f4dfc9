/*
 * A ViewModel that loads, shows and edits a device's OSD label settings, either for one channel
 * (channelIndex) or merged across several (channelIds). The caller first runs refreshState so that
 * device and osdSupport are set, then loadOSDCapability, which requests capability when OSD is
 * supported and then calls loadOsdInfo. Each successful load or save calls refreshState again,
 * which copies osdInfo and osdCapability from deviceRepository into the observable fields the
 * layout binds to. Every edit builds new values from the cached osdInfo and sends them through
 * deviceRepository, so the fields only change once the device accepts the change.
 */
package devicesetting.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import res.R
import kotlin.math.min

class OsdInfoViewModel: SettingBaseViewModel() {
    /**
     * Filled by refreshState through getDeviceSetting; while it is null, every request method in
     * this class does nothing.
     */
    var device: DeviceForSetting? = null
        private set
    /**
     * Chooses between the merged path over channelIds and the single-channel path over
     * channelIndex; it must be set before refreshState runs.
     */
    var multiChannel = false

    /**
     * Used for the multi-channel requests, but setLabelEnabled and setDisplayMode pass it in both
     * modes.
     */
    var channelIds: IntArray = intArrayOf()

    /**
     * Set to false when an info request starts loading and to true when it answers, whether it
     * succeeded or failed.
     */
    private val loadingLiveData = MutableLiveData(false)
    /**
     * Set to true only after a save succeeds, and to false while saving or after a failure;
     * saveStatus exposes it.
     */
    private val saveFailedLiveData = MutableLiveData(false)
    private val multiSensorFailedLiveData = MutableLiveData(false)
    /**
     * The last values read from the repository, replaced on each refreshState; setVideoOsdInfo
     * uses osdInfo for its default arguments.
     */
    private var osdInfo = DeviceVideoOSDInfo()
    private var osdCapability = DeviceVideoOSDCapability()
    /**
     * Caps how many custom labels are copied in single-channel mode; it stays at the default of 1
     * until a supported device's capability is read.
     */
    private var customLabelMaxNum = DEFAULT_CUSTOM_LABEL_MAX_NUM
    /**
     * Mode codes understood by getDisplayModeName; they are replaced only when OSD is supported
     * and the capability array is not empty.
     */
    var osdDisplayModes = intArrayOf(0, 2)
        private set
    /**
     * Parallel to osdCustomLabelStrList: entry i of each list describes the same custom label.
     */
    val osdCustomLabelInfoList = mutableListOf<VideoOSDLabelInfo>()
    val osdCustomLabelStrList = mutableListOf<String>()
    /**
     * In multi-channel mode this is true if any selected channel supports OSD.
     */
    private var osdSupport = false

    val displayMode = ObservableField("")
    val hasDateLabel = ObservableField(false)
    /**
     * Created before any data is loaded, so it starts as false; refreshState keeps it equal to
     * hasDateLabel.
     */
    val showDateLabel = ObservableField(hasDateLabel.get() == true)
    val showTimeZone = ObservableField(false)
    val timeZoneEnabled = ObservableField(false)
    val isMultiChannelCustomLabelLayout = ObservableField(false)
    val hasWeekLabel = ObservableField(false)
    val hasCustomLabel = ObservableField(false)
    /**
     * True when the capability allows more than one custom label.
     */
    val customLabelNum = ObservableField(false)
    val customLabelDes = ObservableField("")
    /**
     * Private because it only feeds the saveEnable rule in refreshState.
     */
    private val showPositionLocked = ObservableField(false)
    val saveEnable = ObservableField(true)
    val showBattery = ObservableField(false)
    val hasBatteryLabel = ObservableField(false)
    private val showBatteryInfo = ObservableField(false)
    /**
     * Starts with the unknown-capacity text and is only replaced when SettingManagerContext has a
     * battery percentage.
     */
    val batteryInfo = ObservableField(BaseApplication.getInstance().getString(R.string.battery_capacity_unknown))

    val loadingStatus: LiveData<Boolean>
        get() = loadingLiveData
    val saveStatus: LiveData<Boolean>
        get() = saveFailedLiveData
    val multiSensorFailed: LiveData<Boolean>
        get() = multiSensorFailedLiveData

    /**
     * Rebuilds every bound field from the repository's cached data; it makes no device request
     * itself.
     */
    fun refreshState() {
        device = getDeviceSetting()
        if (multiChannel) {
            // Each channel is checked, and one channel with OSD support is enough to mark the
            // whole selection as supported.
            channelIds.forEach {
                val deviceForSetting = deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, it)
                if (deviceForSetting.isSupportOSD) {
                    osdSupport = true
                }
            }
        } else {
            osdSupport = device?.isSupportOSD == true
        }

        osdCapability = deviceRepository.osdCapability
        // Multi-channel mode shows one merged view, so the per-channel infos are folded together
        // by mergeOsdInfo.
        osdInfo = if (multiChannel) mergeOsdInfo() else deviceRepository.osdInfo

        if (osdSupport) {
            customLabelMaxNum = osdCapability.customLabelMaxNum
            if (osdCapability.displayModeArray.isNotEmpty()) {
                osdDisplayModes = osdCapability.displayModeArray
            }
            // Position locking is shown only when both the capability and the device's fisheye
            // support say so.
            showPositionLocked.set(osdCapability.positionLocked && device?.isSupportFishEye() == true)
        }

        //初始化界面UI参数以及默认值
        if (!multiChannel) {
            // Both lists are cleared before they are refilled so that their indexes stay aligned.
            osdCustomLabelInfoList.clear()
            osdCustomLabelStrList.clear()
            // Copies the shortest of the three limits; for example, a maximum of 4 with 3 label
            // infos and 2 strings copies 2 entries.
            for (i in 0 until min(customLabelMaxNum, min(osdInfo.customLabelInfoList.size, osdInfo.labelStrList.size))) {
                osdCustomLabelInfoList.add(osdInfo.customLabelInfoList[i])
                osdCustomLabelStrList.add(osdInfo.labelStrList[i])
            }

            hasDateLabel.set(osdInfo.dateLabelInfo.enabled)
            showDateLabel.set(hasDateLabel.get() == true)
            // The time zone row needs device support, capability support and an enabled date label
            // all at once.
            showTimeZone.set(device?.isSupportMultiTimeZone == true && osdCapability.supportTimeZone && hasDateLabel.get() == true)
            timeZoneEnabled.set(osdInfo.timeZoneEnabled)
            hasWeekLabel.set(osdInfo.weekLabelInfo.enabled)
            // Only the first custom label decides the switch state; an empty list counts as off.
            hasCustomLabel.set(osdCustomLabelInfoList.isNotEmpty() && osdCustomLabelInfoList[0].enabled)
            // channelIndex is 0-based, so channel 0 is shown with 1. A negative channelIndex gives no
            // prefix.
            val title = if (channelIndex >= 0) appContext.getString(R.string.common_channel_name_with_placeholder_symbol, channelIndex + 1) else ""
            customLabelDes.set(if (osdCustomLabelStrList.isNotEmpty()) title + osdCustomLabelStrList[0] else "")
            isMultiChannelCustomLabelLayout.set(hasCustomLabel.get() == true)
            // With the default maximum of 1 this is false.
            customLabelNum.set(customLabelMaxNum > 1)
            displayMode.set(getDisplayModeName(osdInfo.displayMode))
            //标签：电池，保存
            showBattery.set(osdCapability.supportBattery)
            hasBatteryLabel.set(osdInfo.batteryLabelInfo.enabled)
            val powerInfo = SettingManagerContext.batteryInfo
            // The first percentage is converted to Int; if any step yields null, the previous text
            // is kept.
            powerInfo?.percent?.getOrNull(0)?.toInt()?.let {
                batteryInfo.set(BaseApplication.getInstance().getString(R.string.device_battery_used_power, it))
            }
            // With position locking hidden and the date label on, countEnableNum returns 1, so
            // saving stays disabled; with no labels enabled it returns 0 and saving follows
            // osdSupport.
            saveEnable.set(osdSupport && (showPositionLocked.get() == true || countEnableNum() <= 0))
        } else {
            osdCustomLabelInfoList.clear()
            osdCustomLabelStrList.clear()
            // Only the merged first custom label is kept, and no strings are copied, so
            // customLabelDes is left unchanged in this mode.
            if (osdInfo.customLabelInfoList.isNotEmpty()) {
                osdCustomLabelInfoList.add(osdInfo.customLabelInfoList[0])
            }
            // Unlike the single-channel path, this has no fisheye condition.
            showPositionLocked.set(osdCapability.positionLocked)
            hasDateLabel.set(osdInfo.dateLabelInfo.enabled)
            showDateLabel.set(hasDateLabel.get() == true)
            showTimeZone.set(false)
            hasWeekLabel.set(osdInfo.weekLabelInfo.enabled)
            hasCustomLabel.set(osdCustomLabelInfoList.isNotEmpty() && osdCustomLabelInfoList[0].enabled)
            isMultiChannelCustomLabelLayout.set(false)
            customLabelNum.set(false)
            displayMode.set(getDisplayModeName(osdInfo.displayMode))
            // An unset showPositionLocked would count as true here, because only an explicit false
            // blocks saving.
            saveEnable.set(osdSupport && showPositionLocked.get() != false)
        }
    }

    private fun updateLoadingFinished(finished: Boolean) {
        loadingLiveData.value = finished
    }

    private fun updateSaveStatus(status: Boolean) {
        saveFailedLiveData.value = status
    }

    /**
     * Maps mode codes 0 to 3 to their display names; any other code gives an empty string.
     */
    fun getDisplayModeName(mode: Int): String {
        return when (mode) {
            0 -> appContext.getString(R.string.osd_text_display_effect_ntnb)
            1 -> appContext.getString(R.string.osd_text_display_effect_tnb)
            2 -> appContext.getString(R.string.osd_text_display_effect_ntb)
            3 -> appContext.getString(R.string.osd_text_display_effect_tb)
            else -> ""
        }
    }

    /**
     * Counts the date label plus every enabled custom label; the week and battery labels are not
     * counted.
     */
    fun countEnableNum(): Int {
        var count = 0
        if (hasDateLabel.get() == true) {
            count++
        }
        osdCustomLabelInfoList.forEach {
            if (it.enabled) {
                count++
            }
        }
        return count
    }

    /**
     * Reads deviceRepository.osdInfoList, so it depends on the multi-channel load having filled
     * that list.
     */
    fun mergeOsdInfo(): DeviceVideoOSDInfo {
        //界面是合集，只要设备有一个通道开启就认为应该开启
        val osdInfoList = deviceRepository.osdInfoList
        var hasDateLabelOfAllChannel = false
        var hasWeekLabelOfAllChannel = false
        var hasCustomLabelOfAllChannel = false
        // A flag stops changing once it is true; for example, date flags of false, true, false
        // merge to true.
        osdInfoList.forEach { osdInfo ->
            if (!hasDateLabelOfAllChannel) {
                hasDateLabelOfAllChannel = osdInfo.dateLabelInfo.enabled
            }
            if (!hasWeekLabelOfAllChannel) {
                hasWeekLabelOfAllChannel = osdInfo.weekLabelInfo.enabled
            }
            if (!hasCustomLabelOfAllChannel) {
                hasCustomLabelOfAllChannel = osdInfo.customLabelInfoList.isNotEmpty() && osdInfo.customLabelInfoList[0].enabled
            }
        }
        // The display mode is taken from the first channel only, and an empty list gives mode 0.
        val videoDisplayMode = if (osdInfoList.isEmpty()) 0
            else osdInfoList[0].displayMode

        // Fields that are not passed here, such as the battery label and font size, keep the
        // constructor defaults.
        return DeviceVideoOSDInfo(
            displayMode = videoDisplayMode,
            dateLabelInfo = VideoOSDLabelInfo(enabled = hasDateLabelOfAllChannel),
            weekLabelInfo = VideoOSDLabelInfo(enabled = hasWeekLabelOfAllChannel),
            customLabelInfoList = arrayListOf(VideoOSDLabelInfo(enabled = hasCustomLabelOfAllChannel))
        )
    }

    /**
     * Multi-channel mode sends the inverse of the shown state to all channelIds; single-channel
     * mode rebuilds the label with the same coordinates and the enabled flag flipped.
     */
    fun toggleDateLabelLayout() {
        if (multiChannel) {
            setLabelEnabled(LABEL_TYPE_DATE, hasDateLabel.get() != true)
        } else {
            val info = VideoOSDLabelInfo(
                osdInfo.dateLabelInfo.xCoordinate,
                osdInfo.dateLabelInfo.yCoordinate,
                !osdInfo.dateLabelInfo.enabled
            )
            setVideoOsdInfo(dateOSDLabelInfo = info)
        }
    }

    fun toggleWeekLabelLayout() {
        if (multiChannel) {
            setLabelEnabled(LABEL_TYPE_WEEK, hasWeekLabel.get() != true)
        } else {
            val info = VideoOSDLabelInfo(
                osdInfo.weekLabelInfo.xCoordinate,
                osdInfo.weekLabelInfo.yCoordinate,
                !osdInfo.weekLabelInfo.enabled
            )
            setVideoOsdInfo(weekOSDLabelInfo = info)
        }
    }

    /**
     * Has only the single-channel path: it sends the flipped battery label through
     * setVideoOsdInfo.
     */
    fun toggleBatteryLabelLayout() {
        val info = VideoOSDLabelInfo(
            osdInfo.batteryLabelInfo.xCoordinate,
            osdInfo.batteryLabelInfo.yCoordinate,
            !osdInfo.batteryLabelInfo.enabled
        )
        setVideoOsdInfo(batteryLabelInfo = info)
    }

    fun toggleTimeZoneLayout() {
        // Flips the cached time zone flag and leaves every other field at its current value.
        setVideoOsdInfo(timeZoneOnOsd = !osdInfo.timeZoneEnabled)
    }

    /**
     * Sends one label switch, named by a LABEL_TYPE constant, for all channelIds; on success the
     * cached data is shown again through refreshState.
     */
    fun setLabelEnabled(labelId: String, enabled: Boolean) {
        device?.let {
            deviceRepository.setOsdLabelEnabled(
                viewModelScope,
                it.getCloudDeviceID(),
                channelIds,
                streamIndex,
                labelId,
                enabled,
                object: DevCallback {
                    override fun onResponse(devResponse: DevResponse) {
                        if (devResponse.error == 0) {
                            // The loading indicator is dismissed before refreshState so that the
                            // refreshed fields appear without it.
                            updateBaseUIState(dismissLoading = true)
                            refreshState()
                            updateSaveStatus(true)
                        } else {
                            updateSaveStatus(false)
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = TPNetworkContext.getErrorMessage(devResponse.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        // A new request shows the loading indicator and clears any earlier
                        // save-success state.
                        updateBaseUIState(showLoadingMsg = "")
                        updateSaveStatus(false)
                    }
                }
            )
        }
    }

    /**
     * In single-channel mode, a position outside either list does nothing.
     */
    fun toggleCustomLabelLayout(position: Int) {
        if (multiChannel) {
            setLabelEnabled(LABEL_TYPE_CUSTOM, hasCustomLabel.get() != true)
        } else {
            if (osdCustomLabelStrList.isNotEmpty() && osdCustomLabelStrList.size > position
                && osdCustomLabelInfoList.isNotEmpty() && osdCustomLabelInfoList.size > position) {
                val newCustomLabelInfoList = ArrayList<VideoOSDLabelInfo>()
                val newCustomLabelInfo = VideoOSDLabelInfo(
                    osdCustomLabelInfoList[position].xCoordinate,
                    osdCustomLabelInfoList[position].yCoordinate,
                    !osdCustomLabelInfoList[position].enabled
                )
                // The current list is copied and only one entry is replaced, so the other custom
                // labels are sent back unchanged.
                newCustomLabelInfoList.addAll(osdCustomLabelInfoList)
                newCustomLabelInfoList[position] = newCustomLabelInfo
                setVideoOsdInfo(customOSDLabelInfoList = newCustomLabelInfoList)
            }
        }
    }

    /**
     * Replaces one custom label string and saves it; a position outside the list does nothing.
     */
    fun setCustomLabelString(position: Int, labelString: String) {
        if (osdCustomLabelStrList.isNotEmpty() && osdCustomLabelStrList.size > position) {
            val newCustomLabelStrList = ArrayList<String>()
            newCustomLabelStrList.addAll(osdCustomLabelStrList)
            newCustomLabelStrList[position] = labelString
            setVideoOsdInfo(customLabelStrList = newCustomLabelStrList, doAfterSetChannelName =
                {
                    if (position == 0) {
                        device?.let {
                            DeviceSettingManagerImpl.updateDeviceAlias("", it.getCloudDeviceID(), channelIndex, streamIndex, labelString)
                            DeviceSettingManagerImpl.dispatchDeviceTask(it.getCloudDeviceID(), "", channelIndex, streamIndex)
                        }
                    }
                }
            )
        }
    }

    /**
     * With OSD support, the capability is requested first and loadOsdInfo follows only on success.
     * Without it, loadOsdInfo(false, isRefreshingState) is called directly, so a refresh still
     * shows and dismisses the loading indicator.
     */
    fun loadOSDCapability(isRefreshingState: Boolean) {
        if (osdSupport) {
            val callback = object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        loadOsdInfo(isRefreshingState, false)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                        // A refresh only dismisses its indicator, while a first load calls
                        // setEnabled(false), the counterpart of setEnabled(true) in onLoading.
                        if (isRefreshingState) {
                            updateBaseUIState(dismissLoading = true)
                        } else {
                            setEnabled(false)
                        }
                    }
                }

                override fun onLoading() {
                    if (isRefreshingState) {
                        updateBaseUIState(showLoadingMsg = "")
                    } else {
                        setEnabled(true)
                    }
                }
            }

            device?.let {
                if (multiChannel) {
                    deviceRepository.getOSDCapabilityForMultiLens(
                        viewModelScope,
                        it.getCloudDeviceID(),
                        streamIndex,
                        channelIds,
                        callback
                    )
                } else {
                    // Single-lens requests use channelIndex, while multi-lens requests use
                    // channelIds and viewModelScope.
                    deviceRepository.getOSDCapabilityForSingleLens(
                        it.getCloudDeviceID(),
                        streamIndex,
                        channelIndex,
                        callback,
                        "SettingOsdInfoViewModel_devReqGetOSDCapability"
                    )
                }
            }
        } else {
            loadOsdInfo(false, isRefreshingState)
        }
    }

    /**
     * Requests OSD info for the current mode; the two flags decide whether the loading message or
     * setEnabled is used around the request.
     */
    fun loadOsdInfo(isRefreshingState: Boolean, isSupportOSDCapability: Boolean) {
        val callback = object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    if (isRefreshingState || isSupportOSDCapability) {
                        updateBaseUIState(dismissLoading = true)
                    } else {
                        setEnabled(false)
                    }
                    // loadingStatus turns true before refreshState, on success and on failure
                    // alike.
                    updateLoadingFinished(true)
                    refreshState()
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    if (isRefreshingState || isSupportOSDCapability) {
                        updateBaseUIState(dismissLoading = true)
                    } else {
                        setEnabled(false)
                    }
                    updateLoadingFinished(true)
                }
            }

            // When refreshing, no indicator is started here because the refresh path has already
            // shown one.
            override fun onLoading() {
                if (!isRefreshingState) {
                    if (isSupportOSDCapability) {
                        updateBaseUIState(showLoadingMsg = "")
                    } else {
                        setEnabled(true)
                    }
                }
                updateLoadingFinished(false)
            }
        }

        device?.let {
            if (multiChannel) {
                deviceRepository.setVideoOsdInfoForMultiLens(
                    viewModelScope,
                    it.getCloudDeviceID(),
                    streamIndex,
                    channelIds,
                    callback
                )
            } else {
                deviceRepository.setVideoOsdInfoForSingleLens(viewModelScope, it.getCloudDeviceID(), streamIndex, channelIndex, callback)
            }
        }
    }

    /**
     * Sends the chosen mode code for all channelIds and then refreshes from the repository on
     * success.
     */
    fun setDisplayMode(mode: Int) {
        device?.let {
            deviceRepository.setVideoDisplayInfo(
                viewModelScope,
                it.getCloudDeviceID(),
                channelIds,
                streamIndex,
                mode,
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        if (response.error == 0) {
                            updateBaseUIState(dismissLoading = true)
                            refreshState()
                            updateSaveStatus(true)
                        } else {
                            // On failure, the indicator is dismissed and save status cleared
                            // before the error toast is shown.
                            updateBaseUIState(dismissLoading = true)
                            updateSaveStatus(false)
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                        }
                    }

                    override fun onLoading() {
                        updateBaseUIState(showLoadingMsg = "")
                        updateSaveStatus(false)
                    }
                }
            )
        }
    }

    /**
     * The names come out in the same order as osdDisplayModes, so a picked index maps back to
     * osdDisplayModes at that index.
     */
    fun getDisplayModes(): ArrayList<String> {
        val displayModeNames = ArrayList<String>()
        osdDisplayModes.forEach {
            displayModeNames.add(getDisplayModeName(it))
        }
        return displayModeNames
    }

    /**
     * Each parameter defaults to the cached osdInfo, so callers pass only the field they change
     * and the full structure is still sent.
     */
    fun setVideoOsdInfo(
        displayMode: Int = osdInfo.displayMode,
        dateOSDLabelInfo: VideoOSDLabelInfo = osdInfo.dateLabelInfo,
        weekOSDLabelInfo: VideoOSDLabelInfo = osdInfo.weekLabelInfo,
        batteryLabelInfo: VideoOSDLabelInfo = osdInfo.batteryLabelInfo,
        customLabelStrList: ArrayList<String> = osdInfo.labelStrList,
        customOSDLabelInfoList: ArrayList<VideoOSDLabelInfo> = osdInfo.customLabelInfoList,
        fontSize: Int = osdInfo.fontSize,
        timeZoneOnOsd: Boolean = osdInfo.timeZoneEnabled,
        doAfterSetChannelName: () -> Unit = {}
    ) {
        // A full DeviceVideoOSDInfo is built because the repository call takes the whole structure
        // for channelIndex.
        device?.let { deviceForSetting ->
            val osdInfoTemp = DeviceVideoOSDInfo(
                displayMode,
                dateOSDLabelInfo,
                weekOSDLabelInfo,
                batteryLabelInfo,
                customLabelStrList,
                customOSDLabelInfoList,
                fontSize,
                timeZoneOnOsd
            )
            updateBaseUIState(showLoadingMsg = "")
            // Marks the save as in progress before the request, so saveStatus is false until the
            // callback reports success.
            updateSaveStatus(false)
            deviceRepository.setVideoOsdInfo(
                viewModelScope,
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                osdInfoTemp) { errorCode ->
                updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    // The accepted info is stored in SettingManagerContext before refreshState
                    // reads the repository again.
                    SettingManagerContext.setVideoIpcNameList(osdInfoTemp)
                    refreshState()
                    updateSaveStatus(true)
                    // The channel-name follow-up runs only for NVR devices or stream index 5.
                    if (deviceForSetting.isNVR() || streamIndex == 5) {
                        doAfterSetChannelName()
                    }
                } else {
                    updateSaveStatus(false)
                    // This error code on a multi-sensor device with channelIndex > 0 is reported
                    // through multiSensorFailed instead of a toast.
                    if (errorCode == -40106
                        && deviceForSetting.isSupportMultiSensor()
                        && channelIndex > 0
                    ) {
                        multiSensorFailedLiveData.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Used until a supported device's capability supplies customLabelMaxNum.
         */
        private const val DEFAULT_CUSTOM_LABEL_MAX_NUM = 1

        /**
         * Label identifiers passed to setOsdLabelEnabled for the multi-channel toggles.
         */
        private const val LABEL_TYPE_DATE = "date"
        private const val LABEL_TYPE_WEEK = "week"
        private const val LABEL_TYPE_CUSTOM = "label_info_1"
    }
}
