/*
 * Holds the battery doorbell's firmware version, the repeater's firmware version, their two
 * upgrade flags and a check progress value as LiveData for a screen to observe.
 * refreshFirmwareSetting copies all four from the cached device setting without any request.
 * checkFirmwareUpgrade sends the doorbell request first, and on success it reads the refreshed
 * setting and chains checkRepeaterUpgrade, which sends the repeater request. Both requests use
 * callbacks from createCallback, and showDialog selects either a loading dialog or the enabled
 * state. Progress is set to 0 when the first request starts loading and to 1 after the repeater
 * step succeeds, so loading stays open across both requests.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class BatteryDoorbellFirmwareViewModel: SettingBaseViewModel()  {

    /**
     * Only the setters below write these backing values, and they use LiveData.value, so they must
     * be called on the main thread.
     */
    private val _firmwareVersionLive = MutableLiveData<String>()
    private val _needUpgradeLive = MutableLiveData<Boolean>()

    private val _repeaterVersionLive = MutableLiveData<String>()
    private val _repeaterNeedUpgradeLive = MutableLiveData<Boolean>()
    private val _progressLive: MutableLiveData<Int> = MutableLiveData()
    /**
     * Set by refreshFirmwareSetting and null until then. checkRepeaterUpgrade takes its device ID
     * from this cache.
     */
    private var firmwareSetting: DeviceForSetting ?= null

    fun getFirmwareVersionLive(): LiveData<String> {
        return _firmwareVersionLive
    }
    fun getNeedUpgradeLive(): LiveData<Boolean> {
        return _needUpgradeLive
    }
    fun getRepeaterVersionLive(): LiveData<String> {
        return _repeaterVersionLive
    }
    fun getRepeaterNeedUpgradeLive(): LiveData<Boolean> {
        return  _repeaterNeedUpgradeLive
    }
    fun getProgressLive(): LiveData<Int> {
        return  _progressLive
    }

    fun setNeedUpgrade(need: Boolean) {
        _needUpgradeLive.value = need
    }

    fun setRepeaterVersion(version: String) {
        _repeaterVersionLive.value = version
    }

    fun setRepeaterNeedUpgrade(need: Boolean) {
        _repeaterNeedUpgradeLive.value = need
    }

    fun setProgress(progress: Int) {
        _progressLive.value = progress
    }

    fun setFirmwareVersion(version: String) {
        _firmwareVersionLive.value = version
    }

    fun refreshFirmwareSetting() {
        firmwareSetting = getDeviceSetting()
        // If getDeviceSetting returned null, none of the four values change.
        firmwareSetting?.let {
            setNeedUpgrade(it.needUpgrade())
            setFirmwareVersion(it.firmwareVersion)
            setRepeaterNeedUpgrade(it.batteryDoorbellWeakRepeaterNeedUpgrade())
            setRepeaterVersion(it.batteryDoorbellWeakRepeaterFirmwareVersion)
        }
    }

    /**
     * Success does not end the loading state here. The onSuccess hook has to close the dialog or
     * call setEnabled(false). On error this callback closes it and then shows the toast.
     */
    fun createCallback(
        onLoading: () -> Unit,
        onSuccess: (DevResponse) -> Unit,
        onError: () -> Unit,
        showDialog: Boolean
    ): DevCallback {
        return object : DevCallback {
            override fun onLoading() {
                // The caller's hook runs before the dialog or setEnabled(true).
                onLoading.invoke()
                if (showDialog) {
                    updateBaseUIState(appContext.getString(R.string.loadingMessage));
                } else {
                    setEnabled(true)
                }
            }

            override fun onResponse(response: DevResponse) {
                // An error code of 0 is the only success case. Any other code goes to the error
                // path.
                if (response.error == 0) {
                    onSuccess.invoke(response)
                } else {
                    onError.invoke()
                    if (showDialog) {
                        updateBaseUIState(dismissLoading = true)
                    } else {
                        setEnabled(false)
                    }
                    // The toast is sent as a separate update after the loading state is closed,
                    // and its text comes from the error code.
                    updateBaseUIState(
                        showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                    )
                }
            }
        }
    }

    fun checkFirmwareUpgrade(showDialog: Boolean) {
        deviceRepository.setPasswordConfig(
            getDeviceSetting().getDevID(), streamIndex, channelIndex, false,
            createCallback(
                {
                    // Only the doorbell step resets progress. The repeater step's onLoading hook
                    // is empty, so progress stays 0 until that step succeeds.
                    setProgress(0)
                },
                { response: DevResponse ->
                    val freshSetting = getDeviceSetting()
                    // The setting is read again after the request because the response itself is
                    // not used for these values.
                    setNeedUpgrade(freshSetting.needUpgrade())
                    setFirmwareVersion(freshSetting.firmwareVersion)
                    // The repeater check runs only after the doorbell check succeeds, with the
                    // same showDialog mode. If the doorbell check fails, the repeater check never
                    // starts and progress stays 0.
                    checkRepeaterUpgrade(showDialog)
                },
                {},
                showDialog
            ),
            "BatteryDoorbellSettingFirmwareViewModel_devReqCheckFirmwareUpgrade_doorbell"
        )
    }

    fun checkRepeaterUpgrade(showDialog: Boolean) {
        // Falls back to the current device setting while refreshFirmwareSetting has not stored one.
        (firmwareSetting ?: getDeviceSetting()).let {
            // The fourth argument is true here and false in checkFirmwareUpgrade. Each call also
            // sends its own tag string.
            deviceRepository.setPasswordConfig(
                it.getDevID(), streamIndex, channelIndex, true,
                createCallback(
                    {},
                    { response: DevResponse ->
                        val freshSetting = getDeviceSetting()
                        setRepeaterNeedUpgrade(freshSetting.batteryDoorbellWeakRepeaterNeedUpgrade())
                        setRepeaterVersion(freshSetting.batteryDoorbellWeakRepeaterFirmwareVersion)
                        // This closes the loading state that createCallback leaves open on
                        // success. It covers both requests, because the doorbell step's success
                        // hook does not close it.
                        if (showDialog) {
                            updateBaseUIState(dismissLoading = true)
                        } else {
                            setEnabled(false)
                        }
                        // A value of 1 means both checks have finished successfully.
                        setProgress(1)
                    },
                    {},
                    showDialog
                ),
                "BatteryDoorbellSettingFirmwareViewModel_devReqCheckFirmwareUpgrade_repeater"
            )
        }
    }

    companion object {
    }
}
