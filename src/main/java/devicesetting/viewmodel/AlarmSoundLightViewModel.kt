/*
 * Backs a settings screen that shows and changes the sound, light and rbLight alarm switches for
 * one detection type on a device channel. Switch state is read from SettingManagerContext's
 * detection map under cacheKey and published through three LiveData fields. Capability flags and
 * the label resource come from the channel's linkage capability via refreshSupportFlags. Writes go
 * through DeviceSettingHelper or FaceCaptureSettings with a DevCallback built by
 * createResponseCallback, which on success updates the shared map and the matching LiveData.
 * setAlarmType must run before anything reads cacheKey, because the key is fixed on first use.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.StatusListener
import app.devicesetting.DevCallback
import app.devicesetting.FaceCaptureSettings
import app.devicesetting.SettingAudioManagerImp
import app.devicesetting.DeviceSettingHelper
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AlarmSoundLightViewModel : SettingBaseViewModel() {
    companion object {
        private val TAG = AlarmSoundLightViewModel::class.java.simpleName
    }

    //创建一个延迟初始化的只读变量，存放DeviceForSetting
    private val deviceForSetting: DeviceForSetting by lazy {
        getDeviceSetting()
    }

    /**
     * Set to true only after fetchVoiceInfo in AlarmUpdateCallback finishes with error code 0; it
     * is never set to false here.
     */
    private val settingSavedData = MutableLiveData<Boolean>()

    /**
     * Detection type code chosen in refreshSupportFlags; 101 is special-cased in toggleAlarm,
     * isSoundAlarmToggleVisible and refreshSupportFlags, and the default 0 selects the md branch
     * there.
     */
    private var alarmType = 0

    /**
     * Built once, on first access, from the alarmType, channelIndex and streamIndex current at
     * that moment. A later setAlarmType does not change it, so getDetectionNotifyItem,
     * getSoundAlarmInfo and saveDetectionSwitches keep using the first key.
     */
    private val cacheKey by lazy {
        DeviceSettingHelper.getDetectionKey(
            deviceForSetting.getDevID(),
            channelIndex,
            streamIndex,
            alarmType)
    }

    /**
     * Also resolved once from channelIndex; when it is null, both separateAudioSupport and
     * userDefAudioSupport become false.
     */
    private val audioCapability: AlarmAudioTypeCapabilityBean? by lazy {
        SettingManagerContext.getAlarmAudioTypeCapability(channelIndex)
    }

    private val soundEnabledData = MutableLiveData<Boolean>()
    private val lightEnabledData = MutableLiveData<Boolean>()
    private val rbLightEnabledData = MutableLiveData<Boolean>()

    /**
     * All three stay false until refreshSupportFlags finds a linkage capability for a handled
     * alarm type.
     */
    private var supportSoundAlarm: Boolean = false
    private var supportLightAlarm: Boolean = false
    private var supportRbLightAlarm: Boolean = false

    private var useDefaultLabel = false

    /**
     * Null when no label applies: no linkage capability, type 101, or an unhandled type.
     */
    private var alarmTypeLabelRes: Int? = null

    /**
     * NVR devices always count as enabled. Otherwise a missing AlarmInfoBean gives false. With
     * separate alarms, a channel counts only if the device supports it and it is on; for example,
     * sound supported but off plus light supported and on gives true. Without separate alarms, the
     * single enabled flag decides.
     */
    fun isAnyAlarmEnabled(): Boolean{
        if (deviceForSetting.isNVR()){
            return true
        }
        val alarm = getAlarmInfo()?: return false
        return if (deviceForSetting.isSupportSeparateAlarm) (deviceForSetting.isSupportSeparateSoundAlarm && alarm.soundAlarmEnabled) || (deviceForSetting.isSupportSeparateLightAlarm && alarm.lightAlarmEnabled) || (deviceForSetting.isSupportSeparateRBLightAlarm && alarm.rbLightAlarmEnabled) else alarm.enabled
    }

    fun getLightEnabledData(): LiveData<Boolean>{
        return lightEnabledData
    }

    fun isLightEnabled(): Boolean{
        return lightEnabledData.value == true
    }

    fun getRbLightEnabledData(): LiveData<Boolean>{
        return rbLightEnabledData
    }

    fun isRbLightEnabled(): Boolean{
        return rbLightEnabledData.value == true
    }

    /**
     * Tries the user-defined audio list first, matched by audio ID; then the SettingUtil name for
     * that type; then the generic custom-ringtone string if that name is empty.
     */
    fun getCustomAudioName(): String{
        var name = SettingAudioManagerImp.getUserDefineAudioList()?.find { it.audioID == getSoundAlarmType() }?.audioName
        if (name == null) {
            name = SettingUtil.getAudioAlarmName(
                getSoundAlarmType(),
                channelIndex
            )
            if (name.isEmpty()) {
                name = BaseApplication.instance.getString(StringRes.setting_ringtone_custom)
            }
        }
        return name
    }

    fun getSoundEnabledData(): LiveData<Boolean>{
        return soundEnabledData
    }

    fun isSoundEnabled(): Boolean{
        return soundEnabledData.value == true
    }

    /**
     * Returns 0 when no SoundAlarmInfoBean is stored under cacheKey.
     */
    fun getSoundAlarmType(): Int{
        return getSoundAlarmInfo()?.soundAlarmType ?: 0
    }

    fun getSoundAlarmInfo(): SoundAlarmInfoBean?{
        return SettingManagerContext.getSoundAlarmInfoMap()?.get(cacheKey)
    }

    fun isSupportLightAlarm(): Boolean{
        return supportLightAlarm
    }

    fun isSupportRbLightAlarm(): Boolean{
        return supportRbLightAlarm
    }

    fun isSupportSoundAlarm(): Boolean{
        return supportSoundAlarm
    }

    /**
     * Gives an empty string while alarmTypeLabelRes is null. Otherwise it uses the per-type
     * resource when useDefaultLabel is true, and detection_label_default when it is false.
     */
    fun getAlarmTypeLabel(): String{
        return alarmTypeLabelRes?.let {
            BaseApplication.instance.getString(if (useDefaultLabel) it else StringRes.detection_label_default)
        } ?: ""
    }

    /**
     * A missing notify item turns all three switches off. The item is looked up once per switch.
     * When user-defined audio is supported, a voice-info fetch with loading shown is also started;
     * its success path calls refreshSupportFlags again.
     */
    fun refreshSwitches(){
        soundEnabledData.value = getDetectionNotifyItem()?.soundAlarmEnabled == true
        lightEnabledData.value = getDetectionNotifyItem()?.lightAlarmEnabled == true
        rbLightEnabledData.value = getDetectionNotifyItem()?.rbLightAlarmEnabled == true
        if(isUserDefAudioSupported()){
            updateSoundAlarmEnabled(true)
        }
        refreshSupportFlags()
    }

    fun getSettingSavedData(): LiveData<Boolean>{
        return settingSavedData
    }

    /**
     * Shown only when sound is supported and currently on, and either personalized audio is
     * supported or the type is 101.
     */
    fun isSoundAlarmToggleVisible(): Boolean{
        return (isPersonalizedAudioSupported() || alarmType == 101 ) && supportSoundAlarm && isSoundEnabled()
    }

    private val separateAudioSupport by lazy {
        audioCapability?.IsSupportEventSeparateAudioAlarm() ?: false
    }

    fun isSeparateAudioSupported(): Boolean{
        return separateAudioSupport
    }

    fun isPersonalizedAudioSupported(): Boolean{
        return isSeparateAudioSupported() && deviceForSetting.isSupportPersonalizedAudio
    }

    private val userDefAudioSupport by lazy {
        audioCapability?.IsSupportUserDefAudioAlarm() ?: false
    }

    fun isUserDefAudioSupported(): Boolean{
        return userDefAudioSupport
    }

    /**
     * The enabled argument becomes AlarmUpdateCallback's showLoading flag; it does not set any
     * alarm state itself.
     */
    fun updateSoundAlarmEnabled(enabled: Boolean){
        SettingAudioManagerImp.fetchVoiceInfo(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            AlarmUpdateCallback(enabled, this)
        )
    }

    /**
     * Holds the view model directly so it can reach its private settingSavedData.
     */
    class AlarmUpdateCallback(
        private var showLoading: Boolean,
        private val t: AlarmSoundLightViewModel,
    ): StatusListener{
        /**
         * The loading path clears the loading state; otherwise setEnabled(false) runs. Either way
         * the error code then decides between refreshing the flags and reporting an error message.
         */
        override fun onFinish(errorCode: Int) {
            if(showLoading) {
                t.updateBaseUIState(null, true, null)
            } else {
                t.setEnabled(false)
            }
            if(errorCode == 0) {
                t.refreshSupportFlags()
                t.settingSavedData.value = true
            } else {
                t.updateBaseUIState(null,false,TPNetworkContext.getErrorMessage(errorCode))
            }
        }

        /**
         * Loading UI is shown only for callers that asked for it.
         */
        override fun onLoading() {
            if(showLoading) {
                t.updateBaseUIState("",false,null)
            }
        }
    }

    /**
     * Devices with separate alarms get all three channels set in one request. Others get one flag
     * through the async request. Local flags change only after a successful response.
     */
    fun enableAllAlarms(){
        if (deviceForSetting.isSupportSeparateAlarm){
            DeviceSettingHelper.devReqSetDetectionFlag(
                viewModelScope,
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                true,
                true,
                true,
                createResponseCallback {
                    // Nothing is updated if getAlarmInfo returns null.
                    getAlarmInfo()?.let {
                        it.soundAlarmEnabled = true
                        it.lightAlarmEnabled = true
                        it.rbLightAlarmEnabled = true
                    }
                })
        }else{
            DeviceSettingHelper.devReqSetDetectionFlagAsync(
                viewModelScope,
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                true,
                createResponseCallback {
                    getAlarmInfo()?.let {
                        it.enabled = true
                    }
                })
        }
    }

    /**
     * Takes the current LiveData values and flips only the one chosen by switchIndex (0 sound, 1
     * light, 2 rbLight). Any other index flips nothing, but a request is still sent.
     */
    fun toggleAlarm(switchIndex: Int){
        var isSoundEnabled = isSoundEnabled()
        var isLightEnabled = isLightEnabled()
        var isRbLightEnabled = isRbLightEnabled()
        when (switchIndex) {
            0 -> {
                isSoundEnabled = !isSoundEnabled
            }
            1 -> {
                isLightEnabled = !isLightEnabled
            }
            2 -> {
                isRbLightEnabled = !isRbLightEnabled
            }
        }
        // Runs only on a successful response, so a failed request leaves the map and the LiveData
        // as they were. For example, with sound false and index 0, the map gets sound true and
        // only soundEnabledData changes.
        val callback = createResponseCallback {
            saveDetectionSwitches(isSoundEnabled, isLightEnabled, isRbLightEnabled)
            refreshSupportFlags()
            when (switchIndex) {
                0 -> {
                    soundEnabledData.value = isSoundEnabled
                }
                1 -> {
                    lightEnabledData.value = isLightEnabled
                }
                2 -> {
                    rbLightEnabledData.value = isRbLightEnabled
                }
            }
        }
        // Type 101 sends only the toggled value, with null for the others. Index 2 therefore sends
        // null for both sound and light, since this call takes no rbLight argument.
        if (alarmType == 101){
            FaceCaptureSettings.setStrangerAlarm(
                viewModelScope,
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex, null, null,
                if (switchIndex == 0) isSoundEnabled else null,
                if (switchIndex == 1) isLightEnabled else null,
                callback
            )
        }else{
            // Other types send all three values, the untouched two unchanged.
            DeviceSettingHelper.setDetectionAlarmMode(
                viewModelScope,
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                alarmType,
                isSoundEnabled,
                isLightEnabled,
                isRbLightEnabled,
                callback
            )
        }
    }

    fun getDetectionNotifyItem(): DetectionNotifyListBean?{
        return SettingManagerContext.getDetectionNotifyMap()?.get(cacheKey)
    }

    fun getAlarmInfo(): AlarmInfoBean?{
        return SettingManagerContext.getAlarmInfo(channelIndex)
    }

    fun getAlarmType(): Int{
        return alarmType
    }

    fun setAlarmType(type: Int){
        alarmType = type
    }

    fun setUseDefaultLabel(value: Boolean){
        useDefaultLabel = value
    }

    /**
     * block is called only when response.error is 0. Before checking the error, the loading state
     * set by onLoading is cleared.
     */
    fun createResponseCallback(block: (DevResponse) -> Unit): DevCallback{
        return object : DevCallback {
            override fun onResponse(response: DevResponse) {
                updateBaseUIState(null, true, null)
                if (response.error != 0) {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                } else {
                    block(response)
                }
            }

            override fun onLoading() {
                updateBaseUIState("", false, null)
            }
        }
    }

    /**
     * Updates the existing notify item if there is one. Otherwise it stores a new item under
     * cacheKey. If the map itself is null, nothing is saved.
     */
    fun saveDetectionSwitches(isSoundEnabled: Boolean, isLightEnabled: Boolean, isRbLightEnabled: Boolean){
        getDetectionNotifyItem()?.let {
            it.soundAlarmEnabled = isSoundEnabled
            it.lightAlarmEnabled = isLightEnabled
            it.rbLightAlarmEnabled = isRbLightEnabled
        } ?: SettingManagerContext.getDetectionNotifyMap()
                ?.put(cacheKey, DetectionNotifyListBean(false,isSoundEnabled, isLightEnabled, false, false, isRbLightEnabled))
    }

    /**
     * The label is cleared first, so a missing capability or unhandled type leaves it null. In
     * that case the earlier support flags are kept as they were.
     */
    fun refreshSupportFlags(){
        alarmTypeLabelRes = null
        val linkageCapability: LinkageCapabilityBean? = SettingManagerContext.getLinkageCapability(channelIndex)
        if(linkageCapability == null) {
            return
        }
        // Types 0 to 4 set all three flags. From type 5 onward, supportRbLightAlarm is not
        // assigned and keeps its previous value. Type 101 enables sound and light without a label.
        // Unlisted types, such as 21, change nothing.
        when (alarmType) {
            0 -> {
                alarmTypeLabelRes = StringRes.detection_label_md
                supportSoundAlarm = linkageCapability.isSupportMdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportMdLightAlarm
                supportRbLightAlarm = linkageCapability.isSupportMdRBLightAlarm
            }
            1 -> {
                alarmTypeLabelRes = StringRes.detection_label_od
                supportSoundAlarm = linkageCapability.isSupportOdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportOdLightAlarm
                supportRbLightAlarm = linkageCapability.isSupportOdRBLightAlarm
            }
            2 -> {
                alarmTypeLabelRes = StringRes.detection_label_id
                supportSoundAlarm = linkageCapability.isSupportIdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportIdLightAlarm
                supportRbLightAlarm = linkageCapability.isSupportIdRBLightAlarm
            }
            3 -> {
                alarmTypeLabelRes = StringRes.detection_label_ppd
                supportSoundAlarm = linkageCapability.isSupportPpdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportPpdLightAlarm
                supportRbLightAlarm = linkageCapability.isSupportPpdRBLightAlarm
            }
            4 -> {
                alarmTypeLabelRes = StringRes.detection_label_lcd
                supportSoundAlarm = linkageCapability.isSupportLcdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportLcdLightAlarm
                supportRbLightAlarm = linkageCapability.isSupportLcdRBLightAlarm
            }
            5 -> {
                alarmTypeLabelRes = StringRes.detection_label_er
                supportSoundAlarm = linkageCapability.isSupportErSoundAlarm
                supportLightAlarm = linkageCapability.isSupportErLightAlarm
            }
            6 -> {
                alarmTypeLabelRes = StringRes.detection_label_lr
                supportSoundAlarm = linkageCapability.isSupportLrSoundAlarm
                supportLightAlarm = linkageCapability.isSupportLrLightAlarm
            }
            7 -> {
                alarmTypeLabelRes = StringRes.detection_label_wd
                supportSoundAlarm = linkageCapability.isSupportWdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportWdLightAlarm
            }
            8 -> {
                alarmTypeLabelRes = StringRes.detection_label_pg
                supportSoundAlarm = linkageCapability.isSupportPgSoundAlarm
                supportLightAlarm = linkageCapability.isSupportPgLightAlarm
            }
            101 -> {
                supportSoundAlarm = true
                supportLightAlarm = true
            }
            9 -> {
                alarmTypeLabelRes = StringRes.detection_label_fm
                supportSoundAlarm = linkageCapability.isSupportFmSoundAlarm
                supportLightAlarm = linkageCapability.isSupportFmLightAlarm
            }
            10 -> {
                alarmTypeLabelRes = StringRes.detection_label_pd
                supportSoundAlarm = linkageCapability.isSupportPdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportPdLightAlarm
            }
            11 -> {
                alarmTypeLabelRes = StringRes.detection_label_tl
                supportSoundAlarm = linkageCapability.isSupportTlSoundAlarm
                supportLightAlarm = linkageCapability.isSupportTlLightAlarm
            }
            12 -> {
                alarmTypeLabelRes = StringRes.detection_label_tt
                supportSoundAlarm = linkageCapability.isSupportTtSoundAlarm
                supportLightAlarm = linkageCapability.isSupportTtLightAlarm
            }
            13 -> {
                alarmTypeLabelRes = StringRes.detection_label_tlt
                supportSoundAlarm = linkageCapability.isSupportTltSoundAlarm
                supportLightAlarm = linkageCapability.isSupportTltLightAlarm
            }
            14 -> {
                alarmTypeLabelRes = StringRes.detection_label_wfd
                supportSoundAlarm = linkageCapability.isSupportWfdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportWfdLightAlarm
            }
            15 -> {
                alarmTypeLabelRes = StringRes.detection_label_sc
                supportSoundAlarm = linkageCapability.isSupportScSoundAlarm
                supportLightAlarm = linkageCapability.isSupportScLightAlarm
            }
            16 -> {
                alarmTypeLabelRes = StringRes.detection_label_ae
                supportSoundAlarm = linkageCapability.isSupportAeSoundAlarm
                supportLightAlarm = linkageCapability.isSupportAeLightAlarm
            }
            17 -> {
                alarmTypeLabelRes = StringRes.detection_label_fd
                supportSoundAlarm = linkageCapability.isSupportFdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportFdLightAlarm
            }
            18 -> {
                alarmTypeLabelRes = StringRes.detection_label_cd
                supportSoundAlarm = linkageCapability.isSupportCdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportCdLightAlarm
            }
            19 -> {
                alarmTypeLabelRes = StringRes.detection_label_cry_det
                supportSoundAlarm = linkageCapability.isSupportCryDetSoundAlarm
                supportLightAlarm = linkageCapability.isSupportCryDetLightAlarm
            }
            20 -> {
                alarmTypeLabelRes = StringRes.detection_label_pir_det
                supportSoundAlarm = linkageCapability.isSupportPirDetSoundAlarm
                supportLightAlarm = linkageCapability.isSupportPirDetLightAlarm
            }
            24 -> {
                alarmTypeLabelRes = StringRes.detection_label_ed
                supportSoundAlarm = linkageCapability.isSupportEdSoundAlarm
                supportLightAlarm = linkageCapability.isSupportEdLightAlarm
            }
            25 -> {
                alarmTypeLabelRes = StringRes.detection_label_fod
                supportSoundAlarm = linkageCapability.isSupportFodSoundAlarm
                supportLightAlarm = linkageCapability.isSupportFodLightAlarm
            }
            32 -> {
                alarmTypeLabelRes = StringRes.detection_label_fr
                supportSoundAlarm = linkageCapability.isSupportFrSoundAlarm
                supportLightAlarm = linkageCapability.isSupportFrLightAlarm
            }
            else -> {

            }
        }
    }
}
