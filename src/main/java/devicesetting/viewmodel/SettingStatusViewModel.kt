/*
 * Sends loadVideoMessage and setRecordEnabled requests for the selected device and reports the
 * outcome as an integer on a status LiveData. The status is 1 after a successful load, 2 after a
 * failed load and 3 after a successful save. Both requests show and dismiss loading through
 * updateBaseUIState and show error toasts mapped by TPNetworkContext. saveEnable also writes the
 * new flag to SettingManagerContext before publishing 3.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.DevCallback

class SettingStatusViewModel: SettingBaseViewModel() {

    companion object

    /**
     * The getter is renamed to avoid clashing with getDevice(); the lazy lookup uses
     * selectedDeviceId, streamIndex and channelIndex at first access, so these must be set before
     * then.
     */
    @get:JvmName("deviceValue")
    private val device: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    private val statusLiveData = MutableLiveData<Int>()

    fun getDevice() = device

    fun getStatus(): LiveData<Int> {
        return statusLiveData
    }

    fun loadStatus() {
        DeviceSettingManagerImpl.loadVideoMessage(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, streamIndex, object: DevCallback {
            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    statusLiveData.value = 1
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    // A failed load publishes 2 after the toast, so observers can tell a failed
                    // load from no load.
                    statusLiveData.value = 2
                }
            }

        })
    }

    fun saveEnable(enable: Boolean) {
        // This request goes through the inherited deviceRepository, and a failure leaves the
        // status unchanged.
        deviceRepository.setRecordEnabled(viewModelScope, getDevice().getCloudDeviceID(), channelIndex, streamIndex, enable, object: DevCallback {
            override fun onLoading() {
                updateBaseUIState("")
            }

            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    // The shared store is updated before status 3 is published, so observers that
                    // read SettingManagerContext see the new value.
                    SettingManagerContext.updateRecordEnabled(enable)
                    statusLiveData.value = 3
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }
}
