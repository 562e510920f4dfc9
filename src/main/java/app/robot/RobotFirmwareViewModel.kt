/*
 * Exposes a robot's firmware and timed-upgrade settings to the UI through LiveData fields.
 * initialize loads the device and the robot's basic state, copies the firmware fields from the
 * device, then fetches the timed-upgrade settings. Robot manager requests run in viewModelScope
 * and report through RobotControlCallback objects, which show and dismiss loading UI and then
 * either show an error toast or refresh the fields. Firmware download events come through
 * upgradeListener, which turns progress, success, cancel and error events into upgradeState,
 * upgradeProgress and errorCode. registerUpgradeListener and unregisterUpgradeListener must be
 * called as a pair, because removal uses the same device ID, channel and listener instance.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.TaskListener
import com.melsaro.ipc.R.string as ResourceIds
import app.res3.ServiceLocator
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotTimingUpgradeBean

class RobotFirmwareViewModel : RobotBaseViewModel() {
    fun getNewFirmwareVersion(): LiveData<String> = newFirmwareVersion
    /**
     * Replaced rather than changed in place by loadBasicState, so getBasicState returns whichever
     * object was assigned last.
     */
    private var basicState = RobotBasicStateBean()
    private val firmwareVersion = MutableLiveData<String>()
    private val needUpgrade = MutableLiveData<Boolean>()
    private val newFirmwareVersion = MutableLiveData<String>()
    private val releaseLog = MutableLiveData<String>()
    private val workState = MutableLiveData<Int>()
    /**
     * Set only by upgradeListener: 0 loading, 1 cancelled, 2, 3 or 4 by progress channel, 5
     * success, 6 error.
     */
    private val upgradeState = MutableLiveData<Int>()
    private val errorCode = MutableLiveData<Int>()
    private val upgradeProgress = MutableLiveData<Int>()
    private val timingUpgradeState = MutableLiveData<Int>()
    private val timingUpgrade = MutableLiveData<RobotTimingUpgradeBean>()
    /**
     * Held in a field so that unregisterUpgradeListener passes the same instance that
     * registerUpgradeListener added.
     */
    private val upgradeListener = object : TaskListener {
        override fun onLoading() {
            upgradeState.value = 0
        }

        override fun onProgress(channelId: Int, progress: Int) {
            // Only channels 111 and 113 update upgradeProgress, and 112 changes only the state.
            // Any other channel ID is ignored and leaves the state unchanged.
            when (channelId) {
                111 -> {
                    upgradeState.value = 2
                    upgradeProgress.value = progress
                }

                112 -> upgradeState.value = 3
                113 -> {
                    upgradeState.value = 4
                    upgradeProgress.value = progress
                }
            }
        }

        override fun onSuccess() {
            upgradeState.value = 5
        }

        override fun onError(errorCode: Int) {
            // Three codes are passed to errorCode for the UI to handle. -112, -111 and -110 show a
            // download message from string resources, and any other code shows the network
            // library's message for that code.
            when (errorCode) {
                -69446 -> this@RobotFirmwareViewModel.errorCode.value = -69446
                -69440 -> this@RobotFirmwareViewModel.errorCode.value = -69440
                -69436 -> this@RobotFirmwareViewModel.errorCode.value = -69436
                -112 -> updateBaseUIState(showToastMsg = appContext.getString(ResourceIds.ipc_robot_error_download_fail))
                -111 -> updateBaseUIState(showToastMsg = appContext.getString(ResourceIds.ipc_robot_error_download_busy))
                -110 -> updateBaseUIState(showToastMsg = appContext.getString(ResourceIds.ipc_robot_error_download_null))
                else -> updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
            // Set after the branch, so every error ends in state 6, including the codes that were
            // passed to errorCode.
            this@RobotFirmwareViewModel.upgradeState.value = 6
        }

        override fun onCancel() {
            upgradeState.value = 1
        }
    }

    fun getFirmwareVersion(): LiveData<String> = firmwareVersion

    fun getNeedUpgrade(): LiveData<Boolean> = needUpgrade

    fun getReleaseLog(): LiveData<String> = releaseLog

    fun getWorkState(): LiveData<Int> = workState

    fun getTimingUpgradeState(): LiveData<Int> = timingUpgradeState

    fun getTimingUpgrade(): LiveData<RobotTimingUpgradeBean> = timingUpgrade

    fun getErrorCode(): LiveData<Int> = errorCode

    fun getUpgradeProgress(): LiveData<Int> = upgradeProgress

    fun getUpgradeState(): LiveData<Int> = upgradeState

    fun getBasicState(): RobotBasicStateBean = basicState

    fun getRobotControlCapability(): RobotControlCapability {
        return RobotManagerImpl.queryCapability()
    }

    /**
     * refreshAll reads from device, so loadDevice runs first. startUpgrade then fetches the
     * timed-upgrade settings into timingUpgrade.
     */
    fun initialize() {
        loadDevice()
        loadBasicState(devId)
        refreshAll()
        startUpgrade()
    }

    fun registerUpgradeListener() {
        ServiceLocator.deviceSettingService.addFirmwareUpgradeListener(
            device.getDeviceID(),
            channelId,
            upgradeListener
        )
    }

    /**
     * With loading true the base loading flag is used; otherwise a "checking upgrade" loading
     * message is shown. StateCallback undoes whichever was chosen.
     */
    fun checkRobotState(loading: Boolean = false) {
        RobotManagerImpl.requestDeviceInfo(viewModelScope, StateCallback(loading, this))
    }

    fun queryRobotInfo() {
        RobotManagerImpl.fetchBasicState(viewModelScope, object :
            RobotControlCallback {
            override fun onRequest() {
                this@RobotFirmwareViewModel.updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(error: Int) {
                updateBaseUIState(dismissLoading = true)
                if (error == 0) {
                    // useCache false makes loadBasicState copy the fetched state instead of
                    // checking mainState again, which would start another query if it were still
                    // -1.
                    loadBasicState(devId, false)
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun startUpgrade(loading: Boolean = false) {
        RobotManagerImpl.requestTimingUpgrade(viewModelScope, UpgradeCallback(loading, this))
    }

    /**
     * Only failures are reported. A successful switch changes no field here.
     */
    fun setTimingMode(index: Int) {
        RobotManagerImpl.switchMap(viewModelScope, index, object :
            RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(error: Int) {
                if (error != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun saveTimingUpgrade(timingUpgradeBean: RobotTimingUpgradeBean) {
        RobotManagerImpl.setTimingUpgrade(viewModelScope, timingUpgradeBean, object :
            RobotControlCallback {
            override fun onRequest() {
                this@RobotFirmwareViewModel.updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(error: Int) {
                updateBaseUIState(dismissLoading = true)
                if (error == 0) {
                    // timingUpgradeState is 0 on success and 1 on failure. On success,
                    // startUpgrade fetches the settings again so that timingUpgrade shows what was
                    // saved.
                    timingUpgradeState.value = 0
                    startUpgrade()
                } else {
                    timingUpgradeState.value = 1
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    /**
     * Progress and results for this request reach the UI only while upgradeListener is registered.
     */
    fun requestUpgradeDownload() {
        ServiceLocator.deviceSettingService.requestFirmwareUpgrade(
            device.getDeviceID(),
            mapId,
            channelId,
            TAG
        )
    }

    fun unregisterUpgradeListener() {
        ServiceLocator.deviceSettingService.removeFirmwareUpgradeListener(
            device.getDeviceID(),
            channelId,
            upgradeListener
        )
    }

    /**
     * A mainState of -1 means the manager has no state yet. For example, the first call sees -1,
     * queryRobotInfo fetches, and its onFinish(0) calls back with useCache false, which assigns
     * the fetched state. Until that finishes, basicState keeps its previous object.
     */
    fun loadBasicState(devID: String, useCache: Boolean = true) {
        val state = RobotManagerImpl.getBasicStateOf(devID)
        if (useCache && state.mainState == -1) {
            queryRobotInfo()
        } else {
            basicState = RobotManagerImpl.getBasicStateOf(devID)
        }
    }

    private fun updateFirmwareVersion() {
        firmwareVersion.value = device.getFirmwareVersion()
    }

    /**
     * Reads values already held by device and sends no request. StateCallback uses the same
     * updaters after reloading the device.
     */
    fun refreshAll() {
        updateFirmwareVersion()
        updateNeedUpgrade()
        updateNewFirmwareVersion()
        updateReleaseLog()
    }

    private fun updateNeedUpgrade() {
        needUpgrade.value = device.needUpgrade()
    }

    private fun updateReleaseLog() {
        releaseLog.value = device.getReleaseLog()
    }

    private fun updateNewFirmwareVersion() {
        newFirmwareVersion.value = device.getNewFirmwareVersion()
    }

    /**
     * The order of the checks decides priority. A working robot reports 0 even if it is also
     * faulted or recharging, and a fault (2) outranks recharge (1). Anything else is 3.
     */
    fun updateWorkState() {
        when {
            basicState.isWorking -> workState.value = 0
            basicState.isMainStateFault() -> workState.value = 2
            basicState.isMainStateRecharge() -> workState.value = 1
            else -> workState.value = 3
        }
    }

    /**
     * Handles the result of requestDeviceInfo. It is a nested class reaching the view model
     * through a reference, so it can set the model's private LiveData fields.
     */
    class StateCallback(
        private val loading: Boolean,
        private val viewModel: RobotFirmwareViewModel
    ) : RobotControlCallback {
        override fun onRequest() {
            if (loading) {
                viewModel.setLoading(true)
            } else {
                viewModel.updateBaseUIState(showLoadingMsg = viewModel.appContext.getString(ResourceIds.robot_checking_upgrade))
            }
        }

        override fun onFinish(error: Int) {
            if (loading) {
                viewModel.setLoading(false)
            } else {
                viewModel.updateBaseUIState(dismissLoading = true)
            }
            // A negative error clears needUpgrade and shows the network message. 5 clears it with
            // a "no upgrade" message. 0 or any other positive value reloads the device and
            // refreshes the firmware fields.
            if (error < 0) {
                viewModel.needUpgrade.value = false
                viewModel.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            } else if (error == 5) {
                viewModel.needUpgrade.value = false
                viewModel.updateBaseUIState(showToastMsg = viewModel.appContext.getString(ResourceIds.robot_none_upgrade))
            } else {
                viewModel.loadDevice()
                viewModel.updateFirmwareVersion()
                viewModel.updateNeedUpgrade()
                // Reads the value updateNeedUpgrade has just assigned, so the new version and
                // release log are loaded only when an upgrade is available.
                if (viewModel.needUpgrade.value == true) {
                    viewModel.updateNewFirmwareVersion()
                    viewModel.updateReleaseLog()
                } else {
                    viewModel.updateBaseUIState(showToastMsg = viewModel.appContext.getString(ResourceIds.robot_latest_version))
                }
            }
        }
    }

    /**
     * Used by startUpgrade. On success it copies the manager's current timed-upgrade settings into
     * timingUpgrade.
     */
    class UpgradeCallback(
        private val loading: Boolean,
        private val viewModel: RobotFirmwareViewModel
    ) : RobotControlCallback {
        override fun onRequest() {
            if (loading) {
                viewModel.setLoading(true)
            } else {
                viewModel.updateBaseUIState(showLoadingMsg = "")
            }
        }

        override fun onFinish(error: Int) {
            if (loading) {
                viewModel.setLoading(false)
            } else {
                viewModel.updateBaseUIState(dismissLoading = true)
            }
            if (error == 0) {
                viewModel.timingUpgrade.value =
                    RobotManagerImpl.getTimingUpgrade()
            } else {
                viewModel.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    companion object {
        /**
         * Passed as the last argument of requestFirmwareUpgrade.
         */
        private const val TAG = "RobotSettingFirmwareViewModel"
    }
}
