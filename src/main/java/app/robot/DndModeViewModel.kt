/*
 * Manages two robot settings shown together: a DND mode record, and an on/off switch that is read
 * and written through the breakpoint-clean calls of RobotManagerImpl. On success, each setter
 * re-reads its own setting with showLoading false, so the LiveData reflects what the robot
 * reports. reloadDndState fetches both at once. Two completion flags make the shared loading
 * indicator close only after both replies arrive.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotDndModeBean

class DndModeViewModel : RobotBaseViewModel() {

    /**
     * Starts as false so observers see a value before the first fetch completes.
     */
    private val dndSwitch = MutableLiveData(false)
    val dndSwitchLiveData: LiveData<Boolean>
        get() = dndSwitch

    private val dndMode = MutableLiveData<RobotDndModeBean>()
    val dndModeLiveData: LiveData<RobotDndModeBean>
        get() = dndMode

    /**
     * Set by the fetches only when showLoading is true, and reset only in reloadDndState. If a
     * fetch is called with true on its own after a completed reload, it therefore closes the
     * loading indicator when it finishes.
     */
    private var isModeFetched = false
    private var isSwitchFetched = false

    fun reloadDndState() {
        // Both flags must be cleared before either request starts; otherwise, a reply from a
        // previous reload would count as already done.
        isModeFetched = false
        isSwitchFetched = false
        fetchDndMode(true)
        fetchDndSwitch(true)
    }

    fun fetchDndMode(showLoading: Boolean) {
        RobotManagerImpl.requestDndMode(viewModelScope, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                // For example, the mode reply arrives first, sets isModeFetched and leaves loading
                // on because isSwitchFetched is false. The switch reply then sees both flags set
                // and calls setLoading(false).
                if (showLoading) {
                    isModeFetched = true
                    if (isSwitchFetched) setLoading(false)
                } else {
                    updateBaseUIState(null, true, null)
                }

                if (errorCode == 0) {
                    // An empty list falls back to the default of a new RobotDndModeBean, so a
                    // successful reply always publishes a value.
                    val result = if (RobotManagerImpl.getDndModeList().isNotEmpty()) {
                        RobotManagerImpl.getDndModeList().first()
                    } else {
                        RobotDndModeBean().default
                    }
                    dndMode.value = result
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

            override fun onRequest() {
                if (showLoading) setLoading(true) else updateBaseUIState("", false, null)
            }
        })
    }

    fun fetchDndSwitch(showLoading: Boolean) {
        RobotManagerImpl.requestBreakpointClean(viewModelScope, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                if (showLoading) {
                    isSwitchFetched = true
                    if (isModeFetched) setLoading(false)
                } else {
                    updateBaseUIState(null, true, null)
                }

                if (errorCode == 0) {
                    // Only isEnabled of the breakpoint-clean result is kept.
                    dndSwitch.value = RobotManagerImpl.getBreakpointClean().isEnabled
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

            override fun onRequest() {
                if (showLoading) setLoading(true) else updateBaseUIState("", false, null)
            }
        })
    }

    fun setDndMode(dndInfo: RobotDndModeBean) {
        // The single record is sent as a one-item list, the form setDndModeList takes.
        RobotManagerImpl.setDndModeList(viewModelScope, arrayListOf(dndInfo),
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(null, true, null)
                    if (errorCode == 0) {
                        fetchDndMode(false)
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }
            })
    }

    /**
     * The switch is written through setBreakpointClean. On success, fetchDndSwitch(false)
     * publishes the value the robot reports.
     */
    fun setDndSwitch(enabled: Boolean) {
        RobotManagerImpl.setBreakpointClean(viewModelScope, enabled, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                updateBaseUIState(null, true, null)
                if (errorCode == 0) {
                    fetchDndSwitch(false)
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

            override fun onRequest() {
                updateBaseUIState("", false, null)
            }
        })
    }
}
