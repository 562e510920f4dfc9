/*
 * Holds six on/off robot preferences as LiveData and keeps them in step with RobotManagerImpl.
 * fetchRobotStatus asks the manager for the cleaning preference, then copies six of its flags into
 * the fields through the apply methods. Each set method sends one flag to the manager and, once it
 * reports success, writes the requested value into the matching field. Every request shows a
 * loading indicator when it starts and dismisses it before its result is examined, and any nonzero
 * error code becomes a toast built by TPNetworkContext. The fields start at false, so observers
 * see false until a fetch or a successful write.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability

class RobotControlViewModel3 : RobotBaseViewModel() {

    /**
     * Each field is paired with a different manager flag: autoClean with intelligent resweep,
     * carpetBoost with dust detect mode, sideBrushLock with hot water wash mode, quietMode with
     * mop raise, childLock with corner detail clean, and mopWash with intelligent rewash. The
     * fetch and the setters both follow this pairing, so changing one side means changing the
     * other.
     */
    private val autoClean = MutableLiveData<Boolean>(false)
    private val carpetBoost = MutableLiveData<Boolean>(false)
    private val sideBrushLock = MutableLiveData<Boolean>(false)
    private val quietMode = MutableLiveData<Boolean>(false)
    private val childLock = MutableLiveData<Boolean>(false)
    private val mopWash = MutableLiveData<Boolean>(false)

    /**
     * The getters hand out the read-only LiveData type, so only this class can change the values.
     */
    fun getQuietMode(): LiveData<Boolean> = quietMode

    fun getMopWash(): LiveData<Boolean> = mopWash

    fun getChildLock(): LiveData<Boolean> = childLock

    fun getAutoClean(): LiveData<Boolean> = autoClean

    fun getSideBrushLock(): LiveData<Boolean> = sideBrushLock

    fun getCarpetBoost(): LiveData<Boolean> = carpetBoost

    // region 获取设备能力集

    fun getRobotControlCapability():RobotControlCapability {
        // Returns the manager's capability data as it is; no setter in this class checks it before
        // sending a request.
        return RobotManagerImpl.queryCapability()
    }

    // endregion

    // region 获取设备状态

    fun fetchRobotStatus() {
        // The flags are read from RobotManagerImpl only after this call reports err == 0. On
        // failure every flag keeps its previous value and only the error message is published.
        RobotManagerImpl.requestCleaningPreference(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    // The empty string shows the loading indicator with no message text.
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    // Loading is dismissed first on both outcomes, so a failed request never
                    // leaves the indicator up.
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // The six reads follow the pairing listed at the fields; changing one read
                        // changes which switch shows that flag.
                        val controlManager = RobotManagerImpl
                        applyAutoClean(controlManager.isIntelligentResweepOn())
                        applyCarpetBoost(controlManager.isDustDetectModeOn())
                        applySideBrushLock(controlManager.isHotWaterWashModeOn())
                        applyQuietMode(controlManager.isMopRaiseOn())
                        applyChildLock(controlManager.isCornerDetailCleanOn())
                        applyMopWash(controlManager.isIntelligentRewashOn())
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    /**
     * The apply methods only set the LiveData and send nothing to the robot; setValue must be
     * called on the main thread.
     */
    fun applyAutoClean(enabled: Boolean) {
        autoClean.value = enabled
    }

    fun applyCarpetBoost(enabled: Boolean) {
        carpetBoost.value = enabled
    }

    fun applySideBrushLock(enabled: Boolean) {
        sideBrushLock.value = enabled
    }

    fun applyQuietMode(enabled: Boolean) {
        quietMode.value = enabled
    }

    fun applyChildLock(enabled: Boolean) {
        childLock.value = enabled
    }

    fun applyMopWash(enabled: Boolean) {
        mopWash.value = enabled
    }

    // endregion

    // region 设置设备状态

    fun setQuietMode(enabled: Boolean) {
        // Sends the mop raise flag. quietMode changes only after success, so on failure it keeps
        // its previous value and an observer still sees the old state.
        RobotManagerImpl.setMopRaise(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // The requested value is echoed into the LiveData rather than read back
                        // from the manager.
                        applyQuietMode(enabled)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setMopWash(enabled: Boolean) {
        // Sends the intelligent rewash flag and mirrors it into mopWash on success.
        RobotManagerImpl.setIntelligentRewash(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        applyMopWash(enabled)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setChildLock(enabled: Boolean) {
        // Sends the corner detail clean flag and mirrors it into childLock on success.
        RobotManagerImpl.setCornerDetailClean(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        applyChildLock(enabled)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setAutoClean(enabled: Boolean) {
        // Sends the intelligent resweep flag and mirrors it into autoClean on success.
        RobotManagerImpl.setIntelligentResweep(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        applyAutoClean(enabled)
                        // Only setAutoClean and setCarpetBoost show a success toast; the other
                        // setters finish silently on success.
                        updateBaseUIState(showToastMsg = appContext.getString(ResourceIds.settingSuccessTip))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setSideBrushLock(enabled: Boolean) {
        // Sends the hot water wash mode flag and mirrors it into sideBrushLock on success.
        RobotManagerImpl.setHotWaterWashMode(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        applySideBrushLock(enabled)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    fun setCarpetBoost(enabled: Boolean) {
        // Sends the dust detect mode flag and mirrors it into carpetBoost on success.
        RobotManagerImpl.setDustDetectMode(
            viewModelScope, enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        applyCarpetBoost(enabled)
                        updateBaseUIState(showToastMsg = appContext.getString(ResourceIds.settingSuccessTip))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    // endregion

}
