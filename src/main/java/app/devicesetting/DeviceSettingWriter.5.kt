/*
 * Reads and writes per-channel device settings: alarm schedules, message-push switches, unpushed
 * event types and the full settings load. Device requests go through TPDeviceInfoStorageContext
 * and cloud requests through DeviceSettingManager. The work runs on IO, either through
 * RequestExecutor or in coroutines launched here, and results reach callbacks on Main. Successful
 * replies are also written into the shared SettingManagerContext state, namely the record plan
 * list and the per-channel push flags.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.CancelableRequestJni
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.AICapability
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommon
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmPlanGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigDetail
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLDecoder

object DeviceSettingWriter : AlarmPlanApi, BaseApi {

    /**
     * Builds up to three schedule item names, but asks only for those the device supports, so the
     * request list can be empty. The response is returned whatever happened while parsing it.
     */
    fun loadArmingSchedule(devId: String, channelId: Int, listType: Int): DevResponse {
        val list = arrayListOf<String>()
        val device: DeviceForSetting = DeviceSettingManager.getDeviceForSetting(devId, channelId, listType)
        val soundItem = TPDeviceInfoStorageContext.buildMultiSensorName(
            device.cloudDeviceID, channelId, listType, false, "arming_schedule_sound"
        )
        val lightItem = TPDeviceInfoStorageContext.buildMultiSensorName(
            device.cloudDeviceID, channelId, listType, false, "arming_schedule_light"
        )
        val rbLightItem = TPDeviceInfoStorageContext.buildMultiSensorName(
            device.cloudDeviceID, channelId, listType, false, "arming_schedule_rb_light"
        )
        if (device.isSupportSeparateSoundAlarm()) {
            list.add(soundItem)
        }
        if (device.isSupportSeparateLightAlarm()) {
            list.add(lightItem)
        }
        if (device.isSupportSeparateRBLightAlarm()) {
            list.add(rbLightItem)
        }
        val get = MsgAlarmPlanGet(CommonGetBean(list))
        val response = TPDeviceInfoStorageContext.sendRequest(devId, channelId, listType, get, false)
        // A non-negative error code counts as success; otherwise nothing is parsed and the shared
        // plan list is left as it was.
        if (response.error >= 0) {
            val planSet = TPGson.fromJson(response.data, MsgAlarmPlanSet::class.java)
            val soundSchedule: CommonSchedule? = planSet?.msgAlarmPlan?.get(soundItem)
            val lightSchedule: CommonSchedule? = planSet?.msgAlarmPlan?.get(lightItem)
            val rbLightSchedule: CommonSchedule? = planSet?.msgAlarmPlan?.get(rbLightItem)
            // Each schedule that is present clears the shared record plan list and replaces it. If
            // several come back, the last one in the order sound, light, rb-light wins; for
            // example, a reply with both sound and light leaves only the light plans.
            if (soundSchedule != null) {
                val recordPlans: ArrayList<RecordPlanBean>? = SettingManagerContext.getRecordPlanList()
                recordPlans?.clear()
                SettingManagerContext.updateRecordPlanList(SettingUtil.transScheduleToRecordPlans(soundSchedule))
            }
            if (lightSchedule != null) {
                val recordPlans: ArrayList<RecordPlanBean>? = SettingManagerContext.getRecordPlanList()
                recordPlans?.clear()
                SettingManagerContext.updateRecordPlanList(SettingUtil.transScheduleToRecordPlans(lightSchedule))
            }
            if (rbLightSchedule != null) {
                val recordPlans: ArrayList<RecordPlanBean>? = SettingManagerContext.getRecordPlanList()
                recordPlans?.clear()
                SettingManagerContext.updateRecordPlanList(SettingUtil.transScheduleToRecordPlans(rbLightSchedule))
            }
        }
        return response
    }

    override fun cloudReqSetUnpushEventTypesWithLimit(
        deviceId: String,
        channelId: Int,
        enable: Boolean,
        unpushEventTypes: ArrayList<Int>,
        config: CloudMsgPushLimitConfig?,
        callback: ResponseHandler<String>
    ) {
        // The request runs through RequestExecutor, and its result or error is passed straight on
        // to the caller's handler.
        RequestExecutor.launchRequest(
            block = {
                DeviceSettingManager.cloudSetUnpushEventTypeRequest(deviceId, channelId, enable, unpushEventTypes, config)
            },
            onSuccess = { callback.onSuccess(it) },
            onError = { callback.onError(it) }
        )
        // onRequest is called right after the request is scheduled, not when it completes.
        callback.onRequest()
    }

    override fun devReqSetChannelsMsgPushEnable(
        enable: Boolean,
        devID: String,
        listType: Int,
        channelIDs: IntArray,
        loadCallback: LoadCallback
    ) {
        // onLoading fires on the calling thread before any work starts.
        loadCallback.onLoading()
        // A single enable bean is shared by every channel entry in the map.
        val enableBean = CommonEnableBean(if (enable) "on" else "off")
        val enableMap = HashMap<String, CommonEnableBean>()
        var response = DevResponse()
        // The job runs in a new scope created here, so no caller-supplied scope can cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            // Each channel gets its own key, so duplicate channel IDs collapse into one map entry.
            for (channelId in channelIDs) {
                enableMap[TPDeviceInfoStorageContext.buildMultiSensorName(
                    devID, channelId, listType, true, "chn1_msg_push_info"
                )] = enableBean
            }
            // All channels go in one "msg_push" request with channel -1, because each key already
            // names its own channel.
            response = TPDeviceInfoStorageContext.sendRequest(
                devID, -1, listType, mapOf(Pair("msg_push", enableMap)), true
            )
            withContext(Dispatchers.Main) {
                // The local push flags are updated only on success, but onFinish is called with ""
                // either way, so callers cannot tell the two apart from it.
                if (response.error >= 0) {
                    for (channelId in channelIDs) {
                        SettingManagerContext.setMsgPushEnabled(enable, devID, channelId, listType)
                    }
                }
                loadCallback.onFinish("")
            }
        }
    }

    /**
     * Same pattern as cloudReqSetUnpushEventTypesWithLimit, minus the enable flag and limit
     * config. onRequest is called after launching.
     */
    override fun cloudReqSetUnpushEventTypeList(
        deviceId: String,
        channelId: Int,
        unpushEventTypes: ArrayList<Int>,
        callback: ResponseHandler<String>
    ) {
        RequestExecutor.launchRequest(
            block = { DeviceSettingManager.cloudReqUnpushEventTypes(deviceId, channelId, unpushEventTypes) },
            onSuccess = { callback.onSuccess(it) },
            onError = { callback.onError(it) }
        )
        callback.onRequest()
    }

    override fun devReqLoadDeviceSettings(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        listType: Int,
        callback: (Int, Int, String) -> Unit
    ) {
        // Wraps the caller's callback so every progress or result report is posted to Main through
        // the given scope.
        val resultCallback: (Int, Int, String) -> Unit = { progress, errorCode, result ->
            scope.launch(Dispatchers.Main) { callback(progress, errorCode, result) }
        }
        // If no cancelable request can be created, the method returns and the callback is never
        // called.
        val request: CancelableRequestJni =
            TPDeviceInfoStorageContext.devReqLoadSettings(devID, channelId, listType, resultCallback) ?: return
        // onFinally cancels the native request when the block ends, including when the scope is
        // cancelled.
        RequestExecutor.launchInScope(
            scope = scope,
            block = { request.execute(resultCallback) },
            onFinally = { request.cancel() }
        )
    }

    fun isTargetTrackEnabled(bean: SmartNotifyListBean?): Boolean {
        // A null bean or any value other than exactly "on" gives false.
        return bean?.targetTrackEnabled == "on"
    }

    /**
     * Loads both the push info and the event type maps before reporting, so onFinish fires only
     * once both steps are done.
     */
    override fun devReqGetModuleMessagePushStatus(devID: String, listType: Int, channelId: Int, loadCallback: LoadCallback) {
        loadCallback.onLoading()
        // The device is resolved on the calling thread before the coroutine starts, and then
        // passed to the second load step.
        val device = DeviceSettingManager.getDeviceForSetting(devID, channelId, listType)
        CoroutineScope(Dispatchers.IO).launch {
            // The two loads run one after the other. Their results are not checked, and onFinish
            // always receives "".
            loadMsgPushInfo(devID, channelId, listType)
            loadEventTypeMapList(device, devID, channelId, listType)
            withContext(Dispatchers.Main) {
                loadCallback.onFinish("")
            }
        }
    }

    /**
     * Unlike devReqGetModuleMessagePushStatus, this runs in the caller's scope, so cancelling that
     * scope stops it. It reports the raw error code instead of a fixed string.
     */
    fun devReqLoadMsgPushInfo(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        listType: Int,
        loadCallback: (Int) -> Unit
    ) {
        // The error code of the load response is passed to loadCallback on Main; a non-negative
        // value means success, as elsewhere in this object.
        scope.launch(Dispatchers.IO) {
            val response = loadMsgPushInfo(devID, channelId, listType)
            withContext(Dispatchers.Main) {
                loadCallback(response.error)
            }
        }
    }

}
