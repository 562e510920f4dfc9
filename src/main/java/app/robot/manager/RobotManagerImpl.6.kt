package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotBaseStationWorkProgressBean
import com.jaltatia.tprobotimplmodule.bean.RobotTimingUpgradeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SetChargeBaseStateBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SpeakerBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.TimingUpgradeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RobotManagerImpl {

    suspend fun setSpeakerVolumeCoroutine(volume: Int, callback: RobotControlCallback) {
        val audioConfigSet = AudioConfigSet(audioConfig = AudioConfigBean(speaker = SpeakerBean(volume = volume)))
        val response = TPDeviceInfoStorageContext.sendRequest(deviceId, channelId, listType, audioConfigSet)

        // The request runs on the caller's dispatcher; only the callback is moved to the main
        // thread.
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun getBaseStationWorkProgressCoroutine(callback: RobotControlCallback) {
        val robotControlGet = RobotControlGet(commonGet = CommonGetBean(listOf("charge_base_work_progress")))
        val response = TPDeviceInfoStorageContext.sendRequest(deviceId, channelId, listType, robotControlGet)
        // The reply is parsed only when error is 0; any other code skips straight to the callback.
        if (response.error == 0) {
            val result = TPGson.fromJson(response.data, RobotControlResBean::class.java)
            result?.robotControl?.baseStationWorkProgress?.apply {
                // Missing fields fall back to 0. If the request fails or the reply has no progress
                // block, the value stored in DataCenterHolder is left as it was.
                DataCenterHolder.getInstance().baseStationWorkProgress = RobotBaseStationWorkProgressBean(totalWorkTime ?: 0, workTimeLeft ?: 0, workType ?: 0)
            }
        }
        // The callback runs on the main thread every time, on success and failure alike, with the
        // raw error code.
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun getMopRaiseCoroutine(callback: RobotControlCallback) {
        val response = queryMopRaise()
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun setChargeBaseStateCoroutine(charging: Boolean?, mopWashing: Boolean?, mopDrying: Boolean?, autoRecharge: Boolean?, led: Boolean?, callback: RobotControlCallback) {
        // Each nullable flag maps to a field only when set: true sends "start", false sends
        // "stop", and null leaves the field null, so that part of the base state is not changed by
        // this request. The LED flag uses "on"/"off" instead.
        val set = SetChargeBaseStateBean(
            chargingState = if (charging == true) "start" else if (charging == false) "stop" else null,
            mopWashingState = if (mopWashing == true) "start" else if (mopWashing == false) "stop" else null,
            mopDryingState = if (mopDrying == true) "start" else if (mopDrying == false) "stop" else null,
            autoRechargeState = if (autoRecharge == true) "start" else if (autoRecharge == false) "stop" else null,
            ledStatus = if (led == null) null else if (led) "on" else "off"
        )
        val robotControlDo = RobotControlDo(
            robotControl = RobotControlBean(
                setChargeBaseState = set
            )
        )
        val response = TPDeviceInfoStorageContext.sendRequest(deviceId, channelId, listType, robotControlDo)
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun setTimingUpgradeCoroutine(timingUpgradeBean: RobotTimingUpgradeBean, callback: RobotControlCallback) {
        // Start and end times are each formatted from hour and minute, then joined with "-".
        val timeRange = formatTimeList(listOf(timingUpgradeBean.planStartHour, timingUpgradeBean.planStartMinute)) + "-" + formatTimeList(listOf(timingUpgradeBean.planEndHour, timingUpgradeBean.planEndMinute))
        val alterUpgradeEnable = if (timingUpgradeBean.isEnabled) "on" else "off"

        val guideBean = TimingUpgradeBean(alterUpgradeEnable, timeRange)

        val robotControlBean = RobotControlBean(timingUpgrade = guideBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        val response = TPDeviceInfoStorageContext.sendRequest(deviceId, channelId, listType, robotControlSet)
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

}
