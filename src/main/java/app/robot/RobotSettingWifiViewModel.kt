/*
 * Backs a robot Wi-Fi settings screen. It loads the connection type, Wi-Fi enhance settings and
 * Wi-Fi switch state from the robot manager and device-setting service, and publishes each through
 * LiveData. reqWifiRelatedInfo runs these loads together, and the support flags set by
 * refreshSupportFlags decide which of them run, so those flags must be refreshed first. Batch
 * loads record failures in the shared errorCode, which produces one toast at the end. Standalone
 * loads after a save dismiss loading and show their own toast.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import deviceadd.DeviceAddStatusCallback
import deviceadd.LoadingStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import app.robot.manager.RobotManagerImpl
import app.res3.ServiceLocator

class RobotSettingWifiViewModel : RobotBaseViewModel() {
    companion object {
    }

    private val connectionType = MutableLiveData<RobotConnectionTypeBean>()
    val connectionTypeLiveData: LiveData<RobotConnectionTypeBean>
        get() = connectionType

    /**
     * Set to 0 when the device-add query starts loading and to 1 once its status arrives.
     */
    private val loadingState2 = MutableLiveData<Int>()
    val loadingStateLiveData: LiveData<Int>
        get() = loadingState2

    var deviceModel: String = ""

    var partialMac: String = ""

    /**
     * Both flags stay false until refreshSupportFlags runs, so a batch load before that fetches
     * only the connection type.
     */
    var supportsWifiCascade = false
        private set
    var supportsWifiRoaming = false
        private set
    /**
     * Reset to 0 by reqWifiRelatedInfo. A later batch failure overwrites an earlier one, so the
     * closing toast reports only the last failing code.
     */
    var errorCode = 0
    var basicState: RobotBasicStateBean = RobotBasicStateBean()
        private set
    private val wifiEnhance = MutableLiveData<RobotWifiEnhanceBean>()
    val wifiEnhanceLiveData: LiveData<RobotWifiEnhanceBean>
        get() = wifiEnhance
    private val wifiEnhanceSaved = MutableLiveData<Boolean>()
    val wifiEnhanceSavedLiveData: LiveData<Boolean>
        get() = wifiEnhanceSaved
    private val wifiSwitchState = MutableLiveData<Boolean>()
    val wifiSwitchStateLiveData: LiveData<Boolean>
        get() = wifiSwitchState
    /**
     * Read once when the view model is constructed, not refreshed afterwards.
     */
    val wifiEnhanceConditions = RobotManagerImpl.queryCapability().wifiEnhanceCondition
    /**
     * Passes the device QR code to the add service before querying status for mapId; the callback
     * fills deviceModel and partialMac before marking loading as done.
     */
    fun addDevice() {
        ServiceLocator.deviceAddService.setQRCode(device.getQRCode())
        ServiceLocator.deviceAddService.queryDeviceAddStatus(mapId,
            object : LoadingStateListener {
                override fun onLoading() {
                    loadingState2.value = 0
                }
            },
            object : DeviceAddStatusCallback {
                override fun callback(
                    status: Int,
                    deviceAddStatus: DeviceAddStatus
                ) {
                    deviceModel = deviceAddStatus.deviceModel
                    partialMac = deviceAddStatus.partialMac
                    loadingState2.value = 1
                }
            }
        )
    }

    fun loadConnectionType(scope: CoroutineScope) {
        RobotManagerImpl.requestConnectionType(scope, object : RobotControlCallback {
            override fun onFinish(code: Int) {
                if (code == 0) {
                    val value = RobotManagerImpl.getConnectionTypeBean()
                    connectionType.value = value
                } else {
                    errorCode = code
                }
            }
            override fun onRequest() {

            }
        })
    }

    /**
     * With alone true, this load follows a save: it dismisses loading itself and toasts its own
     * error. With alone false it is part of a batch and leaves the error in errorCode.
     */
    fun loadWifiEnhance(scope: CoroutineScope, alone: Boolean = false) {
        RobotManagerImpl.requestWifiEnhance(scope, object : RobotControlCallback {
            override fun onFinish(code: Int) {
                // Runs on every finish, but requests a dismiss only when alone is true.
                updateBaseUIState(dismissLoading = alone)
                if (code == 0) {
                    val value = RobotManagerImpl.getWifiEnhance()
                    wifiEnhance.value = value
                } else {
                    if (alone) updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    else {
                        errorCode = code
                    }
                }
            }

            override fun onRequest() {
            }
        })
    }

    fun loadWifiSwitch(scope: CoroutineScope, show: Boolean = false) {
        ServiceLocator.deviceSettingService.getWifiSwitch(scope, devId, channelId, mapId) { errorCode, actualValue ->
            updateBaseUIState(dismissLoading = show)
            if (errorCode == 0) {
                wifiSwitchState.value = actualValue
            } else {
                if (show) updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                else {
                    // The qualified this is needed because the lambda parameter errorCode shadows
                    // the property.
                    this@RobotSettingWifiViewModel.errorCode = errorCode
                }
            }
        }
    }

    /**
     * Reads straight from the manager, not from the wifiEnhance LiveData, so it can differ from
     * what observers last received.
     */
    val wifiEnhanceValue: RobotWifiEnhanceBean
        get() {
            return RobotManagerImpl.getWifiEnhance()
        }

    /**
     * onRequest shows loading. On success with alone true, the reload's finish dismisses loading;
     * otherwise loading is dismissed here and wifiEnhanceSaved fires. On failure the loading is
     * dismissed with a toast.
     */
    fun saveWifiEnhance(wifiEnhanceBean: RobotWifiEnhanceBean, alone: Boolean) {
        RobotManagerImpl.setWifiEnhance(viewModelScope, wifiEnhanceBean, object : RobotControlCallback {
            override fun onFinish(code: Int) {
                if (code == 0) {
                    if (alone) loadWifiEnhance(viewModelScope, true)
                    else {
                        updateBaseUIState(dismissLoading = true)
                        wifiEnhanceSaved.value = true
                    }
                } else {
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }

            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }
        })
    }

    /**
     * On success, reloading with show true dismisses the loading shown here and toasts any read
     * error.
     */
    fun setWifiSwitch(on: Boolean) {
        updateBaseUIState(showLoadingMsg = "")
        ServiceLocator.deviceSettingService.setWifiSwitch(viewModelScope, devId, channelId, mapId, on) { errorCode ->
            if (errorCode == 0) loadWifiSwitch(viewModelScope, true)
            else updateBaseUIState(
                dismissLoading = true,
                showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
            )
        }
    }

    /**
     * supervisorScope returns only after coroutines started in it finish, and one failing child
     * does not cancel its siblings.
     */
    fun reqWifiRelatedInfo(showLoading: Boolean = true) {
        // Clears any code left from an earlier request before the loads can set it.
        errorCode = 0
        viewModelScope.launch {
            if (showLoading) updateBaseUIState(showLoadingMsg = "")
            supervisorScope {
                loadConnectionType(this)
                if (supportsWifiCascade) loadWifiEnhance(this)
                if (supportsWifiRoaming) loadWifiSwitch(this)
            }
            if (showLoading) {
                updateBaseUIState(dismissLoading = true)
            } else {
                // Without a shown loading message, setLoading(false) is called instead of a
                // dismiss.
                setLoading(false)
            }
            // One toast for the whole batch, built from the last recorded failure.
            if (errorCode != 0) updateBaseUIState(
                showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
            )
        }
    }

    /**
     * Stores a snapshot from the manager; it is not observable and changes only when this is
     * called again.
     */
    fun loadBasicState(devID: String) {
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    fun refreshSupportFlags() {
                supportsWifiCascade = device.isSupportWifiCascadeConnection()
        supportsWifiRoaming = device.isSupportWifiRoaming()
    }
}
