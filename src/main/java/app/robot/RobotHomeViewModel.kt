/*
 * Drives the robot home screen by relaying RobotManagerImpl requests and push-message events to
 * the UI through LiveData. Most requests run in viewModelScope with a RobotControlCallback: they
 * show or dismiss loading through updateBaseUIState, read cached data from the manager on code 0,
 * and toast the network error message otherwise. Base-station commands share one controlCallback
 * that feeds progressLiveData. refreshWorkTime starts a main-thread countdown that posts remaining
 * hours and minutes until it reaches zero or stopCountdown is called. registerPushListener must be
 * called before alarms or handled messages arrive, and onCleared stops the countdown and cancels
 * tagged requests.
 */
package app.robot

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as ResourceIds
import app.res3.ServiceLocator
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotPushMsgManager
import callbacks.RequestExecutor
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.bean.RobotBaseStationWorkProgressBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import app.device.callback.ResultListener

/**
 * ViewModel 层(主页)。
 */
class RobotHomeViewModel : BaseViewModel2() {

    /** 是否有清洁水槽 */
    private var hasCleanSink = false
    /** 清洁请求 */
    var cleanRequested = false

    /** 总工作时间（小时） */
    var totalWorkHours = 0
    /** 工作结束时间戳（毫秒） */
    private var workEndTimeMillis = 0L

    var statusText = ""
    var currentMode = -1
    var pendingMode = -1
    /** 基础状态 */
    var basicState = RobotBasicStateBean()
        private set

    /** 设备设置查询结果 */
    var resultText = ""
    /**
     * These are the pending and silent ID lists that PushListener hands to RobotPushMsgManager.
     * registerPushListener(true) replaces them with the clean sets, and nothing here switches them
     * back to the defaults.
     */
    private var statusCodes = DEFAULT_STATUS_CODES
    private var alertCodes = DEFAULT_ALERT_CODES

    /** 主线程 Handler */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 剩余工作时间倒计时 */
    private val countdownTask = CountdownTask()

    private val _eventLiveData = MutableLiveData<Int>()
    val eventLiveData: LiveData<Int> get() = _eventLiveData
    private val _progressLiveData = MutableLiveData<RobotBaseStationWorkProgressBean>()
    val progressLiveData: LiveData<RobotBaseStationWorkProgressBean> get() = _progressLiveData
    /** 剩余时间（小时, 分钟） */
    private val _countdownLiveData = MutableLiveData<Pair<Int, Int>?>()
    val countdownLiveData: LiveData<Pair<Int, Int>?> get() = _countdownLiveData
    private val _requestResultLiveData = MutableLiveData<Boolean>()
    val requestResultLiveData: LiveData<Boolean> get() = _requestResultLiveData
    private val _modeLiveData = MutableLiveData<Int>()
    val modeLiveData: LiveData<Int> get() = _modeLiveData
    /** 警报 */
    private val _alarmLiveData = MutableLiveData<RobotPushMsgBean>()
    val alarmLiveData: LiveData<RobotPushMsgBean> get() = _alarmLiveData
    private val _pushMsgLiveData = MutableLiveData<RobotPushMsgBean>()
    val pushMsgLiveData: LiveData<RobotPushMsgBean> get() = _pushMsgLiveData

    private val pushListener = PushListener()
    /**
     * This one callback is shared by setDeviceStates, runRobotCommand and setCleanMode, so all
     * three report into progressLiveData. onCleared unregisters it from base-station progress
     * updates.
     */
    private val controlCallback = ControlCallback()

    override fun onCleared() {
        // Clearing every pending runnable stops the countdown chain, which would otherwise keep
        // reposting itself after the ViewModel is gone.
        mainHandler.removeCallbacksAndMessages(null)
        RobotManagerImpl.removeBaseStationWorkProgressCallback(controlCallback)
        // Only requests tagged with TAG are cancelled, which covers queryDeviceSetting.
        RequestExecutor.cancelRequestsByTag(listOf(TAG))
        super.onCleared()
    }

    // ========== 回调与异步 ==========
    /** 每分钟刷新一次剩余工作时间，分钟数向上取整 */
    private inner class CountdownTask : Runnable {
        /**
         * For example, with 125,000 ms left: seconds = 125, minutesLeft = 2 + 1 = 3, the posted
         * value is (0, 3), and the next run comes after 125,000 % 60,000 = 5,000 ms. Less than
         * 1,000 ms left counts as 0 seconds and posts null.
         */
        override fun run() {
            val remaining = workEndTimeMillis - System.currentTimeMillis()
            val remainingSeconds = remaining / 1000L
            val minutesLeft = (remainingSeconds / 60).toInt() + 1
            if (remainingSeconds > 0L) {
                _countdownLiveData.value = Pair(minutesLeft / 60, minutesLeft % 60)
                // The delay lands the next run near the next whole-minute boundary of the
                // remaining time, so the displayed minute changes when the rounded-up count drops.
                mainHandler.postDelayed(this, remaining % 60000L)
            } else {
                _countdownLiveData.value = null
                mainHandler.removeCallbacks(this)
            }
        }
    }

