/*
 * Sends an on/off value for the current device, channel and stream through
 * SettingAudioManagerImp.queryAudioAlarmState and publishes whether the returned code was zero;
 * any nonzero code also raises an error toast.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.SettingAudioManagerImp
import com.jaltatia.tpnetworkutil.TPNetworkContext

class FaceSwitchViewModel : SettingBaseViewModel() {
    private val switchResult = MutableLiveData<Boolean>()

    fun setFaceEnabled(on: Boolean) {
        updateBaseUIState("")
        SettingAudioManagerImp.queryAudioAlarmState(
            getDeviceSetting().getDevID(),
            channelIndex,
            streamIndex,
            on
        ) {
            updateBaseUIState(dismissLoading = true)
            // The result is true only for code 0, so observers receive false on any failure before
            // the toast is set.
            switchResult.value = it == 0
            if (it != 0) {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
            }
        }
    }

    fun getSwitchResult(): LiveData<Boolean> = switchResult
}
