package app.devicesetting

import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Builds and sends device setting requests for record plans, alarm schedules and message push plans.
class DeviceSettingHelper : AlarmPlanApi, BaseApi {

    override fun devReqSetRecordPlan(
        scope: CoroutineScope,
        editId: Long,
        deviceId: Int,
        channelId: Int,
        weekdays: ArrayList<RecordPlanBean>,
        useWeekdays: Boolean,
        plan: Int,
        recordPlanCallback: LoadCallback
    ) {
        val deviceForSetting = DeviceSettingManager.getDeviceSettingById(editId, channelId, deviceId)
        // With useWeekdays, plan is ignored and only the weekday list builds the request.
        if (useWeekdays) {
            val isSupportSeparateSoundAlarm = deviceForSetting.isSupportSeparateSoundAlarm
            val isSupportSeparateLightAlarm = deviceForSetting.isSupportSeparateLightAlarm
            val isSupportSeparateRBLightAlarm = deviceForSetting.isSupportSeparateRBLightAlarm
            toCommonScheduleDefault(
                weekdays
            ).let {
                // The same schedule object from toCommonScheduleDefault is stored under every
                // supported separate alarm key, so light, sound and RB light alarms share one
                // schedule.
                val msgAlarmPlanSet = MsgAlarmPlanSet()
                if (isSupportSeparateLightAlarm) {
                    msgAlarmPlanSet.msgAlarmPlan.put(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            deviceForSetting.cloudDeviceID,
                            deviceId,
                            channelId,
                            true,
                            "arming_schedule_light"
                        ), it
                    )
                }
                if (isSupportSeparateSoundAlarm) {
                    msgAlarmPlanSet.msgAlarmPlan.put(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            deviceForSetting.cloudDeviceID,
                            deviceId,
                            channelId,
                            true,
                            "arming_schedule_sound"
                        ), it
                    )

                }
                if (isSupportSeparateRBLightAlarm) {
                    msgAlarmPlanSet.msgAlarmPlan.put(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            deviceForSetting.cloudDeviceID,
                            deviceId,
                            channelId,
                            true,
                            "arming_schedule_rb_light"
                        ), it
                    )
                }

                SettingManagerContext.requestSetSettingInScope(
                    scope,
                    deviceForSetting.cloudDeviceID,
                    deviceId,
                    channelId,
                    msgAlarmPlanSet,
                    false,
                    callback = RecordPlanSaveCallback(
                        recordPlanCallback,
                        weekdays
                    )
                )
            }
        } else {
            (if (deviceForSetting.isNVR) {
                buildAlarmScheduleSet(weekdays, plan, deviceId)
            } else {
                buildArmingScheduleSet(plan, deviceForSetting.cloudDeviceID, deviceId, channelId, weekdays)
            }).let {
                SettingManagerContext.requestSetSettingInScope(
                    scope,
                    deviceForSetting.cloudDeviceID,
                    deviceId,
                    channelId,
                    it,
                    false,
                    callback = RecordPlanCallback(
                        recordPlanCallback, plan, weekdays, deviceForSetting, scope, deviceId, channelId
                    )
                )
            }
        }
    }

    fun isSoundAlarmEnabled(playAlarmSound: SmartNotifyListBean?): Boolean {
        // A null bean is treated as disabled, and only the exact string "on" counts as enabled.
        return playAlarmSound != null && playAlarmSound.getSoundAlarmEnabled() == "on"
    }




}