    /**
     * New messages go to alarmLiveData, handled ones go to pushMsgLiveData, and a removed message
     * toasts its title. Updates and bulk removals are ignored.
     */
    private inner class PushListener : RobotPushMsgManager.ChangeListener {
        override fun onMsgAdded(msgPushBean: RobotPushMsgBean) {
            _alarmLiveData.value = msgPushBean
        }

        override fun onMsgUpdated(msgPushBean: RobotPushMsgBean) {
        }

        override fun onMsgHandled(msgPushBean: RobotPushMsgBean) {
            _pushMsgLiveData.value = msgPushBean
        }

        override fun onMsgRemoved(msgPushBean: RobotPushMsgBean) {
            updateBaseUIState(showToastMsg = msgPushBean.msgTitle)
        }

        override fun onMsgsRemoved(alarmMsgList: ArrayList<RobotPushMsgBean>, integer: Int?) {
        }

        /**
         * The getters return the current field, so a set swapped by registerPushListener is seen
         * on the manager's next query.
         */
        override fun getPendingIds(): IntArray = statusCodes

        override fun getSilentIds(): IntArray = alertCodes
    }

    private inner class ControlCallback : RobotControlCallback {
        override fun onRequest() {
            // An empty bean is posted first so observers clear the old progress while the request
            // is in flight.
            _progressLiveData.value = RobotBaseStationWorkProgressBean()
        }

        override fun onFinish(code: Int) {
            if (code == 0) {
                // On success, the manager's cached progress is published instead of the callback's
                // code.
                _progressLiveData.value = RobotManagerImpl.getBaseStationWorkProgress()
                return
            }
            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
        }
    }

    fun refreshWorkTime() {
        RobotManagerImpl
            .requestBaseStationWorkProgress(viewModelScope, 3, object : RobotControlCallback {
                override fun onRequest() {
                    // 空实现
                }

                override fun onFinish(i: Int) {
                    if (i == 0) {
                        val progress = RobotManagerImpl.getBaseStationWorkProgress()
                        val remainSeconds = progress.workTimeLeft
                        // Integer division truncates, so a total of 5,399 gives 1 and 7,200 gives
                        // 2.
                        totalWorkHours = progress.totalWorkTime / 3600
                        // The end is stored as an absolute timestamp so each countdown run can
                        // recompute the remainder from the clock instead of counting ticks.
                        val endMillis = remainSeconds * 1000L + System.currentTimeMillis()
                        workEndTimeMillis = endMillis
                        // Removing before posting keeps a single countdown chain running when the
                        // work time is refreshed repeatedly.
                        mainHandler.removeCallbacks(countdownTask)
                        mainHandler.post(countdownTask)
                        return
                    }
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
                }
            }, false)
    }

    /** 状态同步 */
    fun syncMopMode() {
        RobotManagerImpl
            .fetchBasicState(viewModelScope, object : RobotControlCallback {
                override fun onRequest() {
                    // 空实现
                }

                override fun onFinish(i: Int) {
                    if (i == 0) {
                        val batteryPercent = RobotManagerImpl.getDryMopMode()
                        // 状态值映射为对应的推送消息类型，其余状态不处理
                        val switchValue = when (batteryPercent) {
                            2 -> 84
                            3 -> 86
                            4 -> 85
                            else -> return
                        }
                        postModeValue(switchValue)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
                    }
                }
            })
    }

    fun postModeValue(value: Int) {
        _modeLiveData.value = value
    }

    fun stopCountdown() {
        mainHandler.removeCallbacks(countdownTask)
        // Posting null tells observers that no countdown is showing, the same as a countdown that
        // ran out.
        _countdownLiveData.value = null
    }

    fun refreshBasicState(devID: String) {
        basicState = RobotManagerImpl.getBasicStateOf(devID)
        // The flag is sticky: once a nonzero cleanSinkState is seen, it stays true for the life of
        // the ViewModel, even if later states report 0.
        if (basicState.cleanSinkState != 0) {
            hasCleanSink = true
        }
    }

