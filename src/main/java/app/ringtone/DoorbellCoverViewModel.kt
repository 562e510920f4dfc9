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
        sendUiState("")
        val cloudDeviceID = deviceSetting.cloudDeviceID
        // Sends the opposite of the current voice-message state.
        val open = !SettingManagerContext.isVoiceMessageOpen()
        DoorbellSettingManager.setVoiceMessage(viewModelScope, cloudDeviceID, -1, streamIndex, open) {
            sendUiState(loading = true)
            if (it == 0) {
                // resultState is only ever set to true; failures show up as an error toast
                // instead.
                resultState.value = true
            } else {
                sendUiState(errorToast = TPNetworkContext.getErrorMessage(it))
            }
        }
    }

    fun removeDeviceCover() {
        sendUiState("")
        val cloudDeviceID = deviceSetting.cloudDeviceID
        DoorbellSettingManager.getVoiceMessage(viewModelScope, cloudDeviceID, -1, streamIndex) {
            sendUiState(loading = true)
            // Success posts true, the same result as toggleCloudStorage.
            if (it == 0) {
                resultState.value = true
            } else {
                sendUiState(errorToast = TPNetworkContext.getErrorMessage(it))
            }
        }
    }
}
