/*
 * Builds face album request beans for push plans, the sound alarm and the stranger alarm, and
 * sends them through SettingManagerContext. Plan requests name a plan family_plan_<index>, so add,
 * delete and set must use the same index to reach one plan. The add, delete and set calls wrap the
 * caller's callback in AddPlanCallback, DeletePlanCallback or SetPlanCallback, which update the
 * cached family plan list on success before forwarding. The two alarm calls pass the callback
 * straight through.
 */
package app.devicesetting

import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFaceCaptureReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFaceCaptureReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFacePushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFacePushPlanReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFaceSoundAlarm
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFaceStrangerAlarmResp
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope

object FaceCaptureSettings {

    fun addPlan(
        deviceID: String,
        channel: Int,
        subChannel: Int,
        planBean: PlanBean,
        tag: String,
        callback: DevCallback
    ) {
        // The plan is always sent as enabled "on", which matches the enable flag that
        // AddPlanCallback sets on the cached bean, and its time comes from planBean2URLString.
        val reqBean = DevFaceCaptureReq(
            method = "add",
            facealbumPushPlan = DevFaceCaptureReqBean(
                name = "family_plan_" + planBean.getPlanIndex(),
                table = "family_plan",
                para = DevFacePushPlanBean(time = planBean.planBean2URLString(), enabled = "on")
            )
        )
        SettingManagerContext.sendDeviceRequest(deviceID, channel, subChannel, reqBean, false, AddPlanCallback(callback, planBean), tag)
    }

    fun deletePlan(
        deviceID: String,
        channel: Int,
        subChannel: Int,
        planIndex: Int,
        tag: String,
        callback: DevCallback
    ) {
        // Deletion needs only the name, so index 3 gives family_plan_3.
        val reqBean2 = DevFaceCaptureReq(
            method = "delete",
            facealbumPushPlan = DevFaceCaptureReqBean(
                name = "family_plan_$planIndex"
            )
        )
        SettingManagerContext.sendDeviceRequest(deviceID, channel, subChannel, reqBean2, false, DeletePlanCallback(callback, planIndex), tag)
    }

    fun setPlan(
        deviceID: String,
        channel: Int,
        subChannel: Int,
        planBean: PlanBean,
        tag: String,
        callback: DevCallback
    ) {
        val id = "family_plan_${planBean.getPlanIndex()}"
        val timeSlot = planBean.planBean2URLString()
        // Unlike addPlan, the enabled value follows the bean, so a disabled plan is sent as "off".
        val enabled = if (planBean.isPlanEnable()) "on" else "off"
        val facePushPlanBean = DevFacePushPlanBean(time = timeSlot, enabled = enabled)
        // The set request takes a map keyed by plan name, which here holds this single plan.
        val map = mapOf(id to facePushPlanBean)
        val reqBean = DevFacePushPlanReq(method = "set", modifyFacealbumPushPlan = map)
        SettingManagerContext.sendDeviceRequest(deviceID, channel, subChannel, reqBean, false, SetPlanCallback(callback, planBean), tag)
    }

    fun setSoundAlarm(
        deviceID: String,
        channel: Int,
        subChannel: Int,
        soundType: Int,
        volume: Int,
        tag: String,
        callback: DevCallback
    ) {
        // Both ints are sent as decimal strings, so soundType 2 becomes "2".
        val reqBean = DevFaceCaptureReq(
            method = "set",
            facealbum = DevFaceCaptureReqBean(
                soundAlarmInfo = DevFaceSoundAlarm(soundAlarmType = soundType.toString(), soundAlarmTimes = volume.toString())
            )
        )
        SettingManagerContext.sendDeviceRequest(deviceID, channel, subChannel, reqBean, false, callback, tag)
    }

    fun setStrangerAlarm(
        coroutineScope: CoroutineScope,
        deviceID: String,
        channel: Int,
        subChannel: Int,
        enable: Boolean?,
        msgPushEnable: Boolean?,
        soundEnable: Boolean?,
        lightEnable: Boolean?,
        callback: DevCallback
    ) {
        // A null flag leaves its field as DevFaceStrangerAlarmResp() set it, so a caller can
        // change only some of the four switches. True maps to "on" and false to "off".
        val alarmBean = DevFaceStrangerAlarmResp()
        enable?.let {
            alarmBean.enabled = if (it) "on" else "off"
        }
        msgPushEnable?.let {
            alarmBean.msgPushEnabled = if (it) "on" else "off"
        }
        soundEnable?.let {
            alarmBean.soundAlarmEnabled = if (it) "on" else "off"
        }
        lightEnable?.let {
            alarmBean.lightAlarmEnabled = if (it) "on" else "off"
        }

        val reqBean = DevFaceCaptureReq(
            method = "set",
            facealbum = DevFaceCaptureReqBean(strangerNotify = alarmBean)
        )
        // This request goes out in the caller's coroutine scope rather than with a tag, and its
        // response is not wrapped.
        SettingManagerContext.sendDevRequestInScope(
            coroutineScope,
            deviceID,
            channel,
            subChannel,
            reqBean,
            handleResponseData = false,
            callback = callback
        )
    }
}
