/*
 * Shows the robot's consumable maintenance data and resets one consumable at a time.
 * refreshMaintainBean asks RobotManagerImpl for fresh maintenance data and publishes it in
 * maintainBean. resetConsumable builds an edited bean through prepareResetBean, sends it with
 * setMaintenanceInfo, and refreshes on success. loadDeviceSetting fetches channel settings through
 * the device setting service, stores the returned text in deviceInfo and reports readiness through
 * deviceSettingReady. That request is tagged with TAG so onCleared can cancel it.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.ResultListener
import app.res3.ServiceLocator
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotPushMsgManager
import callbacks.RequestExecutor
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainBean

class RobotMaintainViewModel : RobotBaseViewModel() {
    /**
     * A plain string, not LiveData. It is written before deviceSettingReady turns true, so an
     * observer of that flag can read it through getDeviceInfo.
     */
    private var deviceInfo = ""

    private val maintainBean = MutableLiveData<RobotMaintainBean>()

    private val deviceSettingReady = MutableLiveData<Boolean>()

    private val operationState = MutableLiveData<Int>() // 0-SUCCESS, 1-FAILED, 2-REQUESTING

    private val resetResult = MutableLiveData<Int>() // 0-OK, 1-FAILED

    companion object {
        // Passed with the device setting request and used again in onCleared to cancel it.
        private val TAG = RobotMaintainViewModel::class.java.simpleName
    }

    fun getMaintainBean(): LiveData<RobotMaintainBean> = maintainBean

    fun getDeviceInfo(): String = deviceInfo

    fun getOperationState(): LiveData<Int> = operationState

    fun getResetResult(): LiveData<Int> = resetResult

    fun getDeviceSettingReady(): LiveData<Boolean> = deviceSettingReady

    // region 操作调用

    fun queryMaintainBean(): RobotMaintainBean {
        // Returns whatever the manager currently holds; refreshMaintainBean calls it only after
        // requestMaintain reports success.
        return RobotManagerImpl.getMaintain()
    }

    fun loadDeviceSetting(channelId: Int) {
        ServiceLocator.deviceSettingService.loadChannelIds(
            intArrayOf(channelId),
            object : ResultListener<String> {

                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onResult(errCode: Int, res: String?, error: String?) {
                    updateBaseUIState(dismissLoading = true)
                    if (errCode == 0) {
                        // A null result is stored as an empty string, so getDeviceInfo never
                        // returns null.
                        setDeviceInfo(res.orEmpty())
                        deviceSettingReady.value = true
                    } else {
                        deviceSettingReady.value = false
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                    }
                }
            },
            TAG
        )
    }

    fun resetConsumable(c: Int) {
        // prepareResetBean runs before the request is sent, so maintainBean is refreshed and
        // edited at once, even if the request later fails.
        RobotManagerImpl.setMaintenanceInfo(
            viewModelScope,
            prepareResetBean(c),
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(err: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        // The follow-up refresh uses loading = false, so operationState moves to 2
                        // and then to 0 or 1. resetResult is set to 0 before that refresh
                        // finishes.
                        refreshMaintainBean()
                        resetResult.value = 0
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                        resetResult.value = 1
                    }
                }
            }
        )
    }

    fun setRobotMode(msgId: Int) {
        // Only removes the pushed alarm message with this id through RobotPushMsgManager; no
        // request goes to the robot.
        RobotPushMsgManager.removeAlarmMsg(msgId)
    }

    fun refreshMaintainBean(loading: Boolean = false) {
        RobotManagerImpl.requestMaintain(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    // With loading true the shared spinner is used. Otherwise only operationState
                    // reports progress, so callers passing false must observe it to see the
                    // request.
                    if (loading) setLoading(true) else operationState.value = 2
                }

                override fun onFinish(err: Int) {
                    if (loading) setLoading(false)
                    if (err == 0) {
                        maintainBean.value = queryMaintainBean()
                        operationState.value = 0
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                        operationState.value = 1
                    }
                }
            }
        )
    }

    /**
     * Example: with type == SIDE_BRUSH.ordinal the bean gets sideBrush = 100 and sideBrushUsage =
     * 0, and all other fields keep their current values. A type that matches none of the four
     * branches returns the bean unchanged.
     */
    fun prepareResetBean(type: Int): RobotMaintainBean {
        // maintainBean is replaced with the manager's data first, so the edits below land on the
        // object the LiveData holds. Observers are not notified of those edits, because no further
        // setValue follows.
        maintainBean.value = queryMaintainBean()
        // The fallback only covers a null LiveData value.
        val bean = maintainBean.value ?: RobotMaintainBean()
        if (type == RobotMaintainType.HEPA_CLEAN.ordinal) {
            bean.hepaClean = 100
            bean.hepaCleanUsage = 0
        } else if (type == RobotMaintainType.SIDE_BRUSH.ordinal) {
            bean.sideBrush = 100
            bean.sideBrushUsage = 0
        } else if (type == RobotMaintainType.MOP.ordinal) {
            bean.mopClean = 100
            bean.mopCleanUsage = 0
        } else if (type == RobotMaintainType.DUST_BOX.ordinal) {
            bean.dustBoxNeedClean = false
            bean.sweepTimeWithoutCleanDustBox = 0
        }
        return bean
    }


    fun resetMaintainState() {
        // Sends requestMaintainMaxHour with no loading indicator. Success leaves all LiveData
        // untouched, and only a failure shows a toast.
        RobotManagerImpl.requestMaintainMaxHour(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    // nothing
                }

                override fun onFinish(err: Int) {
                    if (err != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                }
            }
        )
    }

    // endregion

    fun setDeviceInfo(deviceInfo: String) {
        this.deviceInfo = deviceInfo
    }

    // region 清除网络请求

    override fun onCleared() {
        // Only requests tagged with TAG are cancelled here. The RobotManagerImpl requests receive
        // viewModelScope, which the ViewModel cancels when it is cleared.
        RequestExecutor.cancelRequestsByTag(listOf(TAG))
        super.onCleared()
    }

    // endregion

}
