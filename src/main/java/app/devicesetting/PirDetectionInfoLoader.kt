/*
 * Loads a channel's PIR detection settings from the device and copies them into the shared state
 * held by SettingManagerContext. The context is initialised first, the device reply is parsed from
 * JSON, and each section present in the reply updates its own part of that state. A section
 * missing from the reply leaves its state unchanged. The error code is written into the caller's
 * IntRef and is also sent to the callback on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.toDigits
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPirDetectionInfo(
    deviceId: String,
    channel: Int,
    resourceType: Int,
    errorCode: IntRef,
    callback: DevCallback
) {
    SettingManagerContext.initData(deviceId, channel, resourceType)
    // Stores the current infrared bean again, or a new default one when none exists, before
    // parsing fills its fields.
    SettingManagerContext.updateInfraredDetection(SettingManagerContext.getInfraredDetectionBean() ?: InfraredDetectionBean())
    val pirRes = DeviceSettingHelper.reqGetPirDetection(deviceId, channel, resourceType)
    // The pages read these under the device's devID, deviceId being its cloud id.
    val keyId = DeviceSettingManagerImpl.getDeviceForSetting(deviceId, channel, resourceType).getDevID()
    // Writing into the IntRef lets the caller read the error code after this function returns.
    errorCode.element = pirRes.error
    // Parsing happens only on error 0. On any other code the shared state keeps its earlier
    // values, but the callback still runs.
    if (errorCode.element == 0) {
        val resp = TPGson.fromJson(pirRes.data, PirDetectionResp::class.java)
        // If the context holds no infrared bean, nothing below is applied, including the map
        // entries and the push plan.
        SettingManagerContext.getInfraredDetectionBean()?.let { info ->
            resp?.pirDetection?.get("pir_det")?.let { det ->
                info.sensitivityValue = det.distanceSensitivity.toDigits(1)
                info.stayDuration = det.duration.toDigits()
                info.recordTime = det.recordTime.toDigits(-1)
                info.interval = det.detInterval.toDigits()
                info.pirLedEnabled = det.isLedEnabled()
                info.pirDetectionEnabled = det.isEnabled()
                info.peopleEnabled = det.isPeopleEnabled()
            }
            resp?.pirDetection?.get("pir_notif_list")?.let { notif ->
                info.msgPushEnabled = notif.isMsgPushEnabled()
                // This entry and the sound alarm entry use the same key, built from keyId,
                // channel, resource type and 20.
                SettingManagerContext.getDetectionNotifyMap()?.put(
                    DeviceSettingHelper.getDetectionKey(keyId, channel, resourceType, 20),
                    DetectionNotifyListBean(notif.isMsgPushEnabled(), notif.isSoundAlarmEnabled(), notif.isLightAlarmEnabled())
                )
            }
            // The push plan is stored only when the capability reports push plan support; a null
            // capability skips it.
            if (SettingManagerContext.getInfraredCapability()?.isSupportMsgPushPlan == true) {
                resp?.pirDetection?.get("msg_push_plan")?.let { plan ->
                    SettingManagerContext.setMsgPushPlan(PlanBean(
                        plan.msgPushPlan?.decodeToUTF8(),
                        if (plan.isEnabled()) 1 else 0
                    ))
                }
            }
            // A null sound alarm type or count is stored as 0.
            resp?.pirDetection?.get("sound_alarm_info")?.let { s ->
                SettingManagerContext.getSoundAlarmInfoMap()?.put(
                    DeviceSettingHelper.getDetectionKey(keyId, channel, resourceType, 20),
                    SoundAlarmInfoBean(s.soundAlarmType ?: 0, s.soundAlarmTimes ?: 0)
                )
            }
        }
    }
    withContext(Dispatchers.Main) {
        // The callback gets a response built from the error code alone; the parsed values are read
        // from SettingManagerContext.
        callback.onResponse(DevResponse(errorCode.element))
    }
}
