package app.nortatro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.motor.MotorRecordMode
import app.motor.ServiceLocator
import app.state.StringResources
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayimplement.ui.VideoViewModel
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.uifoundation.view.JoyStick

/**
 * Joystick presses are sent as direction codes, and every robot request reports a nonzero result
 * through showMessage.
 */
class RobotControlViewModel : PreviewBaseViewModel() {
    private var previewType = 0
    private val _previewTypeLive = MutableLiveData<Int>()
    val previewTypeLive: LiveData<Int>
        get() = _previewTypeLive
    private val _operationResult = MutableLiveData<Int>(-1)
    val operationResult: LiveData<Int>
        get() = _operationResult
    var cleaningInProgress = false
    var pendingRequest: (() -> Unit)? = null
    var pendingTask: (() -> Unit)? = null
    /**
     * Set by either press type and cleared by either release.
     */
    private var longPressing = false


    private var pendingDirection: Int? = null
    private var directControl = true
    var basicState: RobotBasicStateBean = RobotBasicStateBean()
        /**
         * Only loadBasicState replaces this, so readers see the default bean until it runs.
         */
        private set
    var cleaningMode = RobotCleaningModeBean()
        private set


    override fun onJoyStickLongPress(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.tag, "onLongPress: direction = $direction")
        longPressing = true
        sendDirection(directionToCode(direction))
    }

    override fun onJoyStickLongPressUp(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.tag, "onLongPressUp: direction = $direction")
        longPressing = false
        // Release always sends 0 to stop motion, the same code directionToCode gives for null.
        sendDirection(0)
    }

    override fun onJoyStickShortPress(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.tag, "onShortPress: direction = $direction $longPressing")
        // A short press while a press is already held sends nothing extra.
        if (!longPressing) {
            longPressing = true;
            sendDirection(directionToCode(direction))
        }
    }

    override fun onJoyStickShortPressUp(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.tag, "onShortPressUp: direction = $direction")
        longPressing = false
        sendDirection(0)
    }

    override fun initWindowController() {
        super.initWindowController()
        // Runs after super so preview type 0 replaces whatever the base setup chose.
        windowController.setPreviewType(0, false)
    }

    /**
     * 将方向转换为指令值
     * @param direction Direction 方向
     * @return Int 指令值
     */
    fun directionToCode(direction: JoyStick.Direction?): Int {
        // UP 1, DOWN 2, LEFT 3, RIGHT 4; null or any other direction gives 0, the stop code.
        return when (direction) {
            JoyStick.Direction.UP -> 1
            JoyStick.Direction.DOWN -> 2
            JoyStick.Direction.LEFT -> 3
            JoyStick.Direction.RIGHT -> 4
            else -> 0
        }
    }

    /**
     * 用于获取当前设备的基础状态
     * @param devID String 当前设备的devID
     */
    fun loadBasicState(devID: String) {
        basicState = ServiceLocator.motorService.getBasicState(devID)
    }

    /**
     * 获取当前CleaningMode
     */
    fun loadCleaningMode() {
        cleaningMode = ServiceLocator.motorService.getCleaningMode()
    }

    /**
     * 获取当前previewType
     */
    fun loadPreviewType() {
        // Stays 0 until loaded, and updatePreviewType treats 0 as unsupported.
        previewType = ServiceLocator.motorService.getPreviewType()
    }

    /**
     * 发送方向指令，上一条请求未完成时只保留最新的方向
     */
    fun sendDirection(direction: Int) {
        // While a request is in flight only the latest direction is kept, e.g. UP then LEFT during
        // one request sends just LEFT afterwards.
        if (!directControl) {
            pendingDirection = direction
            return
        }
        ServiceLocator.motorService.sendMotorDirection(
            viewModelScope,
            direction,
            object : RobotControlCallback {
                override fun onRequest() {
                    directControl = false
                }

                override fun onFinish(result: Int) {
                    if (result != 0) {
                        showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                    }
                    // Re-enabled before resending so the pending direction goes out instead of
                    // being stored again.
                    directControl = true
                    pendingDirection?.let {
                        sendDirection(it)
                        pendingDirection = null
                    }
                }

            }
        )
    }

    /**
     * 设置速度为1，成功后保存nextRequest
     * @param nextRequest () -> Unit
     */
    fun startSweepTask(nextRequest: () -> Unit) {
        // Speed is fixed at 1 here regardless of the caller.
        val speed = 1
        ServiceLocator.motorService.setCleaningSpeed(viewModelScope, speed, object : RobotControlCallback {
            override fun onRequest() {
                // Cleared at request start so an older follow-up cannot survive this call; set
                // again only on success. startCleaning shares this slot.
                pendingRequest = null
                showMessage("")
            }

            override fun onFinish(result: Int) {
                showMessage(dismissLoading = true)
                if (result == 0) {
                    pendingRequest = nextRequest
                } else {
                    showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                }
            }
        })

    }

    /**
     * 发送任务
     * @param taskType String
     * @param nextRequest Function0<Unit>
     */
    fun sendTask(taskType: String = "0", nextRequest: () -> Unit) {
        ServiceLocator.motorService.sendTask(viewModelScope, taskType, object : RobotControlCallback {
            override fun onRequest() {
                // Same contract as pendingRequest but a separate slot, so task and cleaning
                // follow-ups do not overwrite each other.
                pendingTask = null
                showMessage("")
            }

            override fun onFinish(result: Int) {
                showMessage(dismissLoading = true)
                if (result == 0) {
                    pendingTask = nextRequest
                } else {
                    showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    /**
     * 停止机器人
     */
    fun stopRobot() {
        ServiceLocator.motorService.stopRobot(viewModelScope, false, floatArrayOf(0f, 0f), object : RobotControlCallback {
            override fun onRequest() {
                showMessage("")
            }

            override fun onFinish(result: Int) {
                showMessage(dismissLoading = true)
                if (result != 0) {
                    showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    /**
     * 发送自定义清扫任务
     * @param taskMode Int
     */
    fun startCustomCleaning(taskMode: Int) {
        ServiceLocator.motorService.startCustomCleaning(
            viewModelScope,
            getDeviceId(selectedWindow),
            isMotorLoading(selectedWindow),
            spinnerState,
            taskMode,
            object : RobotControlCallback {
                override fun onRequest() {
                    // Reset before sending so a failed request leaves it false.
                    cleaningInProgress = false
                    showMessage("")
                }

                override fun onFinish(result: Int) {
                    showMessage(dismissLoading = true)
                    if (result == 0) {
                        cleaningInProgress = true
                    } else {
                        showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                    }
                }
            })
    }

    /**
     * 以模式5开始清扫
     * @param nextRequest () -> Unit
     */
    fun startCleaning(nextRequest: () -> Unit) {
        // Mode 5 is always used here, independent of the loaded cleaningMode.
        ServiceLocator.motorService.startCleaning(viewModelScope, (
                RobotCleaningModeBean(5)
                ),
            object : RobotControlCallback {
                override fun onRequest() {
                    pendingRequest = null
                    showMessage("")
                }

                override fun onFinish(result: Int) {
                    showMessage(dismissLoading = true)
                    if (result == 0) {
                        pendingRequest = nextRequest
                    } else {
                        showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                    }
                }
            })
    }

    fun applyCleaningSettings() {
        ServiceLocator.motorService.applyCleaning(viewModelScope, getDeviceId(selectedWindow), spinnerState, object : RobotControlCallback {
            override fun onRequest() {
                showMessage("")
            }

            override fun onFinish(result: Int) {
                if (result == 0) {
                    // Starts at -1 meaning no result yet; 0 is success, 1 any failure, with no
                    // error message shown.
                    _operationResult.value = 0
                } else {
                    _operationResult.value = 1
                }
                // The result is posted before loading is dismissed, unlike the other callbacks
                // here.
                showMessage(dismissLoading = true)
            }
        })
    }

    /**
     * 清扫机器人设置速度
     */
    fun setCleaningSpeed(mode: Int) {
        ServiceLocator.motorService.setCleaningSpeed(viewModelScope, mode, object : RobotControlCallback {
            // Speed and switch changes show no loading step; only failures are reported.
            override fun onRequest() {}
            override fun onFinish(result: Int) {
                if (result != 0) {
                    showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    fun setRobotSwitch(isClose: Boolean) {
        ServiceLocator.motorService.setRobotSwitch(viewModelScope, isClose, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(result: Int) {
                if (result != 0) {
                    showMessage(errorMessage = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    /**
     * 更新previewType，为0时提示
     */
    fun updatePreviewType(isToast: Boolean = true) {
        // Posted even when 0, so observers see the value whether or not a toast is shown.
        _previewTypeLive.value = previewType
        _previewTypeLive.value?.let {
            if (it == 0) {
                if (isToast) {
                    showMessage(errorMessage = BaseApplication.instance.getString(StringResources.robot_command_not_support))
                }
            }
        }
    }


    fun updateSingleWindow() {
        // Both arrays follow nortaTroRepository size; channelIDs needs at least that many entries or
        // indexing throws.
        val windowInstance = IntArray(nortaTroRepository.size)
        val windowQualityAdjustable = BooleanArray(nortaTroRepository.size)
        for (i in nortaTroRepository.indices) {
            windowInstance[i] = windowIndexOf(nortaTroRepository[i], channelIDs[i])
            windowQualityAdjustable[i] = isQualityAdjustable(nortaTroRepository[i], channelIDs[i])
        }
        windowController.updateSingleWindowConfig(
            nortaTroRepository.size,
            spinnerState,
            nortaTroRepository,
            channelIDs,
            singleMusicInfo,
            windowInstance,
            windowQualityAdjustable,
            supportedSpeakerState,
            64
        )
    }
}
