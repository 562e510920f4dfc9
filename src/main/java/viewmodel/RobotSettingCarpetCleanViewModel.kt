/*
 * Reads the robot's three carpet switches and sets them one at a time. loadData runs the three
 * read requests together off the main thread, then on the main thread copies the manager's states
 * into the LiveData. Each setter sends one value, and a SwitchCallback publishes it only when the
 * robot accepts it.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.RobotBaseViewModel
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The carpet page's three switches (avoid carpets, more suction on carpets, raise the mop on
 * carpets), read from the robot and set one at a time.
 */
class RobotSettingCarpetCleanViewModel : RobotBaseViewModel() {

    val carpetAvoidEnabled = MutableLiveData<Boolean>()
    val carpetPressurizeEnabled = MutableLiveData<Boolean>()
    val carpetMopRaiseEnabled = MutableLiveData<Boolean>()

    fun getCapability(): RobotControlCapability = RobotManagerImpl.queryCapability()

    fun loadData() {
        updateBaseUIState(showLoadingMsg = "")
        // runRequests is called on the IO dispatcher and yields one error code for all three
        // requests.
        viewModelScope.launch(Dispatchers.IO) {
            val manager = RobotManagerImpl
            val err = manager.runRequests(
                listOf(
                    RobotManagerImpl.CarpetAvoidFuncRef(manager),
                    RobotManagerImpl.CarpetPressurizeFuncRef(manager),
                    RobotManagerImpl.CarpetMopRaiseFuncRef(manager)
                )
            )
            // LiveData values are set on the main thread, and loading is dismissed there before
            // either outcome.
            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                // The states are read from the manager after the requests, so a failure leaves
                // every switch as it was.
                if (err == 0) {
                    carpetAvoidEnabled.value = manager.isCarpetAvoidOn()
                    carpetPressurizeEnabled.value = manager.isCarpetPressurizeOn()
                    carpetMopRaiseEnabled.value = manager.isCarpetMopRaiseOn()
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                }
            }
        }
    }

    /**
     * Each setter returns what the manager call returns and hands it a callback holding the
     * requested value.
     */
    fun setCarpetAvoidEnabled(enabled: Boolean) =
        RobotManagerImpl.setCarpetAvoid(viewModelScope, enabled, SwitchCallback(carpetAvoidEnabled, enabled))

    fun setCarpetPressurizeEnabled(enabled: Boolean) =
        RobotManagerImpl.setCarpetPressurize(viewModelScope, enabled, SwitchCallback(carpetPressurizeEnabled, enabled))

    fun setCarpetMopRaiseEnabled(enabled: Boolean) =
        RobotManagerImpl.setCarpetMopRaise(viewModelScope, enabled, SwitchCallback(carpetMopRaiseEnabled, enabled))

    /** Publishes the new switch value once the robot accepted it; a failure shows its message. */
    private inner class SwitchCallback(
        private val flag: MutableLiveData<Boolean>,
        private val enabled: Boolean
    ) : RobotControlCallback {
        override fun onRequest() {
            updateBaseUIState(showLoadingMsg = "")
        }

        override fun onFinish(errorCode: Int) {
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                // The value is published only here: turning avoid on against a refusing robot
                // leaves carpetAvoidEnabled as it was and shows the error.
                flag.value = enabled
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }
}
