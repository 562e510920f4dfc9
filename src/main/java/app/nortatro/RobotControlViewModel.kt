package app.nortatro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.motor.MotorRecordMode
import app.robot.manager.RobotManagerImpl
import com.melsaro.ipc.R.string as StringResources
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
 * through the base UI state.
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


    fun onJoyStickLongPress(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.TAG, "onLongPress: direction = $direction")
        longPressing = true
        sendDirection(directionToCode(direction))
    }

    fun onJoyStickLongPressUp(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.TAG, "onLongPressUp: direction = $direction")
        longPressing = false
        // Release always sends 0 to stop motion, the same code directionToCode gives for null.
        sendDirection(0)
    }

    fun onJoyStickShortPress(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.TAG, "onShortPress: direction = $direction $longPressing")
        // A short press while a press is already held sends nothing extra.
        if (!longPressing) {
            longPressing = true;
            sendDirection(directionToCode(direction))
        }
    }

    fun onJoyStickShortPressUp(docID: Int, direction: JoyStick.Direction?, motorRecordMode: MotorRecordMode) {
        TPLog.d(VideoViewModel.TAG, "onShortPressUp: direction = $direction")
        longPressing = false
        sendDirection(0)
    }

    override fun updatePreviewType() {
        super.updatePreviewType()
        // Runs after super so preview type 0 replaces whatever the base setup chose.
        getPlayer().setPreviewType(0, false)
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
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    /**
     * 获取当前CleaningMode
     */
    fun loadCleaningMode() {
        cleaningMode = RobotManagerImpl.getCleaningModeBean()
    }

    /**
     * 获取当前previewType
     */
    fun loadPreviewType() {
        // Stays 0 until loaded, and updatePreviewType treats 0 as unsupported.
        previewType = RobotManagerImpl.getRealTimeVideoState()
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
        RobotManagerImpl.moveControl(
            viewModelScope,
            direction,
            object : RobotControlCallback {
                override fun onRequest() {
                    directControl = false
                }

                override fun onFinish(result: Int) {
                    if (result != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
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
        RobotManagerImpl.setSweepMode(viewModelScope, speed, object : RobotControlCallback {
            override fun onRequest() {
                // Cleared at request start so an older follow-up cannot survive this call; set
                // again only on success. startCleaning shares this slot.
                pendingRequest = null
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(result: Int) {
                updateBaseUIState(dismissLoading = true)
                if (result == 0) {
                    pendingRequest = nextRequest
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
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
        RobotManagerImpl.startTask(viewModelScope, taskType, object : RobotControlCallback {
            override fun onRequest() {
                // Same contract as pendingRequest but a separate slot, so task and cleaning
                // follow-ups do not overwrite each other.
                pendingTask = null
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(result: Int) {
                updateBaseUIState(dismissLoading = true)
                if (result == 0) {
                    pendingTask = nextRequest
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    /**
     * 停止机器人
     */
    fun stopRobot() {
        RobotManagerImpl.assignLocation(viewModelScope, false, floatArrayOf(0f, 0f), object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(result: Int) {
                updateBaseUIState(dismissLoading = true)
                if (result != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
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
        RobotManagerImpl.setCleaningMode(viewModelScope, (
                RobotCleaningModeBean(5)
                ),
            object : RobotControlCallback {
                override fun onRequest() {
                    pendingRequest = null
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(result: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (result == 0) {
                        pendingRequest = nextRequest
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
                    }
                }
            })
    }

    /**
     * 清扫机器人设置速度
     */
    fun setCleaningSpeed(mode: Int) {
        RobotManagerImpl.setSweepMode(viewModelScope, mode, object : RobotControlCallback {
            // Speed and switch changes show no loading step; only failures are reported.
            override fun onRequest() {}
            override fun onFinish(result: Int) {
                if (result != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    fun setRobotSwitch(isClose: Boolean) {
        RobotManagerImpl.setMapLock(viewModelScope, isClose, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(result: Int) {
                if (result != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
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
                    updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringResources.robot_command_not_support))
                }
            }
        }
    }

    // The robot's live view: talk and volume of the current window, the robot's real-time video
    // switch, and the tasks the screen stops or pauses before talking.

    private var speakMode = 0
    private var adjustingVolume = false
    private var realTimeVideoOpened = false
    private var previewStarted = false
    /** 2: the screen leaves for the robot's main page. */
    private val pageExitEvent = MutableLiveData<Int>()
    /** 0: the real-time video is off and the user is asked to open it; 1: a task keeps it off. */
    private val previewStatus = MutableLiveData<Int>()
    /** 0: the windows play again; 1: the robot asks for its password again. */
    private val reconnectStatus = MutableLiveData<Int>()
    private val talkModeLiveData = MutableLiveData<Int>()
    private val talkStatusLiveData = MutableLiveData<Int>()
    /** 0: the volumes were read from the device; anything else: they could not be. */
    private val volumeRequestStatus = MutableLiveData<Int>()
    private val microphoneVolumeLiveData = MutableLiveData<Int>()
    private val speakerVolumeLiveData = MutableLiveData<Int>()

    fun getSpeakMode() = speakMode

    fun setSpeakMode(mode: Int) {
        speakMode = mode
    }

    fun isAdjustingVolume() = adjustingVolume

    fun setAdjustingVolume(adjusting: Boolean) {
        adjustingVolume = adjusting
    }

    fun getPageExitEvent(): LiveData<Int> = pageExitEvent

    fun getPreviewStatus(): LiveData<Int> = previewStatus

    fun getReconnectStatus(): LiveData<Int> = reconnectStatus

    fun getTalkModeLiveData(): MutableLiveData<Int> = talkModeLiveData

    fun getTalkStatusLiveData(): LiveData<Int> = talkStatusLiveData

    fun getVolumeRequestStatus(): LiveData<Int> = volumeRequestStatus

    fun getMicrophoneVolumeLiveData(): LiveData<Int> = microphoneVolumeLiveData

    fun getSpeakerVolumeLiveData(): LiveData<Int> = speakerVolumeLiveData

    /** The label over the video: the device's name. */
    fun getLabelText(): String = getCurrentDeviceBean().deviceAlias

    /** No icon beside the label. */
    fun getLabelIcon(): Int = 0

    /** The talk starts on its own only where the device is set to; robots aren't. */
    fun isAutoTalkEnabled(): Boolean = false

    /**
     * The robot's preview type and the state of its real-time video: when the robot answers that
     * the video is off, the screen asks to open it.
     */
    fun initRobotInfo() {
        loadPreviewType()
        RobotManagerImpl.fetchRealTimeVideo(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {}

            override fun onFinish(result: Int) {
                if (result == 0) {
                    refreshRealTimeVideo()
                    if (isRealTimeVideoOff()) {
                        previewStatus.value = 0
                    }
                }
            }
        })
    }

    fun refreshRealTimeVideo() {
        loadPreviewType()
    }

    fun isRealTimeVideoOff(): Boolean = previewType == 0

    fun setRealTimeVideoOpened(opened: Boolean) {
        realTimeVideoOpened = opened
    }

    fun setPreviewStarted(started: Boolean) {
        previewStarted = started
    }

    /** Turns the robot's real-time video on; the windows play once it is. */
    fun openRealTimeVideo() {
        RobotManagerImpl.setRealTimeVideo(viewModelScope, 1, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(result: Int) {
                updateBaseUIState(dismissLoading = true)
                if (result == 0) {
                    realTimeVideoOpened = true
                    previewStarted = true
                    reconnectStatus.value = 0
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
                }
            }
        })
    }

    /** The user kept the real-time video off: the screen leaves. */
    fun handlePreviewDenied() {
        pageExitEvent.value = 2
    }

    fun reconnectWindows(windows: IntArray) {
        getPlayer().play(windows)
    }

    /** Remote control on (the robot takes the stick's directions) or off. */
    fun setRemoteControl(enabled: Boolean) {
        setRobotSwitch(enabled)
    }

    /** Ends the robot's move to a spot with the task given, then runs [next]. */
    fun stopAssignLocation(taskType: String, next: () -> Unit) {
        sendTask(taskType, next)
    }

    /** Pauses the cleaning; [next] runs once the robot reports it paused. */
    fun pauseCleaning(next: () -> Unit) {
        RobotManagerImpl.pauseCleaning(viewModelScope, followUp { pendingRequest = next })
    }

    /** Pauses the return to the base; [next] runs once the robot reports it paused. */
    fun pauseRecharge(next: () -> Unit) {
        RobotManagerImpl.pauseCleaning(viewModelScope, followUp { pendingRequest = next })
    }

    /** Stops the robot's task; [next] runs once the robot stands by. */
    fun stopTask(next: () -> Unit) {
        RobotManagerImpl.stopCleaning(viewModelScope, followUp { pendingTask = next })
    }

    fun stopCurrentTask() {
        RobotManagerImpl.stopCleaning(viewModelScope, followUp {})
    }

    /** The robot goes back to its base. */
    fun sendBackCommand(@Suppress("UNUSED_PARAMETER") type: Int) {
        RobotManagerImpl.returnToBase(viewModelScope, followUp {})
    }

    /** The task that keeps the real-time video off stops. */
    fun sendStopCommand(@Suppress("UNUSED_PARAMETER") type: Int) {
        RobotManagerImpl.stopCleaning(viewModelScope, followUp {})
    }

    /** A request's callback: loading while it runs, [onSuccess] when it succeeded, its error otherwise. */
    private fun followUp(onSuccess: () -> Unit) = object : RobotControlCallback {
        override fun onRequest() {
            updateBaseUIState(showLoadingMsg = "")
        }

        override fun onFinish(result: Int) {
            updateBaseUIState(dismissLoading = true)
            if (result == 0) {
                onSuccess()
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
            }
        }
    }

    /** Checks the password the user typed for the robot; a right one plays the window again. */
    fun verifyDevicePassword(windowIndex: Int, password: String, @Suppress("UNUSED_PARAMETER") isDoorBell: Boolean) {
        RobotManagerImpl.checkDevicePassword(viewModelScope, getDeviceId(windowIndex), getChannelId(windowIndex),
            getPlaybackTimeValue(), password, true, followUp { reconnectStatus.value = 0 })
    }

    fun startTalk(windowIndex: Int, talkMode: Int, extraParam: Int, originIP: Int) {
        talkModeLiveData.value = talkMode
        getPlayer().startMicrophone(windowIndex, extraParam, originIP, 0)
    }

    fun stopTalk(windowIndex: Int) {
        getPlayer().stopMicrophone(windowIndex)
        talkStatusLiveData.value = 0
    }

    /** The microphone's stream started: a voice call talks at once, press-to-talk waits for a press. */
    fun onTalkStarted(windowIndex: Int, isVoiceCall: Boolean) {
        if (isVoiceCall) {
            getPlayer().startSpeech(windowIndex)
        }
        talkStatusLiveData.value = if (isVoiceCall) 1 else 0
    }

    fun pressTalk(windowIndex: Int) {
        getPlayer().startSpeech(windowIndex)
    }

    fun releaseTalk(windowIndex: Int) {
        getPlayer().stopSpeech(windowIndex)
    }

    /** Press-to-talk and voice call swap; the microphone starts again in the other mode. */
    fun changeTalkMode(windowIndex: Int, extraParam: Int, originIP: Int) {
        val mode = if (talkModeLiveData.value == 1) 0 else 1
        getPlayer().stopMicrophone(windowIndex)
        startTalk(windowIndex, mode, extraParam, originIP)
    }

    /** A voice call's speech goes on or off. */
    fun switchVoiceCall(windowIndex: Int) {
        if (talkStatusLiveData.value == 1) {
            getPlayer().stopSpeech(windowIndex)
            talkStatusLiveData.value = 0
        } else {
            getPlayer().startSpeech(windowIndex)
            talkStatusLiveData.value = 1
        }
    }

    /** The device's volumes as the device store holds them. */
    fun requestVolume(@Suppress("UNUSED_PARAMETER") windowIndex: Int) {
        volumeRequestStatus.value = 0
    }

    fun refreshVolume() {
        val device = getCurrentDeviceBean()
        microphoneVolumeLiveData.value = device.microphoneVolume
        speakerVolumeLiveData.value = device.speakerVolume
    }

    fun setMicrophoneVolume(@Suppress("UNUSED_PARAMETER") windowIndex: Int, progress: Int) {
        microphoneVolumeLiveData.value = progress
    }

    fun setSpeakerVolume(windowIndex: Int, progress: Int) {
        getPlayer().setVolume(windowIndex, progress / 100f)
        speakerVolumeLiveData.value = progress
    }
}
