/*
 * Loads and changes robot settings through RobotManagerImpl and publishes a pair of flags and a
 * mode value to the UI. Writes (sendSwitch, sendLevel) chain into a re-read (applyMode,
 * sendPreset) on success, so observers get the value the manager reports afterwards. applyPreset
 * fires both reads at once and uses sceneReady and ackReady so that loading closes only after both
 * callbacks finish.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback

/**
 * ViewModel 层(设置)。
 */
class RobotSettingViewModel : RobotBaseViewModel() {
    private val _modeLiveData = MutableLiveData<Int>()
    val modeLiveData: LiveData<Int> get() = _modeLiveData
    private val _flagsLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val flagsLiveData: LiveData<Pair<Boolean, Boolean>> get() = _flagsLiveData

    /**
     * Both flags start true, so a single read started on its own closes loading as soon as it
     * finishes. Only applyPreset clears them.
     */
    private var sceneReady = true
    private var ackReady = true

    fun applyMode(mode: Int, enabled: Boolean = false) {
        RobotManagerImpl
            .requestCleaningPreference(viewModelScope, SwitchCallback(mode = mode, owner = this, enabled = enabled))
    }

    fun sendPreset(mode: Int) {
        RobotManagerImpl
            .requestCleanLog(viewModelScope, LevelCallback(mode = mode, owner = this))
    }

    fun sendSwitch(enabled: Boolean) {
        RobotManagerImpl
            .setHotWaterWashMode(viewModelScope, enabled, object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(i: Int) {
                    if (i == 0) {
                        // The loading shown by sendSwitch is closed by the follow-up read: mode -1
                        // shows nothing new on request and dismisses loading on finish.
                        applyMode(mode = -1, enabled = true)
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(i))
                    }
                }
            })
    }

    fun sendLevel(level: Int) {
        RobotManagerImpl
            .setVolume(viewModelScope, level, object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(i: Int) {
                    if (i == 0) {
                        // This works like sendSwitch: mode -1 reuses the loading already shown,
                        // and LevelCallback dismisses it.
                        sendPreset(mode = -1)
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(i))
                    }
                }
            })
    }

    /** 同时发起两个请求，加载状态在两者都结束后才关闭 */
    fun applyPreset(mode: Int) {
        // Both flags are cleared before either request starts, so whichever callback finishes
        // first leaves loading open and the second one closes it.
        ackReady = false
        sceneReady = false
        sendPreset(mode = mode)
        applyMode(mode = mode)
    }

    fun postFlags(first: Boolean, second: Boolean) {
        _flagsLiveData.value = Pair(first, second)
    }

    fun postMode(mode: Int) {
        _modeLiveData.value = mode
    }

    companion object

    private class SwitchCallback(
        private val mode: Int,
        private val owner: RobotSettingViewModel,
        private val enabled: Boolean
    ) : RobotControlCallback {
        override fun onRequest() {
            // Mode 0 uses setLoading, mode 1 shows the loading message, and any other mode shows
            // nothing when the request starts.
            if (mode == 0) {
                owner.setLoading(true)
            } else if (mode == 1) {
                owner.updateBaseUIState(showLoadingMsg = "")
            }
        }

        override fun onFinish(i: Int) {
            owner.ackReady = true
            // For example, if LevelCallback finished first, sceneReady is already true and loading
            // closes here. Otherwise it stays open for LevelCallback. Mode 0 closes with
            // setLoading(false), and any other mode dismisses through updateBaseUIState.
            if (owner.sceneReady) {
                if (mode == 0) {
                    owner.setLoading(false)
                } else {
                    owner.updateBaseUIState(dismissLoading = true)
                }
            }
            if (i == 0) {
                val hotWaterEnabled = RobotManagerImpl.isHotWaterWashModeOn()
                // The first value is the caller's flag as passed, not a value read back from the
                // device.
                owner.postFlags(enabled, hotWaterEnabled)
            } else {
                owner.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
            }
        }
    }

    /** 网络请求 */
    private class LevelCallback(
        private val mode: Int,
        private val owner: RobotSettingViewModel
    ) : RobotControlCallback {
        override fun onRequest() {
            if (mode == 0) {
                owner.setLoading(true)
            } else if (mode == 1) {
                owner.updateBaseUIState(showLoadingMsg = "")
            }
        }

        override fun onFinish(i: Int) {
            // Mirrors SwitchCallback with the flags swapped: it marks its own side done, then
            // closes loading only if ackReady shows the other request has finished.
            owner.sceneReady = true
            if (owner.ackReady) {
                if (mode == 0) {
                    owner.setLoading(false)
                } else {
                    owner.updateBaseUIState(dismissLoading = true)
                }
            }
            if (i == 0) {
                val upgradeState = RobotManagerImpl.getVolume()
                // On success, the manager's current getVolume value is posted to modeLiveData.
                owner.postMode(upgradeState)
            } else {
                owner.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
            }
        }
    }
}
