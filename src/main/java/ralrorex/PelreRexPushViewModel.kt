/*
 * Holds the phone and SMS reminder settings for a batch of device channels as LiveData the screen
 * observes. deviceInfoList is filled first; loadDeviceNames and loadPushInfo then read it, and
 * loadPushInfo fills the switches, event lists and numbers from the first config the cloud
 * returns. Each user change goes through a setter that also enables saving. savePushSettings sends
 * the current values for every channel in deviceInfoList in one call.
 */
package ralrorex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import cloudstorage.BatchSetPushConfigLambda
import cloudstorage.batchGetPushConfigs
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The cloud notification (phone and SMS reminder) setting of several device channels at once:
 * loaded from the cloud's batch push configs (the first device's answer is the starting point)
 * and saved to all of them in one batch request.
 */
class PelreRexPushViewModel : BaseViewModel2() {

    /** The device channels being set: (device id, channel id). */
    val deviceInfoList = mutableListOf<Pair<String, Int>>()

    /**
     * Starts false, and a load does not change it, so only a user change enables saving; a save
     * does not turn it off again.
     */
    private val _saveEnabled = MutableLiveData(false)
    val saveEnabled: LiveData<Boolean> get() = _saveEnabled
    private val _deviceNames = MutableLiveData<List<String>>()
    val deviceNames: LiveData<List<String>> get() = _deviceNames
    private val _phoneSwitchOn = MutableLiveData(false)
    val phoneSwitchOn: LiveData<Boolean> get() = _phoneSwitchOn
    private val _smsSwitchOn = MutableLiveData(false)
    val smsSwitchOn: LiveData<Boolean> get() = _smsSwitchOn
    /**
     * Starts as an empty setting, so getSelectedNumber gives "" before anything has loaded.
     */
    private val _phoneRemindInfo = MutableLiveData(NotificationSetting())
    val phoneRemindInfo: LiveData<NotificationSetting> get() = _phoneRemindInfo
    private val _subPhoneRemindInfo = MutableLiveData(NotificationSetting())
    val subPhoneRemindInfo: LiveData<NotificationSetting> get() = _subPhoneRemindInfo
    private val _pushMobileInfo = MutableLiveData(NotificationSetting())
    val pushMobileInfo: LiveData<NotificationSetting> get() = _pushMobileInfo
    private val _phoneUnsubscribeEvents = MutableLiveData<List<Int>>(emptyList())
    val phoneUnsubscribeEvents: LiveData<List<Int>> get() = _phoneUnsubscribeEvents
    private val _smsUnsubscribeEvents = MutableLiveData<List<Int>>(emptyList())
    val smsUnsubscribeEvents: LiveData<List<Int>> get() = _smsUnsubscribeEvents
    private val _saveSuccess = MutableLiveData<Boolean>()
    val saveSuccess: LiveData<Boolean> get() = _saveSuccess

    /** Channel names for NVRs and multi-sensor devices, the device alias otherwise. */
    fun loadDeviceNames() {
        // The names follow the order of deviceInfoList, so names and channels match by index.
        _deviceNames.value = deviceInfoList.map { (deviceId, channelId) ->
            val device = ServiceHub.instance.devInfoService.getDeviceInfo(deviceId, channelId, 0)
            if (device.isNVR() || device.isSupportMultiSensor()) {
                CloudServiceHelper.getChannelDisplayName(device, channelId)
            } else {
                device.getAlias()
            }
        }
    }

