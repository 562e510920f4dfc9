/*
 * Backs a robot control screen: it reads state snapshots from RobotManagerImpl, sends control
 * requests through it, and turns robot push messages into LiveData events. Except in
 * refreshCleanLog, each request's onRequest shows a loading indicator and its onFinish dismisses
 * it. Every request shows the TPNetworkContext error text as a toast when errCode is nonzero. Push
 * messages reach pushListener only between registerPushListener and unregisterPushListener, so the
 * screen has to pair these calls. basicState and cleaningMode stay empty beans until
 * loadBasicState and loadCleaningMode run.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotPushMsgManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean

class RobotControlViewModel2 : BaseViewModel2() {

    companion object {
        /**
         * Private to this class and used only as the return values of pushListener's three id
         * getters.
         */
        private val generalPushTypes = intArrayOf(
            17, 62, 63, 80, 93, 131, 140, 146, 37, 11,
            12, 19, 25, 26, 40, 36, 38, 116, 138, 153
        )
        private val barrierPushTypes = intArrayOf(27, 28, 29)
        private val alarmPushTypes = intArrayOf(11, 18, 4)
    }

    /**
     * startTask does not write this property; its parameter of the same name shadows it.
     */
    var taskType = ""
    /**
     * Set to startTask's nextRequest only after a successful start, and cleared when the next
     * startTask request begins; this class never invokes it.
     */
    var pendingRequest: (() -> Unit)? = null

    /**
     * Starts at 0 and becomes 1 after each successful refreshCleanLog; setValue notifies observers
     * even when the value is already 1.
     */
    private val _cleanLogResult = MutableLiveData<Int>(0)
    val cleanLogResult: LiveData<Int>
        get() = _cleanLogResult

    /**
     * Holds the remaining alarm messages and the removed message id, which may be null.
     */
    private val _alarmList = MutableLiveData<Pair<ArrayList<RobotPushMsgBean>, Int?>>()
    val alarmList: LiveData<Pair<ArrayList<RobotPushMsgBean>, Int?>>
        get() = _alarmList

    private val _taskPush = MutableLiveData<RobotPushMsgBean>()
    val taskPush: LiveData<RobotPushMsgBean>
        get() = _taskPush

    private val _errorPush = MutableLiveData<RobotPushMsgBean>()
    val errorPush: LiveData<RobotPushMsgBean>
        get() = _errorPush

    private val _statusPush = MutableLiveData<RobotPushMsgBean>()
    val statusPush: LiveData<RobotPushMsgBean>
        get() = _statusPush

    private val _generalPush = MutableLiveData<RobotPushMsgBean>()

    /** 部分清扫尺寸列表 */
    val partCleanSizes: List<String> = RobotManagerImpl.queryCapability().getPartCleanSizeList()

    var selectedPosition = -1
    var selectedGroup = -1

    /**
     * Other classes can read it, but only loadBasicState replaces it, with the state stored for
     * the given device id.
     */
    var basicState = RobotBasicStateBean()
        private set

    /** 清扫模式 */
    var cleaningMode = RobotCleaningModeBean()
        private set

    fun loadBasicState(devID: String) {
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    fun loadCleaningMode() {
        cleaningMode = RobotManagerImpl.getCleaningModeBean()
    }

    /**
     * Every callback sets LiveData values directly, so RobotPushMsgManager has to call it on the
     * main thread, as setValue requires.
     */
    private val pushListener = object : RobotPushMsgManager.ChangeListener {
        override fun onMsgAdded(msgPushBean: RobotPushMsgBean) {
            _errorPush.value = msgPushBean
        }

        override fun onMsgUpdated(msgPushBean: RobotPushMsgBean) {
            when {
                // An update to the current clean log starts a new log request and is not forwarded
                // to taskPush.
                msgPushBean.isCurrentCleanLog() -> refreshCleanLog()
                else -> _taskPush.value = msgPushBean
            }
        }

        override fun onMsgRemoved(msgPushBean: RobotPushMsgBean) {
            _statusPush.value = msgPushBean
        }

        override fun onMsgsRemoved(alarmMsgList: ArrayList<RobotPushMsgBean>, removedMsgId: Int?) {
            _alarmList.value = alarmMsgList to removedMsgId
        }

        override fun onMsgHandled(msgPushBean: RobotPushMsgBean) {
            _generalPush.value = msgPushBean
        }

        override fun getPendingIds(): IntArray {
            return alarmPushTypes
        }

        override fun getAlarmIds(): IntArray {
            return generalPushTypes
        }

        override fun getSilentIds(): IntArray {
            return barrierPushTypes
        }

    }

    /**
     * Registers the same listener object on each call; pair it with unregisterPushListener so the
     * manager stops holding this view model.
     */
    fun registerPushListener() {
        RobotPushMsgManager.addChangeListener(pushListener)
    }

    fun unregisterPushListener() {
        RobotPushMsgManager.removeChangeListener(pushListener)
    }

    /**
     * 是否属于障碍物事件
     */
    fun isBarrierPushType(msgID: Int): Boolean {
        // For example, 37 returns true and 112 returns false with no lookup; any other id is true
        // only when its stored message has group 11 or 4, and false when none is stored.
        if (msgID == 37) return true
        if (msgID == 112) return false
        val msgPushBean = getPushMessage(msgID) ?: return false
        return msgPushBean.group == 11 || msgPushBean.group == 4
    }

    fun getPushMessage(msgID: Int): RobotPushMsgBean? {
        return RobotManagerImpl.getPushMsg(msgID)
    }

    /**
     * Passes the manager's whole clean-log detail list back to it to pick the latest entry.
     */
    fun getCleanLogDetail(): RobotCleanLogDetailBean {
        return RobotManagerImpl.let {
            it.getLatestCleanLogDetail(it.getCleanLogDetailList())
        }
    }

    fun refreshCleanLog() {
        // onRequest is empty, so this refresh shows no loading indicator; success only sets
        // cleanLogResult to 1.
        RobotManagerImpl.requestCleanLog(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(errCode: Int) {
                if (errCode == 0) {
                    _cleanLogResult.value = 1
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }


    /**
     * A failed start leaves pendingRequest null, since onRequest already cleared it and only
     * errCode 0 stores nextRequest.
     */
    fun startTask(taskType: String, nextRequest: () -> Unit) {
        RobotManagerImpl.startTask(viewModelScope, taskType, object : RobotControlCallback {
            override fun onRequest() {
                pendingRequest = null
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(errCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if (errCode == 0) {
                    pendingRequest = nextRequest
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }

    fun acknowledgePush(pushMsgBean: Int) {
        RobotPushMsgManager.removeAlarmMsg(pushMsgBean)
    }

    fun sendCleanPoints(staySuctionOrMop: Boolean, pointArray: FloatArray) {
        RobotManagerImpl.assignLocation(viewModelScope, staySuctionOrMop, pointArray, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(errCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if (errCode != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }

    fun setCleaningMode(mode: Int) {
        // The held cleaningMode takes the new mode before the request is sent and gets its
        // previous mode back when errCode is nonzero.
        val modeBean = cleaningMode
        // modeBean is the same object as cleaningMode, so the rollback in onFinish restores that
        // object even if loadCleaningMode replaces cleaningMode while the request runs.
        val previousMode = modeBean.mode
        cleaningMode.mode = mode
        RobotManagerImpl.setCleaningMode(viewModelScope, cleaningMode, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(errCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if (errCode != 0) {
                    modeBean.mode = previousMode
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }

        })
    }

}
