/*
 * Reads and changes a device's target tracking settings for one tracking channel. The getters read
 * cached values from SettingManagerContext maps under a key built from the device ID,
 * channelIndex, streamIndex and trackChannel, and fall back to defaults when nothing is cached.
 * Requests run through DeviceSettingHelper in viewModelScope and report back through
 * updateBaseUIState and four Boolean LiveData, where true means the request succeeded rather than
 * that a feature is on. selectedDeviceId, streamIndex and channelIndex must be set before device
 * is first read, and trackChannel before any request or lookup.
 */
package app.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel
import kotlin.math.roundToInt

class TargetTrackViewModel : SettingBaseViewModel() {
    private val app = BaseApplication.baseApplication

    /**
     * Resolved once, on first access, using the IDs current at that moment; later changes to those
     * IDs do not reload it.
     */
    private val deviceLazy =
        lazy { DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex) }
    val device: DeviceForSetting get() = deviceLazy.value
    /**
     * Stays -1 until a caller sets it, and that value is then used in every key and request.
     */
    var trackChannel: Int = -1

    private val trackEnabledLive = MutableLiveData<Boolean>()
    private val scaleLive = MutableLiveData<Boolean>()
    private val timeLive = MutableLiveData<Boolean>()
    private val backTimeLive = MutableLiveData<Boolean>()

    fun applyTrackSetting(showLoading: Boolean = true) {
        // When showLoading is false, updateBaseUIState is not called before the request, and the
        // callback passes dismissLoading as false.
        if (showLoading) {
            updateBaseUIState("")
        }
        DeviceSettingHelper.queryEventCount(
            viewModelScope, device.getCloudDeviceID(), channelIndex, streamIndex, trackChannel
        ) { errorCode ->
            if (!showLoading) {
                setEnabled(false)
            }
            // A zero errorCode counts as success and marks all four results true; any other code
            // shows its network error message and marks all four false.
            if (errorCode == 0) {
                updateBaseUIState(dismissLoading = showLoading)
                trackEnabledLive.value = true
                scaleLive.value = true
                timeLive.value = true
                backTimeLive.value = true
            } else {
                updateBaseUIState(dismissLoading = showLoading, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                trackEnabledLive.value = false
                scaleLive.value = false
                timeLive.value = false
                backTimeLive.value = false
            }
        }
    }

    fun saveTrackParams(scale: Float, trackTime: Int, backTime: Int) {
        updateBaseUIState("")
        DeviceSettingHelper.launchSensitivityUpdate(
            viewModelScope,
            device.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            trackChannel,
            scale,
            trackTime,
            backTime
        ) { errorCode ->
            if (errorCode == 0) {
                updateBaseUIState(dismissLoading = true)
                scaleLive.value = true
                timeLive.value = true
                backTimeLive.value = true
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                scaleLive.value = false
                timeLive.value = false
                backTimeLive.value = false
            }
        }
    }

    fun toggleTargetTrack() {
        updateBaseUIState("")
        // Sends the negation of the cached enabled flag. The cache itself is not changed here, and
        // trackEnabledLive only reports whether the request succeeded.
        DeviceSettingHelper.setSmartNotifyResult(
            viewModelScope,
            device.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            trackChannel,
            !getIsTargetTrackEnabled()
        ) { errorCode ->
            if (errorCode == 0) {
                updateBaseUIState(dismissLoading = true)
                trackEnabledLive.value = true
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                trackEnabledLive.value = false
            }
        }
    }

    fun getTrackBackTime(): Int {
        val key = DeviceSettingHelper.getDetectionKey(
            device.getDevID(),
            channelIndex,
            streamIndex,
            trackChannel
        )
        // Lookups use getDevID for the key, while requests send getCloudDeviceID; a missing map or
        // entry yields 0.
        return SettingManagerContext.getSmartTargetTrackInfoMap()?.get(key)?.trackBackTime ?: 0
    }

    fun getIsTargetTrackEnabled(): Boolean {
        val key = DeviceSettingHelper.getDetectionKey(
            device.getDevID(),
            channelIndex,
            streamIndex,
            trackChannel
        )
        return SettingManagerContext.getDetectionNotifyListMap()?.get(key)?.targetTrackEnabled ?: false
    }

    fun getTrackScale(): Float {
        val key = DeviceSettingHelper.getDetectionKey(
            device.getDevID(),
            channelIndex,
            streamIndex,
            trackChannel
        )
        // Defaults to 1f when nothing is cached, which getScaleLabel shows as "10".
        return SettingManagerContext.getSmartTargetTrackInfoMap()?.get(key)?.trackScale ?: 1f
    }

    fun getScaleOptions(): ArrayList<String> {
        // Ten labels, "1" through "10".
        return (1..10).mapTo(ArrayList()) { it.toString() }
    }

    /**
     * Scales the stored fraction to the option labels; for example, a stored 0.3 gives 3.
     */
    fun getScaleLabel(): String = (getTrackScale() * 10).roundToInt().toString()

    fun getTrackTime(): Int {
        val key = DeviceSettingHelper.getDetectionKey(
            device.getDevID(),
            channelIndex,
            streamIndex,
            trackChannel
        )
        return SettingManagerContext.getSmartTargetTrackInfoMap()?.get(key)?.trackTime ?: 0
    }

    fun getBackTimeResult(): LiveData<Boolean> = backTimeLive

    fun getScaleResult(): LiveData<Boolean> = scaleLive

    fun getTrackEnabledResult(): LiveData<Boolean> = trackEnabledLive

    fun getTrackTimeResult(): LiveData<Boolean> = timeLive
}
