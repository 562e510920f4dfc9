/*
 * Extends the shared preview view model with live-preview behaviour: deciding whether a window
 * plays or stops, list types per window for multi-device preview, super-definition settings stored
 * as JSON in shared preferences, and LiveData streams fed by coroutines on viewModelScope. In
 * multi-preview the device list comes lazily from the device list service; single preview defers
 * to the base class. initPreviewWindows sets up the player windows and registers a headset
 * receiver, which unregisterHeadsetReceiver must later release. loadSuperDefinitionConfig sets
 * configKey and configHash, and refreshSuperDefinitionConfig compares against them to spot a
 * changed stored config. Config changes are announced by pushing the selected window index into
 * selectedChannelLiveData.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerStatus
import com.jaltatia.tpdevicesettingexportmodule.bean.PreviewBatteryInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.SuperDefinitionConfig
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import app.common.HomeTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.motor.ServiceLocator
import app.utils.CommonHelper
import app.nortatro.PreviewBaseViewModel

class PreviewViewModel : PreviewBaseViewModel() {

    companion object {
        /**
         * Filled by loadSuperDefinitionConfig with the account ID, the device ID and the channel
         * number, so each combination keeps its own stored config; e.g. an empty account, device
         * "D1" and channel 0 give "account_deviceD1_channel0_super_definition_config".
         */
        private const val KEY_SUPER_DEFINITION_CONFIG_FORMAT = "account%s_device%s_channel%d_super_definition_config"
    }

    /**
     * Builds the view model without arguments for ViewModelProvider; the unchecked cast holds only
     * when the requested class is PreviewViewModel or one of its supertypes.
     */
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PreviewViewModel() as T
        }
    }

    /**
     * Computed on first access and then cached for the view model's lifetime, so later changes to
     * the device store or the selected tab are not reflected; only devices with
     * isSupportNormalPreview are kept.
     */
    private val deviceListLazy: List<DeviceForList> by lazy {
        if(isMultiPreview()){
            val deviceStore = ServiceLocator.getDeviceListService().queryDeviceList(pendingTagIndex(),0,1)
            deviceStore.filter {
                it.isSupportNormalPreview
            }
        } else {
            emptyList()
        }
    }

    private var headsetPlugReceiver: HeadsetPlugReceiver? = null
    // 超清状态
    private var superDefinitionConfig: SuperDefinitionConfig? = null
    /**
     * Hash of the config last loaded or refreshed; refreshSuperDefinitionConfig skips the update
     * when the stored JSON parses to an equal hash.
     */
    private var configHash = 0
    private var todayMessageJob: Job? = null
    private var unreadMessageJob: Job? = null
    /**
     * Preferences key of the current device's super-definition config; stays empty until
     * loadSuperDefinitionConfig runs, and refreshSuperDefinitionConfig reads whatever key is here.
     */
    private var configKey = ""
    private val batteryInfoLiveData = MutableLiveData<PreviewBatteryInfo>()
    private val lowPowerStatusLiveData = MutableLiveData<LowPowerStatus>()
    private val responseLiveData = MutableLiveData<String>()
    private val todayMessageCountLiveData = MutableLiveData<Int>()
    private val unreadMessageCountLiveData = MutableLiveData<Int>()
    private val microphoneResultLiveData = MutableLiveData<Boolean>()
    private val selectedChannelLiveData = MutableLiveData<Int>()

    /**
     * A window rejected by shouldStopChannel is stopped and gets no status update; any other
     * window is played by the base class and its status is refreshed afterwards.
     */
    override fun playWindow(windowId: Int) {
        if (shouldStopChannel(windowId)) {
            getPlayerManager().stop(intArrayOf(windowId))
            return
        }
        super.playWindow(windowId)
        updateWindowStatus(windowId)
    }

    override fun swapWindow(window1: Int, window2: Int) {
        super.swapWindow(window1, window2)

        // After the base swap, the window type entries are exchanged as well so each type follows
        // its stream; e.g. window 0 of type A and window 3 of type B become window 0 of type B and
        // window 3 of type A.
        val channel1Type = getWindowTypeMap()[window1]
        val channel2Type = getWindowTypeMap()[window2]
        getWindowTypeMap()[window1] = channel2Type
        getWindowTypeMap()[window2] = channel1Type
    }

    override fun getListType(): Int = if(isMultiPreview()){ getCurrentDevice().listType } else { super.getListType() }

    override fun getListTypeOfWindow(windowId: Int): Int {
        return if(isMultiPreview()){ getListTypeOfDevice(getDeviceId(windowId)) }
        else { super.getListTypeOfWindow(windowId) }
    }

    /**
     * In multi-preview, looks the ID up in the cached device list with TextUtils.equals and
     * returns -1 when no device matches.
     */
    override fun getListTypeOfDevice(deviceID: String): Int {
        return if(isMultiPreview()){ getDeviceList().find {
            TextUtils.equals(it.devID, deviceID) }?.listType ?: -1
        } else { super.getListTypeOfDevice(deviceID) }
    }

    override fun getPreferenceKey(): String {
        // The suffix keeps preview preferences apart from other screens built on the same base
        // class.
        return "${super.getPreferenceKey()}_preview"
    }

    /**
     * After the base setup, applies the preview buffer duration and preview type and loads the
     * saved window config, then destroys each of windows 0 to 63 whose position is negative,
     * releasing players that are not part of the layout.
     */
    override fun initPlayer() {
        super.initPlayer()
        getPlayerManager().previewBufferDuration = IPCPlayerManager.getPreviewBufferDuration()
        // 初始化播放器，设置窗口类型
        getPlayerManager().setPreviewType(0, false)
        getPlayerManager().loadPreviewWindowConfigFromDatabase()
        for (windowId in 0 until 64) {
            val isInUse = getWindowPosition(windowId) >= 0
            if (!isInUse) {
                getPlayerManager().destroy(intArrayOf(windowId))
            }
        }
    }

    override fun isPreview(): Boolean {
        return true
    }

    /**
     * Only a stored value that parses and whose hashCode differs from configHash replaces the held
     * config and notifies observers; a missing or unparseable value leaves the current config
     * alone. setValue is used, so this must be called on the main thread.
     */
    fun refreshSuperDefinitionConfig() {
        if (isSuperDefinitionSupported()) {
            val config = CommonHelper.fromJson<SuperDefinitionConfig>(
                SPUtils.getString(BaseApplication.getInstance(), configKey, ""),
                SuperDefinitionConfig::class.java
            )
            if (config != null) {
                val hashCode = config.hashCode()
                if (configHash != hashCode) {
                    superDefinitionConfig = config
                    configHash = hashCode
                    selectedChannelLiveData.value = getSelectedWindowIndex()
                }
            }
        }
    }

    fun getBatteryInfoLiveData(): LiveData<PreviewBatteryInfo> {
        return batteryInfoLiveData
    }

    fun getLowPowerStatusLiveData(): LiveData<LowPowerStatus> {
        return lowPowerStatusLiveData
    }

    fun getResponseLiveData(): LiveData<String> {
        return responseLiveData
    }

    fun getTodayMessageCountLiveData(): LiveData<Int> {
        return todayMessageCountLiveData
    }

    /**
     * Cancels the previous request so a stale count cannot overwrite a newer one, and captures the
     * current device before launching so the request targets the device selected at call time.
     */
    fun requestTodayMessageCount() {
        todayMessageJob?.cancel()
        val h = getCurrentDevice()
        todayMessageJob = viewModelScope.launch(Dispatchers.IO) {
            ServiceLocator.getMessageService().reqTodayMessageCount(
                this,
                h.cloudDeviceID,
                h.channelID
            ) { count: Int ->
                todayMessageCountLiveData.value = count
            }
        }
    }

    fun getUnreadMessageCountLiveData(): LiveData<Int> {
        return unreadMessageCountLiveData
    }

    /**
     * Same cancel-then-launch pattern as requestTodayMessageCount, except that no scope is passed
     * to the message service.
     */
    fun requestUnreadMessageCount() {
        unreadMessageJob?.cancel()
        val h = getCurrentDevice()
        unreadMessageJob = viewModelScope.launch(Dispatchers.IO) {
            ServiceLocator.getMessageService().reqUnreadMessageCount(
                h.cloudDeviceID,
                h.channelID
            ) { count: Int ->
                unreadMessageCountLiveData.value = count
            }
        }
    }

    /**
     * Clears the window cache, but configures windows only on a fresh start; after a restore from
     * saved state no layout is pushed and no headset receiver is registered. The pixel-format and
     * quality arrays are indexed in parallel with getDeviceIDs and getChannelIDs.
     */
    fun initPreviewWindows(savedInstanceState: Bundle?) {
        getWindowCache().clear()
        if (savedInstanceState == null) {

            val pixelFormats = IntArray(getDeviceIDs().size)
            val isHighQuality = BooleanArray(getDeviceIDs().size)
            for (index in getDeviceIDs().indices) {
                pixelFormats[index] = getPixelFormat(getDeviceIDs()[index], getChannelIDs()[index])
                isHighQuality[index] = isHighQualityStream(getDeviceIDs()[index], getChannelIDs()[index])
            }

            if(getPlayParams().isPlayHistory){
                // History playback keeps the player's existing windows: with 4 foreground windows
                // the title bar is hidden, with any other count it is shown.
                val showTitleBar = getPlayerManager().getForegroundWindowNum() != 4
                setShowTitleBar(showTitleBar)
                setForegroundWindowIndex(getPlayerManager().getForegroundWindowIndex())
            } else if(isMultiPreview()){
                // Multi-preview sends one list type per device, whereas the single-window branch
                // below passes a single list type for all of them.
                val listTypes = IntArray(getDeviceIDs().size)
                for (index in getDeviceIDs().indices) {
                    listTypes[index] = getListTypeOfDevice(getDeviceIDs()[index])
                }
                getPlayerManager().updateMultiWindowConfig(getDeviceIDs().size, listTypes, getDeviceIDs(), getChannelIDs(), singleMusicInfo(), pixelFormats, isHighQuality, 0, 0)
            } else {
                getPlayerManager().updateSingleWindowConfig(getDeviceIDs().size, getListType(), getDeviceIDs(), getChannelIDs(), singleMusicInfo(), pixelFormats, isHighQuality, supportedSpeakerState(), 64)
            }

            // The audio output state is read before the receiver is registered, so later plug
            // events start from the current state.
            setAudioOutputState(getAudioOutputState(BaseApplication.getInstance()))

            headsetPlugReceiver = HeadsetPlugReceiver()
            val intentFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
            // Registered on the application context, so it outlives the activity and must be
            // released through unregisterHeadsetReceiver.
            BaseApplication.getInstance().registerReceiver(headsetPlugReceiver, intentFilter)
        }
    }

    fun isMultiPreview(): Boolean {
        return pendingTagIndex() == HomeTab.MultiPreview
    }

    override fun needSpecialDisplayForWindow(windowId: Int): Boolean {
        val h = getDeviceOfWindow(windowId)
        return h.isDualStitching || isSpecialDevice(h)
    }

    fun getMicrophoneResultLiveData(): LiveData<Boolean> {
        return microphoneResultLiveData
    }

    fun isMeshCallAllowed(): Boolean {
        // Mesh calls need device support and list type 0; in that case the flag saved for the
        // selected window's device and channel is read, defaulting to true when it was never
        // saved.
        val allow: Boolean = if (getCurrentDevice().isSupportMeshCall
            && getCurrentDevice().listType == 0
        ) {
            val channelID: Int = getSelectedWindowIndex()
            val devID = getDeviceIdNumber(channelID)
            val fsdID = isMotorLoading(channelID)
            val key = String.format(
                "deviceID%d_channelID%d_mesh_call_record_status",
                devID,
                fsdID
            )
            SPUtils.getBoolean(
                BaseApplication.getInstance().applicationContext,
                key,
                true
            )
        } else {
            false
        }
        // A present SD card allows the call no matter what the checks above found.
        return if (getCurrentDevice().isSdCardPresent()) true else allow
    }

    open fun isSuperDefinitionSupported(): Boolean {
        return isSuperDefinitionAllowed() && getCurrentDevice().isSupportSuperDefinition
    }

    fun getSuperDefinitionConfig(): SuperDefinitionConfig? {
        return superDefinitionConfig
    }

    fun getDeviceList(): List<DeviceForList>{
        return deviceListLazy
    }

    fun isPlayBlocked(): Boolean {
        // Blocked only when the current device has access disabled and the selected window's
        // device and channel are also not allowed.
        return !getCurrentDevice().isAccessEnabled()
                && !isChannelAllowed(
            getDeviceId(getSelectedWindowIndex()),
            isMotorLoading(getSelectedWindowIndex())
        )
    }

    fun getSelectedChannelLiveData(): LiveData<Int> {
        return selectedChannelLiveData
    }

    fun loadLowPowerInfo(initLiveData: Boolean) {
        // With initLiveData, both streams are first reset to empty objects for the current device
        // so observers don't keep showing the previous device's data.
        if(initLiveData) {
            batteryInfoLiveData.postValue(
                PreviewBatteryInfo(
                    getCurrentDevice().devID
                )
            )
            lowPowerStatusLiveData.postValue(LowPowerStatus(getCurrentDevice().devID))
        }
        val h = getCurrentDevice()
        // Devices without low-power support stop after the reset; otherwise two independent IO
        // coroutines fetch battery info and low-power status, in no fixed order, and both use
        // postValue because they run off the main thread.
        if (!h.isSupportLowPower) return
        viewModelScope.launch(Dispatchers.IO) {
            ServiceLocator.getDeviceSettingService()
                .reqGetBatteryInfo(
                    viewModelScope,
                    h.devID,
                    h.channelID,
                    h.listType
                ) { value: PreviewBatteryInfo ->
                    batteryInfoLiveData.postValue(
                        value
                    )
                }
        }
        viewModelScope.launch(Dispatchers.IO) {
            val value: LowPowerStatus = ServiceLocator.getDeviceSettingService()
                .getLowPowerStatus(h.devID, h.channelID, h.listType)
            lowPowerStatusLiveData.postValue(value)
        }
    }

    fun requestDeviceResponse() {
        val h = getCurrentDevice()
        // Skipped for devices without Wi-Fi support or marked isOthers; the handler publishes res
        // whatever errorCode is.
        if (!h.isWifiSupported() || h.isOthers) {
            return
        }
        ServiceLocator.getFileListService().reqDeviceResponse(
            viewModelScope,
            h.devID,
            h.channelID,
            h.listType,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    responseLiveData.value = res
                }
            })
    }

    fun shouldStopChannel(windowId: Int): Boolean {
        val h = getDeviceInfoOfWindow(windowId)
        val result = ServiceLocator.getAccountService().getToken()
        // All four must hold: no account token (null or empty), the window's device sleeping, a
        // strict IPC device, and no multi-sensor support.
        return TextUtils.isEmpty(result) && h.isSleeping() && h.isStrictIPCDevice && !h.isSupportMultiSensor
    }

    fun loadSuperDefinitionConfig(clearCache: Boolean) {
        superDefinitionConfig = if (isSuperDefinitionSupported()) {
            // Only list type 0 puts the account ID in the key; other list types use an empty
            // account part.
            val configValue = if (getListType() == 0) ServiceLocator.getAccountService().getAccountId() else ""
            val key = String.format(
                KEY_SUPER_DEFINITION_CONFIG_FORMAT,
                configValue,
                getCurrentDevice().devID,
                getCurrentDevice().channelID
            )
            // Reloads when the cache is to be cleared, the key changed because the device, channel
            // or account changed, or no config is held; otherwise the current object is kept.
            if (clearCache
                || !TextUtils.equals(key, configKey)
                || superDefinitionConfig == null
            ) {
                configKey = key
                //超清
                CommonHelper.fromJson<SuperDefinitionConfig>(
                    SPUtils.getString(BaseApplication.getInstance(), configKey, ""),
                    SuperDefinitionConfig::class.java
                )?.also {
                    configHash = it.hashCode()
                } ?: run {
                    // Missing or unparseable JSON falls back to a default config, so after this
                    // call the config is non-null whenever super definition is supported and null
                    // otherwise.
                    SuperDefinitionConfig().also {
                        configHash = it.hashCode()
                    }
                }
            } else {
                superDefinitionConfig
            }
        } else {
            null
        }
        // Uses postValue, so the method may be called from background threads.
        superDefinitionConfig?.let {
            selectedChannelLiveData.postValue(getSelectedWindowIndex())
        }
    }

    override fun isSuperDefinitionEnabled(): Boolean {
        return if (!isSuperDefinitionSupported()) { false } else {
            // Besides support, needs a config with enabled set and a current device that is not
            // isCorridorVertical.
            superDefinitionConfig?.enabled == true
                && !getCurrentDevice().isCorridorVertical
        }
    }

    fun unregisterHeadsetReceiver() {
        // Unregistering a receiver that was never registered, for example after a restore from
        // saved state, or one already unregistered throws IllegalArgumentException, which is
        // caught and logged.
        try {
            BaseApplication.getInstance().unregisterReceiver(headsetPlugReceiver)
        } catch (exception: IllegalArgumentException) {
            TPLog.e(
                PreviewActivity.TAG,
                "onDestroy:: headsetPlugReceiver is unregister!"
            )
        }
    }

    fun updateSelectedArea(area: Float?, location: Pair<Float, Float>?) {
        // Changes the held config in place without saving it; a null argument leaves its field
        // unchanged, and nothing changes unless super definition is enabled.
        if (isSuperDefinitionEnabled()) {
            superDefinitionConfig?.also {
                area?.also { area ->
                    it.selectedAreaRatio = area
                }
                location?.also { location ->
                    it.selectedAreaLocation = location
                }
            }
        }
    }

    override fun isRequireFullChannel(): Boolean {
        return isSuperDefinitionEnabled()
    }

    override fun needSpecialDisplay(): Boolean {
        return getCurrentDevice().isDualStitching
                || isSuperDefinitionEnabled()
                || isSpecialCurrentDevice()
    }

    /**
     * Shows loading, then activates the card by ICCID for the current device's cloud ID and alias;
     * errorCode 0 posts true, any other code posts false and ends loading with a toast built from
     * the code.
     */
    fun activateFlowCard(cardInfoBean: FlowCardInfoBean) {
        updateLoadingState("")
        ServiceLocator.getServiceService()
            .reqActivateFlowCard(
                viewModelScope,
                cardInfoBean.iccID,
                getCurrentDevice().cloudDeviceID,
                getCurrentDevice().deviceAlias
            ) { errorCode: Int ->
                if (errorCode == 0) {
                    microphoneResultLiveData.value = true
                    updateLoadingState(isFinished = true)
                } else {
                    microphoneResultLiveData.value = false
                    updateLoadingState(
                        isFinished = true,
                        toastMessage = TPNetworkContext.getErrorMessage(
                            errorCode,
                            4
                        )
                    )
                }
            }
    }

    /**
     * Inner class so it can reach the player manager, selected window and current device.
     * Broadcasts without a "state" extra are ignored, and so are state values other than 0 or 1.
     */
    inner class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            if (!intent.hasExtra("state")) return
            if (intent.getIntExtra("state", 0) == 0) {
                // headset was unplugged
                getPlayerManager().doMicrophoneOperation(
                    getSelectedWindowIndex(),
                    6,
                    getCurrentDevice().getPresetCount(),
                    0,
                    -1
                )
            } else if (intent.getIntExtra("state", 0) == 1) {
                // headset was plugged
                getPlayerManager().doMicrophoneOperation(
                    getSelectedWindowIndex(),
                    5,
                    getCurrentDevice().getPresetCount(),
                    0,
                    -1
                )
            }
        }
    }
}
