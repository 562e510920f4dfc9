/*
 * Backs the robot state screen: it reads and sets privacy mode, fetches basic state, and publishes
 * the current map id. setDustCollectEnabled calls setPrivacyMode, then on success runs
 * refreshState(false), which can go on to refreshCurrentState. Loading starts at the first
 * request, and only the last step of the chain dismisses it. Errors dismiss loading and show a
 * toast.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean

class RobotStateViewModel : RobotBaseViewModel() {
    private val refreshState = MutableLiveData<Boolean>()
    val successState : LiveData<Boolean>
        get() = refreshState

    private val mapIdState = MutableLiveData<Int>()
    val mapIdStatus : LiveData<Int>
        get() = mapIdState

    var robotBasicState = RobotBasicStateBean()

    /**
     * isAuto false skips onRequest's updateBaseUIState call, as setDustCollectEnabled does,
     * because its own request has already made that call.
     */
    fun refreshState(isAuto: Boolean = true
        , refreshMapList : Boolean = false
    ) {
        RobotManagerImpl.requestCleaningPreference(viewModelScope, object : RobotControlCallback{
            override fun onRequest() {
                if(isAuto) {
                    updateBaseUIState("")
                }
            }

            override fun onFinish(errorCode: Int) {
                if(errorCode == 0) {
                    // successState carries the manager's privacy-mode flag after each successful
                    // read.
                    refreshState.value = RobotManagerImpl.isPrivacyModeOn()

                    // When the map is also refreshed, refreshCurrentState's onFinish dismisses the
                    // loading instead of this step.
                    if(refreshMapList) {
                        refreshCurrentState()
                    }else{
                        updateBaseUIState(dismissLoading = true)
                    }
                }else{
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /**
     * Publishes nothing here. loadBasicState later reads the manager's state for a given device
     * id.
     */
    fun refreshRobotInfo() {
        RobotManagerImpl.fetchBasicState(viewModelScope, object : RobotControlCallback{
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onFinish(errorCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if (errorCode != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    fun refreshCurrentState() {
        RobotManagerImpl.fetchCurrentMap(viewModelScope, object : RobotControlCallback{
            // Starts no loading of its own, because in the chain from refreshState the loading is
            // already shown.
            override fun onRequest() {

            }

            override fun onFinish(errorCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    mapIdState.value = RobotManagerImpl.getCurrentMapBean().mapID
                }else{
                    // On failure, observers still get the default id of a new RobotCurrentMapBean
                    // instead of no update.
                    mapIdState.value = RobotCurrentMapBean().mapID
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    fun setDustCollectEnabled(enabled: Boolean, refreshMapList: Boolean = false) {
        RobotManagerImpl.setPrivacyMode(viewModelScope, enabled, object : RobotControlCallback{
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onFinish(errorCode: Int) {
                if(errorCode == 0) {
                    refreshState(false, refreshMapList)
                }else{
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    fun loadBasicState(devID : String) {
        robotBasicState = RobotManagerImpl.getBasicStateOf(devID)
    }
}
