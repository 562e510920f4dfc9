/*
 * Mirrors a single robot switch, the manager's mop raise flag, in toggleState. refreshToggle
 * requests the cleaning preference and reads the flag back. setToggle writes the flag and, on
 * success, calls refreshToggle, so the published value comes from the manager rather than from the
 * requested one. An error from either request appears as a toast and leaves toggleState as it was.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback

class ToggleViewModel : RobotBaseViewModel() {

    /**
     * Starts with no value, so observers receive nothing until the first successful refresh.
     */
    private val toggleState = MutableLiveData<Boolean>()

    fun getToggleState(): LiveData<Boolean> = toggleState

    // region 操作调用

    // region Query

    fun refreshToggle(showLoading: Boolean = false) {
        RobotManagerImpl.requestCleaningPreference(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    // showLoading picks the setLoading spinner; otherwise the loading dialog with
                    // an empty message is used. The close in onFinish must stay paired with the
                    // same choice.
                    if (showLoading) setLoading(true) else updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    if (showLoading) setLoading(false) else updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // The value is read from the manager after the request, not taken from any
                        // argument.
                        toggleState.value = RobotManagerImpl.isMopRaiseOn()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    // endregion

    fun setToggle(enabled: Boolean) {
        RobotManagerImpl.setMopRaise(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // The follow-up refresh runs with showLoading false, so the user sees a
                        // second show and dismiss of the loading dialog after the first one
                        // closes.
                        refreshToggle()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    // endregion

}
