/*
 * Sends a password change for a device channel through DeviceSettingManagerImpl and reports its
 * progress as OptimizeStatus on LiveData. The request starts on the IO dispatcher, and each
 * callback launches on the main dispatcher before setting the value. Observers see OPTIMIZING from
 * onRequest, then FAIL or SUCCESS. deviceId and channel must be set before onConfirmClick, because
 * they are passed straight into the request.
 */
package app.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.RequestCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.SetPwdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NvrDetectSetPwdViewModel : BaseViewModel2() {

    /**
     * An empty id and -1 are only defaults; the caller sets real values before confirming.
     */
    var deviceId: String = ""
    var channel: Int = -1
    var channelList: ArrayList<Int> = ArrayList()
    var password: String = ""
    var setPwdType: Int = SetPwdType.SET_ONE.value

    private val _optimizeStatus = MutableLiveData<OptimizeStatus>()
    val optimizeStatus: LiveData<OptimizeStatus>
        get() = _optimizeStatus

    /**
     * chnList and pwd go to changePassword together with 0 and an empty string. The outcome
     * arrives only through optimizeStatus, never as a return value.
     */
    fun onConfirmClick(chnList: IntArray, pwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            DeviceSettingManagerImpl.changePassword(deviceId, channel, chnList, 0, pwd, "", object : RequestCallback {
                override fun onRequest() {
                    // Assigning LiveData.value is allowed only on the main thread, so each
                    // callback switches there from whatever thread it runs on.
                    viewModelScope.launch(Dispatchers.Main) {
                        _optimizeStatus.value = OptimizeStatus.OPTIMIZING
                    }
                }

                override fun onFailure() {
                    viewModelScope.launch(Dispatchers.Main) {
                        _optimizeStatus.value = OptimizeStatus.FAIL
                    }
                }

                override fun onSuccess() {
                    viewModelScope.launch(Dispatchers.Main) {
                        _optimizeStatus.value = OptimizeStatus.SUCCESS
                    }
                }
            })
        }
    }
}
