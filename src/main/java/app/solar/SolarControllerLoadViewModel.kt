/*
 * Sends the edited loadInfo for one load index to the device through SolarControllerRepository. It
 * shows a loading state while the call runs, then posts 1 to resultCode on success or shows a
 * toast on failure.
 */
package app.solar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.SolarControllerRepository
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class SolarControllerLoadViewModel : SettingBaseViewModel() {

    companion object {

    }
    /**
     * Resolved on first access from selectedDeviceId, streamIndex and channelIndex, so these must
     * be set before loadData runs.
     */
    val deviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    var loadInfo = SolarControllerLoadInfoBean()
    var secondaryLoadInfo = SolarControllerLoadInfoBean()

    private var _resultCode = MutableLiveData<Int>()
    val resultCode: LiveData<Int>
        get() = _resultCode
    val mutableResultCode: MutableLiveData<Int>
        get() = _resultCode

    fun loadData(loadIndex : Int){
        updateBaseUIState(showLoadingMsg = "")

        SolarControllerRepository.setSolarLoadInfo(viewModelScope,
            deviceForSetting.getCloudDeviceID(), loadIndex, loadInfo){
            updateBaseUIState(dismissLoading = true)
            // A callback code of 0 means success; any other code becomes a toast message from
            // TPNetworkContext.
            if (it == 0) {
                mutableResultCode.postValue(1)
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
            }
        }
    }

}
