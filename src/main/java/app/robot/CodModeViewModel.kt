/*
 * Loads and changes the robot's CodMode setting through RobotManagerImpl and publishes the cached
 * RobotCodModeBean as LiveData. A successful setCodMode triggers fetchCodMode(false), so the
 * published value is read back from the robot rather than taken from the argument.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotCodModeBean

class CodModeViewModel : RobotBaseViewModel() {

    private val codMode = MutableLiveData<RobotCodModeBean>()
    val codModeLiveData: LiveData<RobotCodModeBean>
        get() = codMode

    /**
     * showLoading picks the progress indicator through setLoading; otherwise, the base UI state
     * set in onRequest is ended in onFinish. Either way, the indicator is cleared before the
     * result or error is applied.
     */
    fun fetchCodMode(showLoading: Boolean) {
        RobotManagerImpl.requestCleaningPreference(viewModelScope, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                if (showLoading) setLoading(false) else updateBaseUIState(null, true, null)
                if (errorCode == 0) {
                    codMode.value = RobotManagerImpl.getCodModeBean()
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

            override fun onRequest() {
                if (showLoading) setLoading(true) else updateBaseUIState("", false, null)
            }
        })
    }

    fun setCodMode(codMode: RobotCodModeBean) {
        RobotManagerImpl.setCodMode(viewModelScope, codMode, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                // Cleared before branching. The fetch started on success sets its own state again,
                // since it runs with showLoading false.
                updateBaseUIState(null, true, null)
                if (errorCode == 0) {
                    fetchCodMode(false)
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
