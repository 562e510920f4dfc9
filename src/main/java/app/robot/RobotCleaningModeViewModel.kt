/*
 * Sends a cleaning-mode change to the robot through RobotManagerImpl in viewModelScope and
 * publishes the outcome on cleanResultLiveData. The request callback shows loading when the
 * request starts and dismisses it when it finishes, before the result is posted. Loading and toast
 * state go through updateBaseUIState. refreshBasicState copies the manager's state for one device
 * into basicState.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean

/**
 * ViewModel 层(清洁模式)。
 */
class RobotCleaningModeViewModel : RobotBaseViewModel() {

    private val _cleanResultLiveData = MutableLiveData<Boolean>()
    val cleanResultLiveData: LiveData<Boolean> get() = _cleanResultLiveData
    /**
     * Replaced as a whole by refreshBasicState; other classes can read it but not assign it.
     */
    var basicState = RobotBasicStateBean()
        private set

    fun setCleaningMode(cleaningMode: RobotCleaningModeBean) {
        RobotManagerImpl
            .setCleaningMode(viewModelScope, cleaningMode, object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(i: Int) {
                    updateBaseUIState(dismissLoading = true)
                    // -69408 为单独处理的返回码，结果为 true
                    when {
                        // Only -69408 posts true. Every other code posts false, including 0, and a
                        // nonzero code also shows the matching network error message as a toast.
                        i != -69408 -> {
                            if (i != 0) {
                                _cleanResultLiveData.value = false
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
                            } else {
                                _cleanResultLiveData.value = false
                            }
                        }
                        else -> _cleanResultLiveData.value = true
                    }
                }
            })
    }

    fun refreshBasicState(devID: String) {
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    companion object
}
