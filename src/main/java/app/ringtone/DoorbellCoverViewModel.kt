/*
 * Handles a doorbell's voice message setting. toggleCloudStorage sends the opposite of the enabled
 * state held by SettingManagerContext. removeDeviceCover requests the current setting. Both use
 * the cloud device ID, channel -1 and streamIndex, and show loading until their callback runs.
 * resultState receives true on code 0; any other code shows an error toast instead.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DoorbellSettingManager
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class DoorbellCoverViewModel : SettingBaseViewModel() {
    private val resultState = MutableLiveData<Boolean>()

    fun getResultState() = resultState as LiveData<Boolean>

    fun toggleCloudStorage() {
        updateBaseUIState("")
        val cloudDeviceID = getDeviceSetting().getCloudDeviceID()
        // The new value is the inverse of the current one, e.g. currently enabled sends false.
        val open = !SettingManagerContext.isVoiceMessageEnabled()
        DoorbellSettingManager.setVoiceMessage(viewModelScope, cloudDeviceID, -1, streamIndex, open) {
            updateBaseUIState(dismissLoading = true)
            if (it == 0) {
                resultState.value = true
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
            }
        }
    }

    /**
     * Reads the voice message setting rather than changing it. Success posts true to the same
     * resultState as the toggle, so observers cannot tell the two results apart.
     */
    fun removeDeviceCover() {
        updateBaseUIState("")
        val cloudDeviceID = getDeviceSetting().getCloudDeviceID()
        DoorbellSettingManager.getVoiceMessage(viewModelScope, cloudDeviceID, -1, streamIndex) {
            updateBaseUIState(dismissLoading = true)
            if (it == 0) {
                resultState.value = true
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
            }
        }
    }
}
