/*
 * Holds the robot's mop wash settings, a wash mode level and two switches, and keeps them in step
 * with RobotManagerImpl. fetchWashSettings requests the cleaning preference and copies the dry mop
 * mode and the intelligent rewash and hot water wash flags into LiveData. Each of the three
 * setters sends one value and, on success, reads it back from the manager. refreshWashSettings
 * opens the spinner itself before fetching, which is why fetchWashSettings opens an indicator only
 * when loading is false.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability

class WashSettingsViewModel : RobotBaseViewModel() {

    /**
     * None of the three fields has a starting value; nothing is published until the first
     * successful fetch or write.
     */
    private val washMode = MutableLiveData<Int>()
    private val rewashEnabled = MutableLiveData<Boolean>()
    private val hotWaterEnabled = MutableLiveData<Boolean>()

    fun getWashMode(): LiveData<Int> = washMode

    fun getRobotControlCapability():RobotControlCapability {
        return RobotManagerImpl.queryCapability()
    }

    fun getHotWaterEnabled(): LiveData<Boolean> = hotWaterEnabled

    fun getRewashEnabled(): LiveData<Boolean> = rewashEnabled

    fun isWashModeSupported():Boolean {
        // True when either intelligent rewash or hot water wash mode is supported. The capability
        // is queried once per operand, so up to twice per call.
        return getRobotControlCapability().isSupportIntelligentRewash || getRobotControlCapability().isSupportHotWaterWashMode
    }

    // region 操作调用

    // region Query

    fun refreshWashSettings() {
        // The spinner is opened here, before the request, so fetchWashSettings(true) only has to
        // close it in onFinish.
        setLoading(true)
        fetchWashSettings(true)
    }

    /**
     * loading selects which indicator pair is used: setLoading(false) to close the spinner, or
     * updateBaseUIState(title, then loading) for the non-spinner path.
     */
    fun fetchWashSettings(loading: Boolean) {
        RobotManagerImpl.requestCleaningPreference(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    if (!loading) updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    if (loading) setLoading(false) else updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        val controlManager = RobotManagerImpl
                        // washMode holds the manager's dry mop mode level as an Int, with no
                        // mapping applied.
                        washMode.value = controlManager.getDryMopMode()
                        rewashEnabled.value = controlManager.isIntelligentRewashOn()
                        hotWaterEnabled.value = controlManager.isHotWaterWashModeOn()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    // endregion


    fun setWashMode(cleanLevel: Int) {
        // cleanLevel is passed to setDryMopMode unchanged; no range check is done here.
        RobotManagerImpl.setDryMopMode(
            viewModelScope, cleanLevel,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // The level is read back from RobotManagerImpl instead of echoing
                        // cleanLevel, so the LiveData holds whatever the manager reports after the
                        // write.
                        washMode.value = RobotManagerImpl.getDryMopMode()
                        // Only setWashMode shows a success toast. Its string comes from the
                        // BaseApplication instance.
                        updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(ResourceIds.washModeSuccessTip))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setHotWaterEnabled(enabled: Boolean) {
        RobotManagerImpl.setHotWaterWashMode(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // On success the value is taken from RobotManagerImpl, not from
                        // enabled.
                        hotWaterEnabled.value = RobotManagerImpl.isHotWaterWashModeOn()
                    } else {
                        // On failure the LiveData keeps its previous value, so an observer still
                        // shows the old switch state.
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setRewashEnabled(enabled: Boolean) {
        RobotManagerImpl.setIntelligentRewash(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // On success the value is taken from RobotManagerImpl, not from
                        // enabled.
                        rewashEnabled.value = RobotManagerImpl.isIntelligentRewashOn()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    // endregion

}
