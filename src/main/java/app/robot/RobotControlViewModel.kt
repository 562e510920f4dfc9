/*
 * Drives robot commands through the RobotManagerImpl singleton, each with a callback where
 * onRequest shows loading and onFinish hides it. On a zero code onFinish publishes a result,
 * otherwise it shows a toast with the mapped error. The real-time video state is cached by
 * loadState and reaches observers only when refreshState publishes it, so loadState must run first
 * for fresh data. applyMode chains into fetchMode, so resultData carries the mode read back from
 * the robot. The pending and refresh-requested flags are plain fields read by callers.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.melsaro.ipc.R.string as StringResources
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback

class RobotControlViewModel : RobotBaseViewModel() {

    /**
     * Observers see stateValue only after refreshState copies it here. Calling loadState alone
     * changes only the cached field.
     */
    private val stateLive = MutableLiveData<Int>()
    val stateData: LiveData<Int> = stateLive
    private var stateValue = 0

    private val resultLive = MutableLiveData<Int>()
    val resultData: LiveData<Int> = resultLive

    /**
     * Stays -1 until restartRobot finishes, which sets it to 0 on a zero code and to 1 otherwise.
     */
    private val selectionLive = MutableLiveData(-1)
    val selectionData: LiveData<Int> = selectionLive

    private var pendingValue = false
    val pending: Boolean get() = pendingValue
    val state: Int get() = stateValue

    private var refreshRequestedValue = false

    fun loadState() {
        stateValue = RobotManagerImpl.getRealTimeVideoState()
    }

    /**
     * This is a read-and-clear. A second call returns false until refreshState runs again with
     * isPolling = true.
     */
    fun consumeRefreshRequested(): Boolean {
        val value = refreshRequestedValue
        refreshRequestedValue = false
        return value
    }

    fun restartRobot() {
        RobotManagerImpl.startDeviceSearch(viewModelScope, devId, mapId, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(code: Int) {
                // fetchBasicState starts whatever the restart code is, and its result is ignored.
                // The selection and loading dismissal below happen without waiting for it.
                RobotManagerImpl.fetchBasicState(viewModelScope, object : RobotControlCallback {
                    override fun onRequest() {}
                    override fun onFinish(errorCode: Int) {}
                })
                if (code == 0) selectionLive.value = 0
                else selectionLive.value = 1
                updateBaseUIState(dismissLoading = true)
            }
        })
    }

    fun fetchMode() {
        RobotManagerImpl.fetchCleaningMode(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                // On success the value comes from RobotManagerImpl.getSweepMode, not from the
                // callback, so it reflects whatever the manager stored during the fetch.
                if (code == 0) resultLive.value = RobotManagerImpl.getSweepMode()
                else updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    fun applyMode(mode: Int) {
        RobotManagerImpl.setSweepMode(viewModelScope, mode, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                // On success the mode is fetched again instead of publishing the requested value.
                // That fetch shows and dismisses its own loading indicator.
                if (code == 0) fetchMode()
                else updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    fun applyOption(option: Int) {
        RobotManagerImpl.setRealTimeVideo(viewModelScope, option, object : RobotControlCallback {
            override fun onRequest() {
                // Pending is cleared when the request starts, so a failed request leaves it false.
                // Only a zero code sets it to true.
                setPending(false)
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) setPending(true)
                else updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    fun setPending(value: Boolean) {
        this.pendingValue = value
    }

    fun refreshState(fromManual: Boolean = false, isPolling: Boolean = false) {
        if (isPolling) refreshRequestedValue = true
        stateLive.value = stateValue
        // setValue is synchronous, so this reads the value just set. For example, with stateValue
        // 0 and fromManual true, 0 is published and cleanCountEmptyTip is shown. A polling call
        // with fromManual false publishes silently.
        if (stateLive.value == 0 && fromManual) {
            updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(StringResources.cleanCountEmptyTip))
        }
    }
}
