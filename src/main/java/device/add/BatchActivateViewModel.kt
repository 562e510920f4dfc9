/*
 * Holds the state of a batch activation: the device list, mode and password set by the screen,
 * plus LiveData for loading, result state and returned ids. batchActivate passes these to
 * DeviceAddRepository.modifyOnvifDevicesPwd with fixed literal arguments and the screen's request
 * tag. The loading callback sets result state 0. The id callback publishes the ids before setting
 * state 1, so observers of state 1 can already read them.
 */
package device.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.deviceadd.DeviceAddRepository
import app.deviceadd.IdListCallback
import app.deviceadd.LoadingListener
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceBatchActivatePwdActivity

class BatchActivateViewModel : BaseViewModel2() {

    companion object {
        
    }

    /**
     * setDevices stores the caller's list reference rather than a copy, so later changes to that
     * list show here.
     */
    private var devices: ArrayList<DeviceBeanFromOnvif> = ArrayList()
    private val resultIds = MutableLiveData<ArrayList<Int>>()
    private var activateMode = -1
    private var password = ""
    private val loadingState = MutableLiveData<Boolean>(false)
    private val resultState = MutableLiveData<Int>()

    fun getResultState(): LiveData<Int> = resultState
    fun getLoadingState(): LiveData<Boolean> = loadingState
    fun getDevices(): ArrayList<DeviceBeanFromOnvif> = devices
    fun getResultIds(): LiveData<ArrayList<Int>> = resultIds
    fun getActivateMode(): Int = activateMode
    fun getPassword(): String = password
    fun setResultState(state: Int) { resultState.value = state }
    fun setLoading(loading: Boolean) { loadingState.value = loading }
    fun setDevices(list: ArrayList<DeviceBeanFromOnvif>) { devices = list }
    fun setActivateMode(mode: Int) { activateMode = mode }
    fun setPassword(pwd: String) { password = pwd }

    fun batchActivate() {
        DeviceAddRepository.modifyOnvifDevicesPwd(
            devices,
            activateMode,
            0,
            "admin",
            80,
            "",
            password,
            object : LoadingListener {
                override fun onLoading() {
                    setResultState(0)
                }
            },
            object : IdListCallback {
                override fun onIdsSelected(res: ArrayList<Int>) {
                    // Empties the previous list in place before the new one is set, so anyone
                    // still holding the old list sees it become empty.
                    resultIds.value?.clear()
                    resultIds.value = res
                    setResultState(1)
                }
            },
            DeviceBatchActivatePwdActivity.requestTag
        )
    }
}
