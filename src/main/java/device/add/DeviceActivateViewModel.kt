/*
 * Drives activation and connection of one discovered camera and reports progress through LiveData
 * set with postValue, so callbacks may run off the main thread. The screen first sets device, add
 * mode and password. onboardDevice changes the device password by IP and, on success, calls
 * connectDevice with a scene code. connectDevice picks bindDevice or loginDevice by add mode; both
 * map the repository result to a loginResult code and store the new device id on success.
 * checkDeviceStatus separately reports bind state 0 while loading and 1 once a result arrives.
 */
package device.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.adddevice.AddDeviceMode
import app.base.viewmodel.BaseViewModel2
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceInfoCallback
import app.deviceadd.FinishListener
import app.deviceadd.LoadingListener
import app.deviceadd.LoginCallback
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddActivatePwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class DeviceActivateViewModel : BaseViewModel2(){

    companion object {
        
    }

    /**
     * Placeholder bean with empty ip and mac until setDevice is called; the connection methods
     * read its fields directly, so setDevice must come first.
     */
    var device: DeviceBeanFromOnvif = DeviceBeanFromOnvif("", -1, 80, 0, "", "", 0, false, "", 0, 0, "", "", "")
        private set
    var addMode = -1
        private set
    private var password = ""
    val loadingState = MutableLiveData<Boolean>(false)
    val loginResult = MutableLiveData<Int>()
    var deviceId = -1L
        private set
    val bindState = MutableLiveData<Int>()
    var authMode: AddDeviceMode = AddDeviceMode.Auto
        private set

    fun setAuthMode(mode: AddDeviceMode) { authMode = mode }
    fun setLoading(loading: Boolean) { loadingState.postValue(loading) }
    fun setDevice(device: DeviceBeanFromOnvif) { this.device = device }
    fun setDeviceId(id: Long) { deviceId = id }
    fun setAddMode(mode: Int) { addMode = mode }
    fun setPassword(pwd: String) { password = pwd }
    fun setBindState(state: Int) { bindState.postValue(state) }
    fun setLoginResult(result: Int) { loginResult.postValue(result) }

    fun connectDevice(sceneCode: Int) {
        // Add mode 0 binds the camera by IP, any other mode logs in to it
        if (addMode == 0) {
            bindDevice(sceneCode)
        } else {
            loginDevice(sceneCode)
        }
    }

    fun bindDevice(sceneCode: Int) {
        DeviceAddRepository.addCameraByIp(
            CoroutineScope(Dispatchers.IO),
            device.ip,
            sceneCode,
            "admin",
            password,
            device.type,
            object : LoadingListener {
                override fun onLoading() {
                    setLoginResult(0)
                }
            },
            object : BindDevCallback {
                override fun callback(errorCode: Int, deviceID: String, extraCode: Int, extraFlag: Int) {
                    // Loading is marked finished before branching on the error code, so every
                    // outcome passes through this call once.
                    updateLoadingStatus(isFinished = true)
                    when (errorCode) {
                        0 -> {
                            // The returned id string is resolved to a stored device using addMode
                            // and channel -1. Its numeric id is stored synchronously before 1 is
                            // posted, so an observer reacting to 1 can already read deviceId.
                            val newDevice =
                                DeviceAddRepository.getDeviceByIdAndChannel(deviceID, addMode, -1)
                            setDeviceId(newDevice.deviceID)
                            setLoginResult(1)
                        }
                        -20506 -> setLoginResult(4)
                        else -> updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    fun loginDevice(sceneCode: Int) {
        DeviceAddRepository.connectCameraByIp(
            device.ip,
            sceneCode,
            "admin",
            password,
            device.mac,
            device.type,
            device.subType,
            addMode,
            device.featureType,
            object : LoginCallback {
                // A failed login posts 0, the same code the bind path posts while loading, so
                // observers cannot tell the two apart by value.
                override fun onLoginFailed() {
                    setLoginResult(0)
                }

                override fun onLoginResult(res: DevLoginResponse) {
                    updateLoadingStatus(isFinished = true)
                    when (res.error) {
                        0 -> {
                            setDeviceId(res.deviceID)
                            setLoginResult(1)
                        }
                        -29 -> setLoginResult(2)
                        -30 -> setLoginResult(3)
                        else -> updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(res.error))
                    }
                }
            },
            DeviceAddActivatePwdActivity.getAddDeviceReqTag()
        )
    }

    fun checkDeviceStatus(devID: String, auth: Int) {
        DeviceAddRepository.loadDevice(
            devID,
            auth,
            object : DeviceInfoCallback {
                // Any response moves bind state to 1; the returned info is not inspected.
                override fun onResult(info: DevResponse) {
                    setBindState(1)
                }

                override fun onLoading() {
                    setBindState(0)
                }
            },
            ""
        )
    }

    fun onboardDevice() {
        DeviceAddRepository.modifyDevicePwdByIp(
            device.ip,
            1,
            device.type,
            device.subType,
            "admin",
            80,
            "",
            password,
            object : LoadingListener {
                override fun onLoading() {
                    updateLoadingStatus("")
                }
            },
            object : FinishListener {
                override fun onFinish(code: Int) {
                    // Only code 0 goes on to connect, and connectDevice then uses the same
                    // password field that was just set on the device.
                    if (code == 0) {
                        updateLoadingStatus(isFinished = true)
                        // Uses 80 when no entrance activity instance exists or its scene code is
                        // null; for example, with no instance alive, this calls connectDevice(80).
                        val sceneCode = if (DeviceAddEntranceActivity.instance?.getSceneCode() == null) {
                            80
                        } else {
                            DeviceAddEntranceActivity.instance?.getSceneCode()
                        }
                        connectDevice(sceneCode!!)
                    } else {
                        updateLoadingStatus(isFinished = true, toastText = TPNetworkContext.getErrorMessage(code))
                    }        
                }
            },
            DeviceAddActivatePwdActivity.getActivateReqTag()
        )
    }
}
