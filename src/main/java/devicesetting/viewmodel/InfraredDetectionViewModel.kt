/*
 * Backs an infrared (PIR) detection settings screen. It mirrors a shared InfraredDetectionBean
 * from SettingManagerContext into data-bound fields and pushes edits back to the device through
 * DeviceSettingHelper. Each edit works on a copy of the shared bean, changes one setting, and
 * sends the whole copy. On success, a callback refreshes the fields, updates the online status and
 * posts a true result. Every request carries a tag from the companion object so that onCleared can
 * cancel pending work, and label/value lists for record duration and interval are kept
 * index-aligned so that a picked label can be mapped back to its number.
 */
package devicesetting.viewmodel

import callbacks.RequestExecutor
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.LoadingStateHelper
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.DoorbellSettingManager
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.isDryDoorbellSleeping
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class InfraredDetectionViewModel : SettingBaseViewModel() {

    // Observable fields for Databinding
    val pirDetectionEnabled = ObservableField<Boolean>(false)
    val peopleEnabled = ObservableField<Boolean>(false)
    val msgPushEnabled = ObservableField<Boolean>(false)
    val sensitivityStr = ObservableField<String>(appContext.getString(StringRes.infrared_detection_sensitivity_default))
    /**
     * Starts at 30, the top of getStayDurationRange, until refreshFromBean loads the device value.
     */
    val stayDuration = ObservableField<Int>(30)
    val recordDurationStr = ObservableField<String>(appContext.getString(StringRes.one_shot_record_intact))
    /**
     * Starts at 0, the first entry of getIntervalValues.
     */
    val interval = ObservableField<Int>(0)
    val msgPushPlan = ObservableField<String>("")

    // LiveData for commands/results
    private val recordDurationResult = MutableLiveData<Boolean>(false)
    private val pirResult = MutableLiveData<Boolean>(false)
    private val msgPushResult = MutableLiveData<Boolean>(false)
    private val onlineStatus = MutableLiveData<Boolean>(false)

    /**
     * Cancels the pending infrared detection requests.
     */
    override fun onCleared() {
        // The cancelled tags are the same strings passed as the last argument to
        // DeviceSettingHelper, so any response that is still pending for them will not call back
        // into a cleared view model.
        RequestExecutor.cancelRequests(
                arrayListOf(
                        GET_CONFIG_METHOD,
                        SET_CONFIG_METHOD,
                        SET_PLAN_METHOD,
                        SET_ENABLED_METHOD,
                        SET_LED_METHOD
                )
        )
        super.onCleared()
    }

    /**
     * Sends the inverse of the current push switch; a null field counts as off, so null sends
     * true.
     */
    fun toggleMsgPush() {
        msgPushResult.postValue(false)
        DeviceSettingHelper.setSmartNotifyState(
                viewModelScope,
                getDeviceSetting().getCloudDeviceID(),
                !(msgPushEnabled.get() == true),
                20,
                streamIndex,
                channelIndex,
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        LoadingStateHelper.setLoadingStatus(this@InfraredDetectionViewModel, dismissLoading = true)
                        // Error 0 means success; any other code shows a toast built from
                        // TPNetworkContext.getErrorMessage and leaves every field untouched.
                        if (response.error == 0) {
                            // The shared bean must be written before the field flips, because both
                            // read the field's old value to get the new one; if the order were
                            // swapped, the bean would receive the stale value.
                            SettingManagerContext.getInfraredDetectionBean()?.msgPushEnabled =
                                    msgPushEnabled.get() != true
                            msgPushEnabled.set(msgPushEnabled.get() != true)
                            msgPushResult.postValue(true)
                            updateOnlineStatus(response.data)
                        } else {
                            LoadingStateHelper.setLoadingStatus(
                                    this@InfraredDetectionViewModel,
                                    toastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        LoadingStateHelper.setLoadingStatus(this@InfraredDetectionViewModel, "")
                    }
                }
        )
    }

    fun togglePirDetection() {
        pirResult.postValue(false)
        // The copy carries the inverted flag to the device, while the shared bean keeps the old
        // value.
        val bean = copyDetectionBean()
        // The setting is captured once so that the success callback builds the detection key from
        // the same device ID.
        val setting = getDeviceSetting()
        bean.pirDetectionEnabled = pirDetectionEnabled.get() != true
        DeviceSettingHelper.setInfraredDetection(
                getDeviceSetting().getCloudDeviceID(),
                channelIndex,
                streamIndex,
                bean,
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        LoadingStateHelper.setLoadingStatus(this@InfraredDetectionViewModel, dismissLoading = true)
                        if (response.error == 0) {
                            // The field is flipped only after the device confirms. The
                            // smart-detection map entry for this channel and stream is then synced
                            // to the flag that was sent; a missing map or entry is skipped.
                            pirDetectionEnabled.set(pirDetectionEnabled.get() != true)
                            pirResult.postValue(true)
                            updateOnlineStatus(response.data)
                            SettingManagerContext.getSmartDetectionMap()?.get(
                                    DeviceSettingHelper.getDetectionKey(
                                            setting.getDevID(),
                                            channelIndex,
                                            streamIndex,
                                            20
                                    )
                            )?.enabled = bean.pirDetectionEnabled
                        } else {
                            LoadingStateHelper.setLoadingStatus(
                                    this@InfraredDetectionViewModel,
                                    toastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        LoadingStateHelper.setLoadingStatus(this@InfraredDetectionViewModel, "")
                    }
                },
                SET_ENABLED_METHOD
        )
    }

    /**
     * With showLoading false, the callback toggles setEnabled instead of the loading dialog, so a
     * background refresh can run without one.
     */
    fun fetchRecordPlan(showLoading: Boolean) {
        recordDurationResult.postValue(false)
        DeviceSettingHelper.loadSchedules(
                getDeviceSetting().getCloudDeviceID(),
                channelIndex,
                streamIndex,
                RecordPlanCallback(showLoading,this),
                GET_CONFIG_METHOD
        )
    }

    /**
     * Uses the explicit vm reference for every access rather than the implicit outer instance.
     */
    inner class RecordPlanCallback(
            private val showLoading: Boolean,
            private val vm: InfraredDetectionViewModel
    ) : DevCallback {
        override fun onResponse(response: DevResponse) {
            if (showLoading) {
                LoadingStateHelper.setLoadingStatus(vm, dismissLoading = true)
            } else {
                // In quiet mode, setEnabled(true) is called in onLoading and reverted with false
                // here, which pairs the two calls around the request.
                vm.setEnabled(false)
            }
            if (response.error == 0) {
                // On success, the plan text is stored on the shared bean before refreshFromBean,
                // so the msgPushPlan field picks it up in the same pass.
                SettingManagerContext.getInfraredDetectionBean()?.msgPushPlan = vm.buildPlanText()
                vm.refreshFromBean()
                vm.recordDurationResult.postValue(true)
            } else {
                LoadingStateHelper.setLoadingStatus(
                        vm,
                        toastMsg = TPNetworkContext.getErrorMessage(response.error)
                )
            }
        }

        override fun onLoading() {
            if (showLoading) {
                LoadingStateHelper.setLoadingStatus(vm, "")
            } else {
                vm.setEnabled(true)
            }
        }
    }

    /**
     * Sends the full bean given by the caller under SET_CONFIG_METHOD. The set* helpers below each
     * pass a copy with a single change.
     */
    fun saveDetection(bean: InfraredDetectionBean) {
        val setting = getDeviceSetting()
        DeviceSettingHelper.setInfraredDetection(
                setting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                bean,
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        LoadingStateHelper.setLoadingStatus(this@InfraredDetectionViewModel, dismissLoading = true)
                        if (response.error == 0) {
                            updateOnlineStatus(response.data)
                            // Fields are reloaded from the shared bean through copyDetectionBean,
                            // not from the bean that was sent.
                            refreshFromBean()
                            SettingManagerContext.getSmartDetectionMap()?.get(
                                    DeviceSettingHelper.getDetectionKey(
                                            setting.getDevID(),
                                            channelIndex,
                                            streamIndex,
                                            20
                                    )
                            )?.enabled = bean.pirDetectionEnabled
                        } else {
                            LoadingStateHelper.setLoadingStatus(
                                    this@InfraredDetectionViewModel,
                                    toastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        LoadingStateHelper.setLoadingStatus(this@InfraredDetectionViewModel, "")
                    }
                },
                SET_CONFIG_METHOD
        )
    }

    /**
     * Copies every field from the shared bean, or from a default bean when none is stored.
     */
    fun refreshFromBean() {
        val bean = copyDetectionBean()
        pirDetectionEnabled.set(
                if (!isSupportPirDetEnabled()) {
                    true
                } else {
                    bean.pirDetectionEnabled
                }
        )
        msgPushEnabled.set(bean.msgPushEnabled)
        // This must follow the pirDetectionEnabled update above, because getSensitivityText reads
        // that field.
        sensitivityStr.set(getSensitivityText(bean.sensitivityValue))
        stayDuration.set(bean.stayDuration)
        recordDurationStr.set(getRecordDurationText(bean.recordTime))
        interval.set(bean.interval)
        // A null plan leaves the previous text in place instead of clearing it.
        bean.msgPushPlan?.let { msgPushPlan.set(it) }
        peopleEnabled.set(bean.peopleEnabled)
    }

    fun setPirDetection(enabled: Boolean, sensitivity: Int? = null) {
        val bean = copyDetectionBean()
        bean.pirDetectionEnabled = enabled
        // A null sensitivity keeps the value already in the copied bean.
        if (sensitivity != null) {
            bean.sensitivityValue = sensitivity
        }
        saveDetection(bean)
    }

    fun setPeopleEnabled(enabled: Boolean) {
        val bean = copyDetectionBean()
        bean.peopleEnabled = enabled
        saveDetection(bean)
    }

    fun setStayDuration(duration: Int) {
        val bean = copyDetectionBean()
        bean.stayDuration = duration
        saveDetection(bean)
    }

    fun setRecordDuration(recordDurationStr: String) {
        // Maps the chosen label to its value by position. For example, with items [A, B] and
        // values [10, 20], the label B has index 1 and gives 20. A label that is not in the list
        // gives -1.
        val index = getRecordDurationItems().indexOf(recordDurationStr)
        val bean = copyDetectionBean()
        bean.recordTime = if (index < 0 || index >= getRecordDurationValues().size) -1 else getRecordDurationValues()[index]
        saveDetection(bean)
    }

    fun setInterval(value: Int) {
        val bean = copyDetectionBean()
        bean.interval = value
        saveDetection(bean)
    }

    fun refreshSensitivity() {
        val bean = copyDetectionBean()
        sensitivityStr.set(getSensitivityText(bean.sensitivityValue))
    }

    fun getSensitivityText(value: Int): String {
        val infraredDetectionCapability = SettingManagerContext.getInfraredCapability()
        // Uses == false, so a null field falls through to the capability branches instead of
        // showing the closed text.
        return if (isSupportMsgNotifySwitch() && pirDetectionEnabled.get() == false) {
            appContext.getString(StringRes.pir_detection_closed)
        } else if (infraredDetectionCapability != null) {
            // The capability's own text is used when it has one for this value; otherwise the
            // close-distance string is the fallback.
            infraredDetectionCapability.getSensitivityStr(value) ?: appContext.getString(StringRes.detect_distance_close)
        } else {
            appContext.getString(StringRes.detect_distance_close)
        }
    }

    fun copyDetectionBean(): InfraredDetectionBean {
        // Edits made on the returned copy do not change the stored bean. When no bean is stored, a
        // fresh default bean is returned.
        return SettingManagerContext.getInfraredDetectionBean()?.copy() ?: InfraredDetectionBean()
    }

    fun saveMsgPushPlan() {
        // With no shared bean, both statements do nothing and the field keeps its old text.
        SettingManagerContext.getInfraredDetectionBean()?.msgPushPlan = buildPlanText()
        SettingManagerContext.getInfraredDetectionBean()?.msgPushPlan?.let { msgPushPlan.set(it) }
    }

    fun setOnlineStatus(online: Boolean) {
        onlineStatus.postValue(online)
    }

    fun updateOnlineStatus(json: String) {
        val setting = getDeviceSetting()
        val successBean = TPGson.fromJson(json, SuccessResponseBean::class.java)
        // A response that fails to parse, or that lacks result or online, is treated as online.
        val online = successBean?.result?.online ?: true
        // Posts whatever isDryDoorbellSleeping returns for the online flag, shadow support and
        // device subtype, rather than the raw online flag.
        onlineStatus.postValue(isDryDoorbellSleeping(online, setting.isSupportShadow, setting.getSubType()))
    }

    fun parseIntervalValue(interval: String): Int {
        val i = getIntervalItems().indexOf(interval)
        // Uses i > 0, so both a missing label (-1) and the first entry return 0. Because the first
        // value is 0, the result matches the list anyway. For example, "30" plus the unit is at
        // index 2 and returns 30.
        return if (i > 0) getIntervalValues()[i] else 0
    }

    fun getStayDurationRange(): IntRange {
        // Inclusive on both ends, so 0 and 30 are allowed.
        return IntRange(0, 30)
    }

    fun getRecordDurationText(timeValue: Int): String {
        // A value that is not in the current list, such as -1 from setRecordDuration, falls back
        // to the intact-record text.
        val indexOf = getRecordDurationValues().indexOf(timeValue)
        if (indexOf >= 0) {
            return getRecordDurationItems()[indexOf]
        }
        return appContext.getString(StringRes.one_shot_record_intact)
    }

    fun getRecordDurationIndex(): Int {
        val items = getRecordDurationItems()
        // Returns -1 when the current text is not one of the labels. A null field becomes the
        // string "null", which also gives -1.
        return items.indexOf(recordDurationStr.get().toString())
    }

    fun getRecordDurationItems(): ArrayList<String> {
        val infraredDetectionCapability = SettingManagerContext.getInfraredCapability()
        // Devices recording up to 300 s use the longer list
        if (infraredDetectionCapability != null && infraredDetectionCapability.recordMaxDuration == 300) {
            return appContext.resources.getStringArray(ArrayRes.record_duration_items_300s).toCollection(ArrayList())
        } else if (getDeviceSetting().isDoorbellDevice) {
            return appContext.resources.getStringArray(ArrayRes.record_duration_items_60s_doorbell).toCollection(ArrayList())
        }
        return appContext.resources.getStringArray(ArrayRes.record_duration_items_60s).toCollection(ArrayList())
    }

    /**
     * The three value arrays are chosen in the same order as the item arrays above: the 300-second
     * capability first, then doorbell devices, then the 60-second default.
     */
    fun getRecordDurationValues(): List<Int> {
        val infraredDetectionCapability = SettingManagerContext.getInfraredCapability()
        // Devices recording up to 300 s use the longer list
        if (infraredDetectionCapability != null && infraredDetectionCapability.recordMaxDuration == 300) {
            return appContext.resources.getIntArray(ArrayRes.record_duration_value_items_300s).toList()
        } else if (getDeviceSetting().isDoorbellDevice) {
            return appContext.resources.getIntArray(ArrayRes.record_duration_value_items_60s_doorbell).toList()
        }
        return appContext.resources.getIntArray(ArrayRes.record_duration_value_items_60s).toList()
    }

    fun getIntervalItems(): ArrayList<String> {
        // Builds the labels from the values in the same order, so a label's index is also its
        // value's index. For example, 15 becomes "15" followed by the unit string.
        return getIntervalValues().mapTo(ArrayList()) { "$it${BaseApplication.getInstance().getString(StringRes.interval_unit)}" }
    }

    fun getIntervalValues(): List<Int> {
        return listOf(0, 15, 30, 60)
    }

    fun getIntervalIndex(): Int {
        // Returns -1 when the stored interval is not one of 0, 15, 30 or 60.
        return getIntervalValues().indexOf(interval.get())
    }

    fun getIntervalRange(): IntRange {
        return IntRange(0, 60)
    }

    fun isSupportDuration(): Boolean {
        // These checks return false when no infrared capability is stored, because null == true is
        // false.
        return SettingManagerContext.getInfraredCapability()?.isSupportDuration == true
    }

    fun isSupportInterval(): Boolean {
        return SettingManagerContext.getInfraredCapability()?.isSupportInterval == true
    }

    fun isSupportMsgNotifySwitch(): Boolean {
        // Reads the doorbell capability for this device, stream and channel, not the infrared
        // capability used by the neighbouring checks.
        return DoorbellSettingManager.getDoorbellCapabilityOf(getDeviceSetting().getDevID(), streamIndex, channelIndex).isSupportMsgNotifySwitch == true
    }

    fun isSupportMsgPushPlan(): Boolean {
        return SettingManagerContext.getInfraredCapability()?.isSupportMsgPushPlan == true
    }

    fun isMsgPushAllowed(): Boolean {
        return DeviceSettingHelper.isDetectionSupportPeopleEnhance(channelIndex, 20, false)
    }

    fun isSupportPirDetEnabled(): Boolean {
        // Returns false when no capability is stored, which makes refreshFromBean force the PIR
        // switch on.
        val infraredDetectionCapability = SettingManagerContext.getInfraredCapability() ?: return false
        return infraredDetectionCapability.isSupportPirDetEnabled
    }

    fun isSupportRecordTime(): Boolean {
        val infraredDetectionCapability = SettingManagerContext.getInfraredCapability() ?: return false
        return infraredDetectionCapability.isSupportRecordTime
    }

    fun getOnlineStatus(): LiveData<Boolean> {
        return onlineStatus
    }

    fun getRecordDurationResult(): LiveData<Boolean> {
        return recordDurationResult
    }

    fun getMsgPushResult(): LiveData<Boolean> {
        return msgPushResult
    }

    fun getPirResult(): LiveData<Boolean> {
        return pirResult
    }

    private fun buildPlanText(): String {
        // When the plan is enabled, the text is "start-end,weekdays". Otherwise it is the all-day
        // string. The plan is fetched again for each part of the text.
        return if (SettingManagerContext.getMsgPushPlan()?.isPlanEnable() == true) {
            "${SettingManagerContext.getMsgPushPlan()?.getStartTimeString(appContext)}-${SettingManagerContext.getMsgPushPlan()?.getEndTimeString(appContext)},${SettingManagerContext.getMsgPushPlan()?.getWeekdaysString(appContext)}"
        } else {
            appContext.resources.getString(StringRes.msg_notification_24h)
        }
    }

    companion object {
        /**
         * The class's simple name prefixes every request tag, which keeps these tags separate from
         * other screens' tags when onCleared cancels them.
         */
        private val TAG = InfraredDetectionViewModel::class.java.simpleName

        private val GET_CONFIG_METHOD = "${TAG}_devReqGetInfraredDetectionConfig"

        private val SET_CONFIG_METHOD = "${TAG}_devReqSetInfraredDetectionConfig"

        private val SET_PLAN_METHOD = "${TAG}_devReqSetInfraredDetectionMsgPlan"

        private val SET_ENABLED_METHOD = "${TAG}_devReqSetInfraredDetectionEnabled"

        private val SET_LED_METHOD = "${TAG}_devReqSetInfraredDetectionLed"
    }
}