    fun setCleanSettings(
        flag1: Boolean? = null,
        flag2: Boolean? = null,
        flag3: Boolean? = null,
        flag4: Boolean? = null,
        flag5: Boolean? = null
    ) {
        RobotManagerImpl.setCleanPreference(
            viewModelScope,
            flag1,
            flag2,
            flag3,
            flag4,
            flag5,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(i: Int) {
                    updateBaseUIState(dismissLoading = true)
                    // Set only when the request succeeds and flag2 was explicitly true. A failure,
                    // or a null or false flag2, leaves it as it was.
                    if (i == 0 && flag2 == true) {
                        cleanRequested = true
                    }
                }
            }
        )
    }

    fun resetCleanState() {
        RobotManagerImpl
            .fetchBasicState(viewModelScope, object : RobotControlCallback {
                override fun onRequest() {
                    // Event 0 is posted as soon as the fetch starts. The outcome of the fetch is
                    // ignored.
                    postEvent(0)
                }

                override fun onFinish(i: Int) {
                }
            })
    }

    /**
     * Starts (true) or stops (false) the base station's dust collecting, mop washing, mop drying or
     * water pumping, or switches its light; a part left null is not changed.
     */
    fun setDeviceStates(collectDust: Boolean? = null, washMop: Boolean? = null, dryMop: Boolean? = null, pumpWater: Boolean? = null, light: Boolean? = null) {
        // Runs on the IO dispatcher, and the outcome arrives only through controlCallback, which
        // posts to progressLiveData or shows an error toast.
        viewModelScope.launch(Dispatchers.IO) {
            RobotManagerImpl.setChargeBaseStateCoroutine(collectDust, washMop, dryMop, pumpWater, light, controlCallback)
        }
    }

    fun runRobotCommand(command: Int) {
        // The boolean is true here, while refreshWorkTime passes false for its own progress
        // request.
        RobotManagerImpl.requestBaseStationWorkProgress(viewModelScope, command, controlCallback, true)
    }

    fun setCleanMode(mode: Int) {
        RobotManagerImpl.cancelBaseStationWorkProgress(mode, controlCallback)
    }

    fun clearMopState() {
        val maintainInfo = RobotManagerImpl.getMaintain()
        // The simple tank-clean count is always zeroed. The deep count is zeroed only when
        // washTankNeedCleanStatus is 2. The whole maintenance object is then written back.
        maintainInfo.mopNumWithoutSimpleTankClean = 0
        if (basicState.washTankNeedCleanStatus == 2) {
            maintainInfo.mopNumWithoutDeepTankClean = 0
        }
        RobotManagerImpl
            .setMaintenanceInfo(viewModelScope, maintainInfo, object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(i: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (i == 0) {
                        val application = BaseApplication.getInstance()
                        updateBaseUIState(showToastMsg = application.getString(ResourceIds.tankCleanResetSuccess))
                        return
                    }
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
                }
            })
    }

    fun queryDeviceSetting(settingId: Int) {
        // Tagged with TAG so onCleared can cancel it. This request's loading state is handled by
        // its own listener.
        ServiceLocator.deviceSettingService.loadChannelIds(intArrayOf(settingId), object : ResultListener<String> {
            override fun onResult(code: Int, result: String?, extra: String?) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    // A null result is stored as an empty string before success is posted.
                    resultText = result.orEmpty()
                    _requestResultLiveData.value = true
                } else {
                    _requestResultLiveData.value = false
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }

            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }
        }, TAG)
    }

    fun registerPushListener(enable: Boolean) {
        if (enable) {
            // Passing false keeps whatever lists are already set. The listener is added in either
            // case.
            alertCodes = CLEAN_ALERT_CODES
            statusCodes = CLEAN_STATUS_CODES
        }
        RobotPushMsgManager.addChangeListener(pushListener)
    }

    fun removePushListener() {
        RobotPushMsgManager.removeChangeListener(pushListener)
    }

    fun postEvent(value: Int) {
        _eventLiveData.value = value
    }

    fun getRobotCapability(): RobotControlCapability = RobotManagerImpl.queryCapability()

    fun getCleanSinkFlag(): Int {
        // Returns 1 only if a clean sink was seen at some point and the current basicState still
        // reports a nonzero state.
        return if (hasCleanSink && basicState.cleanSinkState != 0) 1 else 0
    }

    companion object {
        private val TAG: String = RobotHomeViewModel::class.java.simpleName
        private val DEFAULT_STATUS_CODES = intArrayOf(
            62, 63, 83, 84, 85, 86, 87, 88, 89, 90, 92, 94, 95,
            113, 129, 130, 131, 132, 133, 146, 147, 148, 150,
            151, 152, 158, 159, 160, 161, 162
        )
        private val DEFAULT_ALERT_CODES = intArrayOf(13, 14, 15, 16)
        private val CLEAN_STATUS_CODES = intArrayOf(97, 98, 80, 62, 146, 147, 149)
        private val CLEAN_ALERT_CODES = intArrayOf(17)
        private val MOP_CODES = intArrayOf(83, 87, 88)
    }
}
