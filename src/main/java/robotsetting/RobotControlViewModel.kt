/*
 * The page calls fetchRobotStatus to load all six switches, and one setter per switch to change
 * one. Both paths show the loading state first. On success they copy values into the LiveData
 * fields the page observes; on a non-zero error they show a toast with that error's message.
 * fetchRobotStatus runs its requests on the IO dispatcher and publishes on the main thread. Each
 * setter leaves the request to RobotManagerImpl and learns its outcome through a SwitchCallback
 * bound to one field.
 */
package robotsetting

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
 * View model of the intelligent-clean setting page: the corner, re-sweep, dust-detect and three
 * carpet switches. Each flag is read from the robot's state after fetchRobotStatus succeeds and
 * changes only when a setter's request succeeds.
 */
class RobotControlViewModel : RobotBaseViewModel() {

    /**
     * A getter with no backing field, so each read calls queryCapability again rather than keeping
     * an earlier answer.
     */
    val robotControlCapability: RobotControlCapability
        get() = RobotManagerImpl.queryCapability()

    /**
     * No field has a value until a fetch or a setter succeeds, so an observer receives nothing
     * before then.
     */
    val cornerDetailCleanEnabled = MutableLiveData<Boolean>()
    val intelligentResweepEnabled = MutableLiveData<Boolean>()
    val dustDetectModeEnabled = MutableLiveData<Boolean>()
    val carpetAvoidEnabled = MutableLiveData<Boolean>()
    val carpetPressurizeEnabled = MutableLiveData<Boolean>()
    val carpetMopRaiseEnabled = MutableLiveData<Boolean>()

    fun fetchRobotStatus() {
        // Loading is shown before the requests start and is dismissed on the main thread whatever
        // the outcome.
        updateBaseUIState(showLoadingMsg = "")
        viewModelScope.launch(Dispatchers.IO) {
            // The six settings are fetched one after another; the last non-zero error is reported.
            val manager = RobotManagerImpl
            val err = manager.runRequests(
                listOf(
                    RobotManagerImpl.CornerDetailCleanFuncRef(manager),
                    RobotManagerImpl.IntelligentResweepFuncRef(manager),
                    RobotManagerImpl.DustDetectModeFuncRef(manager),
                    RobotManagerImpl.CarpetAvoidFuncRef(manager),
                    RobotManagerImpl.CarpetPressurizeFuncRef(manager),
                    RobotManagerImpl.CarpetMopRaiseFuncRef(manager)
                )
            )
            // LiveData.value may only be set on the main thread, hence the switch back before
            // publishing.
            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                // On failure none of the six fields change, even when some of the requests
                // succeeded.
                if (err == 0) {
                    cornerDetailCleanEnabled.value = manager.isCornerDetailCleanOn()
                    intelligentResweepEnabled.value = manager.isIntelligentResweepOn()
                    dustDetectModeEnabled.value = manager.isDustDetectModeOn()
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
     * Passing enabled into the callback lets it publish the requested value on success without
     * reading the robot again.
     */
    fun setCornerDetailClean(enabled: Boolean) =
        RobotManagerImpl.setCornerDetailClean(viewModelScope, enabled, SwitchCallback(cornerDetailCleanEnabled, enabled))

    fun setIntelligentResweep(enabled: Boolean) =
        RobotManagerImpl.setIntelligentResweep(viewModelScope, enabled, SwitchCallback(intelligentResweepEnabled, enabled))

    fun setDustDetectMode(enabled: Boolean) =
        RobotManagerImpl.setDustDetectMode(viewModelScope, enabled, SwitchCallback(dustDetectModeEnabled, enabled))

    fun setCarpetAvoid(enabled: Boolean) =
        RobotManagerImpl.setCarpetAvoid(viewModelScope, enabled, SwitchCallback(carpetAvoidEnabled, enabled))

    fun setCarpetPressurize(enabled: Boolean) =
        RobotManagerImpl.setCarpetPressurize(viewModelScope, enabled, SwitchCallback(carpetPressurizeEnabled, enabled))

    fun setCarpetMopRaise(enabled: Boolean) =
        RobotManagerImpl.setCarpetMopRaise(viewModelScope, enabled, SwitchCallback(carpetMopRaiseEnabled, enabled))

    /** Publishes the new switch value once the robot accepted it; a failure shows its message. */
    private inner class SwitchCallback(
        private val flag: MutableLiveData<Boolean>,
        private val enabled: Boolean
    ) : RobotControlCallback {
        override fun onRequest() {
            updateBaseUIState(showLoadingMsg = "")
        }

        // Loading is dismissed either way; on error the field keeps its previous value.
        override fun onFinish(errorCode: Int) {
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                flag.value = enabled
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }
}
