/*
 * Backs a robot steering and settings screen: joystick presses become direction codes sent through
 * RobotManagerImpl.moveControl, and setting changes become RobotManagerImpl requests whose
 * RobotControlCallback drives the loading, toast and result state in RobotBaseViewModel. Steering
 * shares canSend and pendingDirection, so that only one move request runs at a time and only the
 * newest queued direction is kept. Push messages reach the screen through pushListener, which
 * posts each kind of change to its own LiveData once registerPushListener has been called. The
 * load methods copy the manager's current beans into fields that the screen reads synchronously.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsaro.ipc.R.string as StringResources
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotPushMsgManager
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.uifoundation.view.JoyStick.Direction
import java.util.ArrayList
import kotlin.Pair

class RobotSettingSteerViewModel : RobotBaseViewModel() {

    /**
     * True from a long or short press until the matching release; while true, onShortPress ignores
     * further presses.
     */
    private var isLongPressing = false
    /**
     * Holds only the newest direction asked for while a move request is in flight, so intermediate
     * directions are dropped rather than queued.
     */
    private var pendingDirection: Int? = null
    /**
     * Cleared in the move callback's onRequest and set again in onFinish, so only one steering
     * request is outstanding at a time.
     */
    private var canSend = true

    var basicState: RobotBasicStateBean = RobotBasicStateBean()
        private set
    var cleaningMode: RobotCleaningModeBean = RobotCleaningModeBean()
        private set
    /**
     * Read once from the capability query when the view model is built, not refreshed afterwards.
     */
    val partCleanSizeList = RobotManagerImpl.queryCapability().getPartCleanSizeList()

    var isCleaning = false
        private set
    /**
     * Set by loadPartSize and only published to cleanSizeLiveData when refreshCleanSize runs.
     */
    private var currentState = 0
    /**
     * Follow-up action stored after a successful runTask, for the caller to run later; it is
     * cleared when the next task request starts.
     */
    var pendingRequest:(()-> Unit)? = null
        private set


    /**
     * Starts at 0 and becomes 1 each time refreshCleanStatus succeeds.
     */
    private val _controlResultLiveData = MutableLiveData<Int>(0)
    val controlResultLiveData: LiveData<Int> = _controlResultLiveData

    private val _cleanSizeLiveData = MutableLiveData<Int>()
    val cleanSizeLiveData: LiveData<Int> = _cleanSizeLiveData

    /**
     * Starts at -1 and becomes 0 or 1 from startCleaning's result, so -1 means no result yet.
     */
    private val _stopResultLiveData = MutableLiveData<Int>(-1)
    val stopResultLiveData: LiveData<Int> = _stopResultLiveData

    private val _alarmListLiveData = MutableLiveData<Pair<ArrayList<RobotPushMsgBean>, Int?>>()
    val alarmListLiveData: LiveData<Pair<ArrayList<RobotPushMsgBean>, Int?>> = _alarmListLiveData

    private val _pushMsgLiveData = MutableLiveData<RobotPushMsgBean>()
    val pushMsgLiveData: LiveData<RobotPushMsgBean> = _pushMsgLiveData

    private val _logMsgLiveData = MutableLiveData<RobotPushMsgBean>()
    val logMsgLiveData: LiveData<RobotPushMsgBean> = _logMsgLiveData

    private val _stateMsgLiveData = MutableLiveData<RobotPushMsgBean>()
    val stateMsgLiveData: LiveData<RobotPushMsgBean> = _stateMsgLiveData

    private val alarmMsgLiveData = MutableLiveData<RobotPushMsgBean>()

    companion object {
        private val TAG: String = RobotSettingSteerViewModel::class.java.simpleName
        // Returned from getAlarmIds and errorPushTypes from getSilentIds; getPendingIds returns
        // emptyPushTypes, so no type is given as pending.
        private val pushMsgTypes = intArrayOf(
            17, 11, 12, 19, 25, 26, 40, 36, 38, 112, 116, 138, 153, 62, 63, 80, 93, 131, 146
        )
        private val errorPushTypes = intArrayOf(18)
        private val emptyPushTypes = intArrayOf()
    }

    /**
     * Recomputed on every read from the manager's current log list, so two reads can return
     * different details.
     */
    val cleanLogDetail: RobotCleanLogDetailBean
        get() = RobotManagerImpl.getLatestCleanLogDetail(
            RobotManagerImpl.getCleanLogDetailList()
        )

    fun getPushMsg(messageType: Int): RobotPushMsgBean? {
        return RobotManagerImpl.getPushMsg(messageType)
    }

    /**
     * Always sends, even if a press is already active, so a long press overrides a short one in
     * progress.
     */
    fun onLongPress(direction: Direction?) {
        TPLog.d(TAG, "onLongPress: direction = $direction")
        isLongPressing = true
        sendSteer(directionToCode(direction))
    }

    /**
     * Sends 0, the same code that directionToCode gives for a null direction.
     */
    fun onLongPressUp(direction: Direction?) {
        TPLog.d(TAG, "onLongPressUp: direction = $direction")
        isLongPressing = false
        sendSteer(0)
    }

    fun onShortPress(direction: Direction?) {
        TPLog.d(TAG, "onShortPress: direction = $direction")
        // Ignores a short press while one is already active, so repeated taps before release send
        // nothing.
        if (!isLongPressing) {
            isLongPressing = true
            sendSteer(directionToCode(direction))
        }
    }

    fun onShortPressUp(direction: Direction?) {
        TPLog.d(TAG, "onShortPressUp: direction = $direction")
        isLongPressing = false
        sendSteer(0)
    }

    fun clearAlarm(msgType: Int) {
        RobotPushMsgManager.removeAlarmMsg(msgType)
    }

    /**
     * Runs startDeviceSearch for devId and mapId; on finish it reloads the device and writes 0 on
     * success or 1 on any nonzero code to stopResultLiveData, then dismisses loading.
     */
    fun startCleaning() {
        RobotManagerImpl.startDeviceSearch(
            viewModelScope,
            devId,
            mapId,
            object : RobotControlCallback {
                override fun onRequest() {
                    this@RobotSettingSteerViewModel.updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(errorCode: Int) {
                    loadDevice()
                    if (errorCode == 0) {
                        _stopResultLiveData.value = 0
                    } else {
                        _stopResultLiveData.value = 1
                    }
                    this@RobotSettingSteerViewModel.updateBaseUIState(dismissLoading = true)
                }
            }
        )
    }

    /**
     * Used both on demand and from pushListener when an updated message is the current clean log.
     * Success only sets controlResultLiveData to 1, and failure shows a toast.
     */
    fun refreshCleanStatus() {
        RobotManagerImpl.requestCleanLog(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        _controlResultLiveData.value = 1
                    } else {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    fun setCleaningMode(mode: Int) {
        // The local bean is changed before the request, so it keeps the new mode whatever the
        // result.
        cleaningMode.mode = mode
        RobotManagerImpl.setCleaningMode(
            viewModelScope,
            cleaningMode,
            object : RobotControlCallback {
                override fun onRequest() {
                    this@RobotSettingSteerViewModel.updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(errorCode: Int) {
                    this@RobotSettingSteerViewModel.updateBaseUIState(dismissLoading = true)
                    if (errorCode != 0) {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    fun setSuctionLevel(level: Int) {
        RobotManagerImpl.setSweepMode(
            viewModelScope,
            level,
            object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    fun setDndEnabled(enabled: Boolean) {
        RobotManagerImpl.setMapLock(
            viewModelScope,
            enabled,
            object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    /**
     * isCleaning is cleared when the request starts and set only on errorCode 0; on failure it
     * stays false and a toast is shown.
     */
    fun setCleanMode(mode: Int) {
        RobotManagerImpl.setCleanParam(
            viewModelScope,
            mode,
            object : RobotControlCallback {
                override fun onRequest() {
                    isCleaning = false
                    this@RobotSettingSteerViewModel.updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(errorCode: Int) {
                    this@RobotSettingSteerViewModel.updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        isCleaning = true
                    } else {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    /**
     * Example: runTask("x", next) clears pendingRequest when the request starts, stores next on
     * errorCode 0, and leaves it null with a toast on any other code.
     */
    fun runTask(taskType: String, nextRequest: Function0<Unit>) {
        RobotManagerImpl.startTask(
            viewModelScope,
            taskType,
            object : RobotControlCallback {
                override fun onRequest() {
                    pendingRequest = null
                    this@RobotSettingSteerViewModel.updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(errorCode: Int) {
                    this@RobotSettingSteerViewModel.updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        pendingRequest = nextRequest
                    } else {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    /**
     * Calls assignLocation with false and the point (0, 0), showing loading around the request and
     * a toast on failure.
     */
    fun resetSteer() {
        RobotManagerImpl.assignLocation(
            viewModelScope,
            false,
            floatArrayOf(0.0f, 0.0f),
            object : RobotControlCallback {
                override fun onRequest() {
                    this@RobotSettingSteerViewModel.updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(errorCode: Int) {
                    this@RobotSettingSteerViewModel.updateBaseUIState(dismissLoading = true)
                    if (errorCode != 0) {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }
        )
    }

    fun setCleaning(cleaning: Boolean) {
        isCleaning = cleaning
    }

    fun setPendingRequest(request: Function0<Unit>?) {
        pendingRequest = request
    }

    /**
     * Codes: UP 1, DOWN 2, LEFT 3, RIGHT 4; null or any other direction gives 0.
     */
    fun directionToCode(direction: Direction?): Int {
        return when (direction) {
            Direction.UP -> 1
            Direction.DOWN -> 2
            Direction.LEFT -> 3
            Direction.RIGHT -> 4
            else -> 0
        }
    }

    /**
     * Maps each manager change to its own LiveData. Updates for the current clean log go to
     * refreshCleanStatus instead of pushMsgLiveData.
     */
    private val pushListener: RobotPushMsgManager.ChangeListener = object : RobotPushMsgManager.ChangeListener {
        override fun onMsgAdded(msgBean: RobotPushMsgBean) {
            _logMsgLiveData.value = msgBean
        }

        override fun onMsgUpdated(msgBean: RobotPushMsgBean) {
            if (msgBean.isCurrentCleanLog()) {
                refreshCleanStatus()
            } else {
                _pushMsgLiveData.value = msgBean
            }
        }

        override fun onMsgRemoved(msgBean: RobotPushMsgBean) {
            _stateMsgLiveData.value = msgBean
        }

        // The removed list and the removed type are posted together as one Pair, so observers get
        // both in a single event.
        override fun onMsgsRemoved(list: ArrayList<RobotPushMsgBean>, removedMsgType: Int?) {
            _alarmListLiveData.value = list to removedMsgType
        }

        override fun onMsgHandled(msgBean: RobotPushMsgBean) {
            alarmMsgLiveData.value = msgBean
        }

        override fun getAlarmIds(): IntArray = pushMsgTypes

        override fun getSilentIds(): IntArray = errorPushTypes

        override fun getPendingIds(): IntArray = emptyPushTypes
    }

    /**
     * Pair each call with unregisterPushListener; until then the listener stays registered with
     * RobotPushMsgManager and keeps posting to this view model's LiveData.
     */
    fun registerPushListener() {
        RobotPushMsgManager.addChangeListener(pushListener)
    }

    fun unregisterPushListener() {
        RobotPushMsgManager.removeChangeListener(pushListener)
    }

    /**
     * Publishes currentState and, when show is true and the value is 0, shows the empty-size tip.
     * Example: after loadPartSize reads 0, refreshCleanSize(true) posts 0 and toasts, while
     * refreshCleanSize() posts 0 silently.
     */
    fun refreshCleanSize(show: Boolean = false) {
        _cleanSizeLiveData.value = currentState
        if (_cleanSizeLiveData.value == 0 && show) {
            this@RobotSettingSteerViewModel.updateBaseUIState(
                showToastMsg = BaseApplication.getAppContext().getString(StringResources.emptyCleanSizeTip)
            )
        }
    }

    /**
     * Replaces basicState with the manager's bean for devID; callers read the field afterwards.
     */
    fun loadBasicState(devID: String) {
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    fun loadCleaningMode() {
        cleaningMode = RobotManagerImpl.getCleaningModeBean()
    }

    fun loadPartSize() {
        currentState = RobotManagerImpl.getCleanParam()
    }

    /**
     * Example: while a request for 1 is running, calls with 3 and then 0 leave pendingDirection at
     * 0, so only 0 is sent once the first request finishes.
     */
    private fun sendSteer(direction: Int) {
        // While a request is in flight, keep only the latest direction and send it once that request finishes.
        if (!canSend) {
            pendingDirection = direction
            return
        }
        RobotManagerImpl.moveControl(
            viewModelScope,
            direction,
            object : RobotControlCallback {
                override fun onRequest() {
                    canSend = false
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        this@RobotSettingSteerViewModel.updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                    // canSend is reset before the pending direction is resent, or that nested
                    // sendSteer call would only queue it again.
                    canSend = true
                    pendingDirection?.let {
                        sendSteer(it)
                        // Cleared after the resend, whether the request succeeded or failed.
                        pendingDirection = null
                    }
                }
            }
        )
    }
}
