/*
 * Holds a robot base station page's state and ties it to the robot manager. The page sets the
 * device id, and onDevIdChange fetches the station's basic state bean. The station's work progress
 * is requested with one shared callback that publishes the manager's progress. A push listener
 * forwards added messages to one LiveData and handled ones to another. The page calls onResume to
 * register the listener and onPaused to drop both the listener and the progress callback;
 * onCleared drops them again.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotPushMsgManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.bean.RobotBaseStationWorkProgressBean
import com.melsaro.ipc.R

/**
 * The base station's clean-sink page: its device, station state, work progress and the robot's
 * messages while the page shows.
 */
class RobotBaseStationViewModel : BaseViewModel2() {

    private var deviceID = ""
    private var channelID = -1
    private var listType = -1
    /**
     * A default bean until onDevIdChange runs, so isBaseClean and cleanSinkFinish read its
     * defaults before then.
     */
    private var baseStationInfo = RobotBasicStateBean()
    private var canStartClean = true

    private val workProgress = MutableLiveData<RobotBaseStationWorkProgressBean>()
    private val cloudPushMsg = MutableLiveData<RobotPushMsgBean>()
    private val devicePushMsg = MutableLiveData<RobotPushMsgBean>()

    /** The robot's clean-sink messages come to the page as device messages, the rest as cloud ones. */
    private val pushListener = object : RobotPushMsgManager.ChangeListener {
        override fun onMsgsRemoved(bannerRemoved: ArrayList<RobotPushMsgBean>, newMsgId: Int?) {}
        override fun onMsgAdded(msgPushBean: RobotPushMsgBean) {
            // Each added message replaces the previous one, so the page sees only the latest.
            cloudPushMsg.value = msgPushBean
        }
        override fun onMsgUpdated(msgPushBean: RobotPushMsgBean) {}
        override fun onMsgHandled(msgPushBean: RobotPushMsgBean) {
            devicePushMsg.value = msgPushBean
        }
        override fun onMsgRemoved(msgPushBean: RobotPushMsgBean) {}
        // The listener reports the fixed id list in the companion as the ids it waits for.
        override fun getPendingIds(): IntArray = CLEAN_SINK_MSG_IDS
    }

    /**
     * Kept as one instance so onPaused and onCleared remove the same callback that
     * getBaseStationCleanInfo registers.
     */
    private val progressCallback = object : RobotControlCallback {
        override fun onRequest() {}
        override fun onFinish(code: Int) {
            if (code == 0) {
                // On success the progress is read back from the manager, not passed in the
                // callback.
                workProgress.value = RobotManagerImpl.getBaseStationWorkProgress()
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        }
    }

    fun setDeviceID(devID: String) {
        deviceID = devID
    }

    fun getDeviceID(): String = deviceID

    fun setChannelID(channelId: Int) {
        channelID = channelId
    }

    fun setListType(type: Int) {
        listType = type
    }

    fun onDevIdChange(devID: String) {
        // Replaces the bean the getters below read; until it is called again, they keep the
        // previous device's state.
        baseStationInfo = RobotManagerImpl.getBasicStateOf(devID)
    }

    fun getBaseStationInfo(): RobotBasicStateBean = baseStationInfo

    /** Whether the station reports its own cleaning. */
    fun isBaseClean(): Boolean = baseStationInfo.isBaseSelfClean

    fun setCanStartClean(canStart: Boolean) {
        canStartClean = canStart
    }

    /** Whether the sink was cleaned (the station's last state says so). */
    fun cleanSinkFinish(): Boolean = baseStationInfo.cleanSinkState == 1

    fun getBaseStationWorkProgressBean(): LiveData<RobotBaseStationWorkProgressBean> = workProgress

    fun getRobotCloudPushMsgInfoLiveData(): LiveData<RobotPushMsgBean> = cloudPushMsg

    fun getRobotDevicePushMsgInfoLiveData(): LiveData<RobotPushMsgBean> = devicePushMsg

    /** Asks the station for the progress of the given work, again while it runs. */
    fun getBaseStationCleanInfo(type: Int) {
        RobotManagerImpl.requestBaseStationWorkProgress(viewModelScope, type, progressCallback, true)
    }

    /** Resets the station's tank-cleaning counts, as its clean-sink reminder counts them. */
    fun resetBaseStation() {
        // Both counts are zeroed on the bean from getMaintain and the whole bean is sent, so its
        // other fields go back as the manager holds them.
        val maintainInfo = RobotManagerImpl.getMaintain()
        maintainInfo.mopNumWithoutSimpleTankClean = 0
        maintainInfo.mopNumWithoutDeepTankClean = 0
        RobotManagerImpl.setMaintenanceInfo(viewModelScope, maintainInfo, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(i: Int) {
                // Loading is dismissed before either toast, so a failure leaves no loading box
                // open.
                updateBaseUIState(dismissLoading = true)
                if (i == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(R.string.tankCleanResetSuccess))
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(i))
                }
            }
        })
    }

    /** The page shows: with `listen`, the robot's messages come to it. */
    fun onResume(listen: Boolean) {
        // With listen false the page gets no push messages until a later onResume(true).
        if (listen) {
            RobotPushMsgManager.addChangeListener(pushListener)
        }
    }

    fun onPaused() {
        // Both are removed on every pause, so progress updates stop while the page is hidden until
        // getBaseStationCleanInfo runs again.
        RobotPushMsgManager.removeChangeListener(pushListener)
        RobotManagerImpl.removeBaseStationWorkProgressCallback(progressCallback)
    }

    override fun onCleared() {
        // Repeats the removal for a view model cleared without a pause, before the base class
        // clears.
        RobotPushMsgManager.removeChangeListener(pushListener)
        RobotManagerImpl.removeBaseStationWorkProgressCallback(progressCallback)
        super.onCleared()
    }

    companion object {
        private val CLEAN_SINK_MSG_IDS = intArrayOf(97, 98, 80, 62, 146, 147, 149)
    }
}
