/*
 * Backs a screen for a robot's Wi-Fi map settings: password checks, device search, the Wi-Fi map
 * switch, password changes and a clean parameter shown as security mode. Results reach the UI
 * through three Int LiveData fields plus the base UI state, which handles the loading state and
 * toasts. Set deviceId, robotIndex and robotType before calling, because the password, device and
 * switch requests read them. verifyPassword is shared: confirmPassword and unlockWifiMap pass
 * different success actions, while changePassword turns the map on when it succeeds.
 * loadSecurityMode must run before updateSecurityModeStatus for the latter to publish a fresh
 * value.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.device.callback.StatusListener
import app.res3.ServiceLocator
import app.robot.manager.RobotManagerImpl
import com.melsaro.ipc.R.string as StringResources
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot

class RobotWifiMapSettingsViewModel : BaseViewModel2() {

    /**
     * 设备id
     */
    var deviceId: String = ""

    /**
     * 机器人index
     */
    var robotIndex: Int = -1

    /**
     * robotType
     */
    var robotType: Int = -1

    /**
     * 机器人
     */
    var device: DeviceForRobot? = null
        /**
         * Only loadDeviceForRobot replaces it, so the device can be stale until that runs again.
         */
        private set
    private val _securityModeLiveData = MutableLiveData<Int>()
    val securityModeLiveData: LiveData<Int>
        get() = _securityModeLiveData
    /**
     * Filled by loadSecurityMode and published only when updateSecurityModeStatus runs.
     */
    private var securityMode = 0

    /**
     * Reset to false when a toggleWifiMap request starts, and set to true only when that request
     * succeeds.
     */
    var pwdVerified = false

    /**
     * wifi密码校验
     */
    private val _passwordStatusLiveData = MutableLiveData(PWD_STATUS_INIT)
    val passwordStatusLiveData: LiveData<Int>
        get() = _passwordStatusLiveData

    /**
     * wifi状态
     */
    private val _wifiStatusLiveData = MutableLiveData<Int>()
    val wifiStatusLiveData: LiveData<Int>
        get() = _wifiStatusLiveData

    /**
     * Holds one of the PWD_STATUS values from the last password check or switch update; it keeps
     * no value until one of them finishes.
     */
    private val _loginStatusLiveData = MutableLiveData<Int>()
    val loginStatusLiveData: LiveData<Int>
        get() = _loginStatusLiveData

    /**
     * 密码校验
     *
     * @param pwd
     * @param onSuccess
     */
    fun verifyPassword(pwd: String, onSuccess: () -> Unit) {
        RobotManagerImpl.checkDevicePassword(
            viewModelScope,
            deviceId,
            robotIndex,
            robotType,
            pwd,
            true,
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    // Only code 0 runs onSuccess, and that branch leaves loginStatus unchanged, so
                    // each caller decides what success means. Code -40415 sets PWD_STATUS_LOCK;
                    // -40401 and every other code set PWD_STATUS_ERROR.
                    when (errorCode) {
                        0 -> {
                            onSuccess.invoke()
                        }

                        -40401 -> {
                            _loginStatusLiveData.value = PWD_STATUS_ERROR
                            // Reloads the device before the toast reads getPasswordRemainTimes; if
                            // device is null, the format argument is null.
                            loadDeviceForRobot()
                            updateBaseUIState(
                                showToastMsg = BaseApplication.baseContext.getString(
                                    StringResources.linearFileFilter,
                                    device?.getPasswordRemainTimes()
                                )
                            )
                        }

                        -40415 -> {
                            _loginStatusLiveData.value = PWD_STATUS_LOCK
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(
                                    errorCode
                                )
                            )
                        }

                        else -> {
                            _loginStatusLiveData.value = PWD_STATUS_ERROR
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(
                                    errorCode
                                )
                            )
                        }
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * 设备信息
     */
    fun loadDeviceForRobot() {
        // Replaces device with whatever loadRobotDevice returns for the current three identifiers.
        device = RobotManagerImpl.loadRobotDevice(deviceId, robotIndex, robotType)
    }

    /**
     * wifi链接状态
     */
    fun refreshWifiStatus() {
        RobotManagerImpl.startDeviceSearch(
            viewModelScope, deviceId, robotType,
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    // Reloads the device on both outcomes, before the password status is set.
                    loadDeviceForRobot()
                    if (errorCode == 0) {
                        _passwordStatusLiveData.value = PWD_STATUS_NORMAL
                    } else {
                        _passwordStatusLiveData.value = PWD_STATUS_ERROR
                    }
                    updateBaseUIState(dismissLoading = true)
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * 校验wifi密码
     */
    fun confirmPassword(pwd: String) {
        // On success, calls updateWifiMapSwitch with false.
        verifyPassword(pwd) {
            //开启关闭设备wifi地图
            updateWifiMapSwitch(false)
        }
    }

    /**
     * 开启关闭设备wifi地图
     *
     * @param open
     */
    fun updateWifiMapSwitch(open: Boolean) {
        // Status 0 sets wifiStatus 0 and loginStatus NORMAL; any other status sets 1 and ERROR and
        // shows a toast.
        ServiceLocator.deviceSettingService.setWifiMapEnabled(
            deviceId,
            robotIndex,
            robotType,
            open,
            object : StatusListener {
                override fun onFinish(status: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (status == 0) {
                        _wifiStatusLiveData.value = 0
                        _loginStatusLiveData.value = PWD_STATUS_NORMAL
                    } else {
                        _wifiStatusLiveData.value = 1
                        _loginStatusLiveData.value = PWD_STATUS_ERROR
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                status
                            )
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * 更改密码
     */
    fun changePassword(oldPwd: String, newPwd: String) {
        // Success chains into updateWifiMapSwitch(true), and that call's result sets the final
        // statuses; failure only marks wifiStatus 1 and shows a toast.
        RobotManagerImpl.changeDevicePassword(
            viewModelScope,
            deviceId,
            robotType,
            oldPwd,
            newPwd,
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        updateWifiMapSwitch(true)
                    } else {
                        _wifiStatusLiveData.value = 1
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                errorCode
                            )
                        )
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * 功能开关事件
     *
     * @param cleanCount
     */
    fun toggleWifiMap(cleanCount: Int) {
        // Passes cleanCount to setCleanParam; the pwdVerified flag tracks whether this request
        // finished successfully.
        RobotManagerImpl.setCleanParam(viewModelScope, cleanCount,
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        pwdVerified = true
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                errorCode
                            )
                        )
                    }
                }

                override fun onRequest() {
                    pwdVerified = false
                    updateBaseUIState("")
                }
            })
    }

    /**
     * 密码解锁
     *
     */
    fun unlockWifiMap(pwd: String) {
        // On success, only marks loginStatus as PWD_STATUS_NORMAL.
        verifyPassword(pwd) {
            _loginStatusLiveData.value = PWD_STATUS_NORMAL
        }
    }

    /**
     * 加载安全模式
     */
    fun loadSecurityMode() {
        // Reads the value without notifying observers; updateSecurityModeStatus publishes it.
        securityMode = RobotManagerImpl.getCleanParam()
    }

    /**
     * Publishes the cached securityMode, and when hint is true and the mode equals
     * FUNCTION_SAFE_MODE_NONE (0), also shows a warning toast.
     */
    fun updateSecurityModeStatus(hint: Boolean = true) {
        _securityModeLiveData.value = securityMode
        // Reads back the value just set, which matches securityMode because setValue applies at
        // once.
        val mode = _securityModeLiveData.value
        if (null != mode && mode == FUNCTION_SAFE_MODE_NONE && hint) {
            updateBaseUIState(
                showToastMsg = BaseApplication.baseContext.getString(
                    StringResources.noSecurityWarning
                )
            )
        }
    }

    /**
     * PWD_STATUS values are shared by passwordStatusLiveData and loginStatusLiveData;
     * FUNCTION_SAFE_MODE_NONE is the mode value that triggers the warning.
     */
    companion object {
        private const val PWD_STATUS_INIT = -1
        private const val PWD_STATUS_NORMAL = 0
        private const val PWD_STATUS_ERROR = 1
        private const val PWD_STATUS_LOCK = 2
        private const val FUNCTION_SAFE_MODE_NONE = 0
    }
}