    fun loadPushInfo() {
        // The list is copied before the coroutine starts, so changes to deviceInfoList during the
        // request do not affect which channels are queried.
        val devices = deviceInfoList.toList()
        viewModelScope.launch {
            val (code, list) = withContext(Dispatchers.IO) { batchGetPushConfigs(devices) }
            if (code != 0) {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                return@launch
            }
            // An empty result leaves every value at its default and shows no toast.
            val info = list.firstOrNull() ?: return@launch
            // A null flag counts as off.
            _phoneSwitchOn.value = info.isPhoneRemindOn == true
            _smsSwitchOn.value = info.isShortMsgPushOn == true
            _phoneUnsubscribeEvents.value = info.unsubscribeEventMsgTypesForPhone.toList()
            _smsUnsubscribeEvents.value = info.unsubscribeEventMsgTypesForSms.toList()
            // Numbers from the cloud get an empty verifyCode, so savePushSettings does not send
            // them back unless they are changed.
            _phoneRemindInfo.value = NotificationSetting(info.phoneRemindMobile ?: "")
            _subPhoneRemindInfo.value = NotificationSetting(info.subPhoneRemindMobile ?: "")
            _pushMobileInfo.value = NotificationSetting(info.pushMobile ?: "")
        }
    }

    fun togglePhoneSwitch() {
        // A null value counts as off, so the first toggle turns the switch on.
        _phoneSwitchOn.value = _phoneSwitchOn.value != true
        _saveEnabled.value = true
    }

    fun toggleSmsSwitch() {
        _smsSwitchOn.value = _smsSwitchOn.value != true
        _saveEnabled.value = true
    }

    /** isPhone false: the SMS number; else the phone number, or the backup one when isSub. */
    fun setRemindInfo(number: String, verifyCode: String, isPhone: Boolean, isSub: Boolean) {
        val setting = NotificationSetting(number, verifyCode)
        // isPhone is checked first, so isPhone false selects the SMS number whatever isSub is; for
        // example, (false, true) sets _pushMobileInfo.
        when {
            !isPhone -> _pushMobileInfo.value = setting
            isSub -> _subPhoneRemindInfo.value = setting
            else -> _phoneRemindInfo.value = setting
        }
        _saveEnabled.value = true
    }

    /**
     * Uses the same order as setRemindInfo and gives "" when no setting is held.
     */
    fun getSelectedNumber(isPhone: Boolean, isSub: Boolean): String = when {
        !isPhone -> _pushMobileInfo.value
        isSub -> _subPhoneRemindInfo.value
        else -> _phoneRemindInfo.value
    }?.phoneNumber ?: ""

    fun setUnsubscribeEvents(events: List<Int>, isPhone: Boolean) {
        if (isPhone) {
            _phoneUnsubscribeEvents.value = events
        } else {
            _smsUnsubscribeEvents.value = events
        }
        _saveEnabled.value = true
    }

    /** Numbers are sent only with the code they were confirmed with, i.e. once changed here. */
    fun savePushSettings() {
        // Returns null when a number has no verifyCode. For example, a loaded "123" with "" gives
        // null, while setRemindInfo("123", "4567", true, false) makes the main phone number give
        // Pair("123", "4567").
        fun numberOf(setting: NotificationSetting?) =
            setting?.takeIf { it.verifyCode.isNotEmpty() }?.let { Pair(it.phoneNumber, it.verifyCode) }
        // The values are captured now, in this order: SMS switch, phone switch, SMS events, phone
        // events, then the main, backup and SMS numbers.
        val save = BatchSetPushConfigLambda(
            _smsSwitchOn.value == true,
            _phoneSwitchOn.value == true,
            listOf(Pair(1, (_smsUnsubscribeEvents.value ?: emptyList()).toIntArray())),
            listOf(Pair(1, (_phoneUnsubscribeEvents.value ?: emptyList()).toIntArray())),
            numberOf(_phoneRemindInfo.value),
            numberOf(_subPhoneRemindInfo.value),
            numberOf(_pushMobileInfo.value)
        )
        val devices = deviceInfoList.toList()
        // The loading message is shown before the request, and both outcomes below dismiss it.
        updateBaseUIState(showLoadingMsg = "")
        viewModelScope.launch {
            // The captured settings are applied to the copied channel list, and the call returns
            // one code for the whole batch.
            val code = withContext(Dispatchers.IO) { save(devices) }
            if (code == 0) {
                updateBaseUIState(dismissLoading = true)
                // saveSuccess becomes true only here; a failure shows the error message instead
                // and leaves saveSuccess unchanged.
                _saveSuccess.value = true
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        }
    }
}
