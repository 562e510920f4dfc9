/*
 * Sends a password for a device channel through the device-setting manager and reports progress on
 * optimizeStatus: OPTIMIZING when the request starts, then SUCCESS or FAIL. nvrDeviceId,
 * channelIndex and detectChannel must be set before validatePwd is called; otherwise the
 * empty-string and -1 defaults are sent.
 */
package app.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.RequestCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NvrDetectValidatePwdViewModel : BaseViewModel2() {

    private val repository = DeviceSettingManagerImpl

    var nvrDeviceId: String = ""
    var channelIndex: Int = -1
    var detectChannel: Int = -1
    var serialNumber: String = ""

    private var _optimizeStatus = MutableLiveData<OptimizeStatus>()
    val optimizeStatus: LiveData<OptimizeStatus>
        get() = _optimizeStatus

    fun validatePwd(pwd: String) {
        requestValidatePwd(pwd)
    }

    private fun requestValidatePwd(password: String) {
        // The request runs on the IO dispatcher, and each callback moves back to Main because
        // LiveData.value may only be set on the main thread. Both jobs belong to viewModelScope,
        // so no status updates are posted after the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            repository.setDevicePassword(
                nvrDeviceId,
                channelIndex,
                detectChannel,
                password,
                object : RequestCallback {
                    override fun onRequest() { viewModelScope.launch(Dispatchers.Main) { _optimizeStatus.value = OptimizeStatus.OPTIMIZING } }
                    override fun onSuccess() { viewModelScope.launch(Dispatchers.Main) { _optimizeStatus.value = OptimizeStatus.SUCCESS } }
                    override fun onFailure() { viewModelScope.launch(Dispatchers.Main) { _optimizeStatus.value = OptimizeStatus.FAIL } }
                }
            )
        }
    }
}
