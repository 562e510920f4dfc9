package app.devicesetting

import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo
import com.jaltatia.tplibcomm.bean.DoorBellResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetThirdCallConfigResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LingerDetectioBeanResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LingerDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NetworkInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingAlarmConfigResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.json.JSONArray
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import kotlinx.coroutines.CoroutineScope
import request.RequestHelper
import callbacks.RequestExecutor
import settingcallback.LoadCallback
import settingcallback.StatusCallback
import settingcallback.SwitchCallback
import com.jaltatia.tpdevicesettingimplmodule.TimeRangeFormatter
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellSettingBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryDoorbellWifiStrengthBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigWrapper
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MiniProgramInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ModifyThirdCallConfigResponseBean

object DoorbellSettingManager {

    private const val GET_THIRD_CALL_CONFIG = "getThirdCallConfig"
    private const val GET_ALARM_CONFIG = "getAlarmConfig"

    suspend fun cloudReqGetRingAlarmConfig(
        requestBody: JSONObject
    ): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/ring/v1/",
            GET_ALARM_CONFIG,
            requestBody.toString(),
            "service.bizCloud"
        )
    }

    suspend fun cloudReqGetThirdCallConfig(
        requestBody: String
    ): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/ring/v1/",
            GET_THIRD_CALL_CONFIG,
            requestBody,
            "service.bizCloud"
        )
    }

    private class ThrowableErrorHandler(
        private val callback: ResponseHandler<Unit>
    ): (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // Thrown exceptions are reported as -1. An exception without a message gives the text
            // "null".
            callback.onResponse(-1, Unit, it.message.toString())
        }
    }

    private class RingAlarmConfigResultHandler(
        private val callback: ResponseHandler<Boolean>
    ) : (Pair<Int, String>) -> Unit {

        override fun invoke(it: Pair<Int, String>) {
            if (it.first == 0) {
                val bean = TPGson.fromJson(it.second, RingAlarmConfigResponseBean::class.java)
                // Only the exact string "true" enables the alarm. A null bean or a missing field
                // yields false, which is still cached and reported as success.
                val enableDetection = bean?.isEnabled == "true"
                SettingManagerContext.setRingAlarmConfigEnabled(enableDetection)
                callback.onResponse(0, enableDetection, "")
            } else {
                // On failure the cached flag is left untouched.
                callback.onResponse(it.first, false, TPNetworkContext.getErrorMessage(it.first))
            }
        }
    }

    private class ErrorBooleanHandler(
        private val callback: ResponseHandler<Boolean>
    ) : (Throwable) -> Unit {

        override fun invoke(it: Throwable) {
            callback.onResponse(-1, false, it.message.toString())
        }
    }

    private class ThirdCallConfigResultHandler(
        private val callback: (Int, GetThirdCallConfigResponseBean?) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            if (it.first == 0) {
                val bean = CommonHelper.fromJson(it.second, GetThirdCallConfigResponseBean::class.java)
                callback(0, bean)
            } else {
                // On failure the bean is always null, so receivers should check the code first.
                callback(it.first, null)
            }
        }
    }

    private suspend fun devReqGetBatteryInfoAndSettingDirectly(
        deviceId: String,
        channelId: Int,
        subId: Int,
        callback: (error: Int, batteryInfoJsonString: String?, batterySettingJsonString: String?, connectedToDevice: Boolean) -> Unit) {
        lateinit var batteryInfoJsonBean: DevResponse
        lateinit var batterySettingJsonBean: DevResponse
        // The two fetches run one after the other, battery info first. Both must finish before the
        // lateinit fields are read below; if either throws, supervisorScope rethrows and the
        // callback is never reached.
        supervisorScope {
            batteryInfoJsonBean = fetchBatteryInfo(deviceId, channelId, subId)
            batterySettingJsonBean = fetchBatterySetting(deviceId, channelId, subId)
        }
        // A battery info error takes precedence over a setting error. For example, info 0 and
        // setting -5 gives -5, and info -3 with setting -5 gives -3. Both data strings are passed
        // on even when one request failed.
        val error = if (batteryInfoJsonBean.error != 0) {
            batteryInfoJsonBean.error
        } else if (batterySettingJsonBean.error != 0) {
            batterySettingJsonBean.error
        } else {
            0
        }
        // The callback always runs on the main thread and always reports connectedToDevice as
        // true.
        withContext(Dispatchers.Main) {
            callback(error, batteryInfoJsonBean.data, batterySettingJsonBean.data, true)
        }
    }

    private class DoorbellStatusCallback(
        private val callback: DevCallback
    ) : DevCallback {

        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                val doorbellStatus = TPGson.fromJson(response.data, DoorBellResponseBean::class.java)?.doorBellRing?.doorbellStatus

                if (doorbellStatus != null) {
                    // A missing remainPower is stored as 0, and only chargeStatus 1 counts as
                    // charging.
                    SettingManagerContext.getDoorbellSettingBean()?.remainPower = doorbellStatus.remainPower ?: 0
                    SettingManagerContext.getDoorbellSettingBean()?.isCharging = doorbellStatus.chargeStatus == 1
                }
            }
            // The response is forwarded whether or not it succeeded or carried a status.
            callback.onResponse(response)
        }

        override fun onLoading() {
            callback.onLoading()
        }
    }

    private class WifiNetworkInfoCallback(
        private val callback: DevCallback,
        private val deviceId: String,
        private val channelId: Int,
        private val subId: Int,
    ) : DevCallback {

        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                val networkInfoBean = TPGson.fromJson(response.data, NetworkInfo::class.java)?.networkInfoBean
                val connectionInfo = networkInfoBean?.connectionInfoBean

                if (connectionInfo != null) {
                    SettingManagerContext.getBatteryDoorbellWifiStrengthBean()?.apply {
                        // Each field keeps its previous value when the response omits it.
                        wifiSsid = connectionInfo.ssid ?: wifiSsid
                        wifiStrengthLevel = connectionInfo.rssi?.toIntSafe()?.run { DoorbellSettingManager.getCapabilityCode(this) } ?: wifiStrengthLevel
                        downStreamStrengthLevel = connectionInfo.downstreamRssi?.toIntSafe()?.run { DoorbellSettingManager.getCapabilityCode(this) } ?: downStreamStrengthLevel
                    }

                    // Link type is 1 for a Wi-Fi connection, 0 otherwise
                    val deviceWifiConnectionInfo = DeviceWifiConnectionInfo(if (connectionInfo.linkType == "wifi") 1 else 0,
                        connectionInfo.ssid?.decodeToUTF8() ?: "", connectionInfo.rssi?.toIntSafe() ?: 0, connectionInfo.downstreamRssi?.toIntSafe() ?: 0)

                    TPDeviceInfoStorageContext.updateWifiConnectionInfo(deviceId, channelId, subId, deviceWifiConnectionInfo)
                }
            }
            callback.onResponse(response)
        }

        override fun onLoading() {
            callback.onLoading()
        }
    }

    private class LingerDetectionCallback(
        private val callback: DevCallback
    ) : DevCallback {

        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                // The cache changes only when the detection object is present; otherwise the
                // earlier values remain.
                TPGson.fromJson(response.data, LingerDetectioBeanResBean::class.java)?.lingerDetection?.detection?.let {
                    SettingManagerContext.setLingerDetectionEnabled(it.getEnable())
                    SettingManagerContext.setLingerDetectionThreshold(it.getThreshold())
                }
            }
            callback.onResponse(response)
        }

        override fun onLoading() {
            callback.onLoading()
        }
    }

    private class MsgNotifySwitchCallback(
        private val callback: DevCallback
    ): DevCallback {
        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                val msgNotifySwitch = TPGson.fromJson(response.data, DoorBellResponseBean::class.java)
                    ?.doorBellRing?.msgNotifySwitch
                if (msgNotifySwitch != null) {
                    val enable = msgNotifySwitch.enabled == "on"
                    SettingManagerContext.setMsgNotifySwitchEnabled(enable)
                    // Only "on" enables the plan; any other value, including null, maps to 0.
                    SettingManagerContext.setMsgNotifyPlan(PlanBean(msgNotifySwitch.notificationPlan,
                        if (msgNotifySwitch.notifyPlanEnabled == "on") 1 else 0))
                }
            }
            callback.onResponse(response)
        }

        override fun onLoading() {
            callback.onLoading()
        }

    }

    /*
     * The doorbell's own requests (doorbell_ring module: ring, msg_notify_switch, doorbell_status,
     * ring_list; battery module: battery_info, setting). The answers go through the callbacks
     * above, which keep what they read in SettingManagerContext, then to the caller on the main
     * thread.
     */

    private fun getBody(module: String, vararg names: String): String =
        JSONObject().put("method", "get").put(module, JSONObject().put("name", JSONArray(names.toList()))).toString()

    private fun setBody(module: String, section: String, value: JSONObject): String =
        JSONObject().put("method", "set").put(module, JSONObject().put(section, value)).toString()

    private fun send(devId: String, channelId: Int, listType: Int, body: String) =
        TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body)

    private fun request(scope: CoroutineScope?, tag: String?, body: () -> DevResponse, callback: DevCallback) {
        callback.onLoading()
        if (scope != null) {
            RequestHelper.executeRequest(scope, { body() }, { callback.onResponse(it) }, { callback.onResponse(DevResponse(it)) })
        } else {
            RequestExecutor.executeRequest(tag, request = { body() }, onSuccess = { r: DevResponse -> callback.onResponse(r) },
                onError = { callback.onResponse(DevResponse(-1)) })
        }
    }

    private fun loadCallback(callback: LoadCallback) = object : DevCallback {
        override fun onResponse(response: DevResponse) = callback.onRequest(response.error)
        override fun onLoading() = callback.onLoading()
    }

    fun fetchBatteryInfo(deviceId: String, channelId: Int, subId: Int): DevResponse = send(deviceId, channelId, subId, getBody("battery", "battery_info"))

    fun fetchBatterySetting(deviceId: String, channelId: Int, subId: Int): DevResponse = send(deviceId, channelId, subId, getBody("battery", "setting"))

    /** A signal strength (RSSI, dBm) as the level the doorbell pages show: 1 strong, 2 medium, 3 weak, 0 none. */
    fun getCapabilityCode(rssi: Int): Int = when {
        rssi == 0 -> 0
        rssi >= -60 -> 1
        rssi >= -75 -> 2
        else -> 3
    }

    /** The doorbell's settings page: its notification switch and plan, then its Wi-Fi connection. */
    fun devReqDoorbellSetting(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback, tag: String) {
        request(scope, tag, {
            val response = send(devId, channelId, listType, getBody("doorbell_ring", "msg_notify_switch"))
            if (response.error != 0) response else {
                MsgNotifySwitchCallback(object : DevCallback {
                    override fun onResponse(response: DevResponse) {}
                    override fun onLoading() {}
                }).onResponse(response)
                send(devId, channelId, listType, getBody("network", "connection_type"))
            }
        }, MsgNotifySwitchCallback(WifiNetworkInfoCallback(loadCallback(callback), devId, channelId, listType)))
    }

    /** Whether the doorbell's notifications are on (msg_notify_switch). */
    fun devReqDoorbellSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: SwitchCallback) {
        request(scope, null, { send(devId, channelId, listType, getBody("doorbell_ring", "msg_notify_switch")) },
            MsgNotifySwitchCallback(object : DevCallback {
                override fun onResponse(response: DevResponse) =
                    callback.onRequest(response.error, SettingManagerContext.msgNotifySwitchEnabled)
                override fun onLoading() = callback.onLoading()
            }))
    }

    fun devReqSetDoorbellSwitch(devId: String, channelId: Int, listType: Int, enable: Boolean, callback: SwitchCallback, tag: String) {
        request(null, tag, {
            send(devId, channelId, listType, setBody("doorbell_ring", "msg_notify_switch", JSONObject().put("enabled", if (enable) "on" else "off")))
        }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) SettingManagerContext.setMsgNotifySwitchEnabled(enable)
                callback.onRequest(response.error, if (response.error == 0) enable else SettingManagerContext.msgNotifySwitchEnabled)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** The ring (volume, type, id) kept in the doorbell's settings bean. */
    fun devReqDoorbellRingSetting(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        request(scope, null, { send(devId, channelId, listType, getBody("doorbell_ring", "ring")) }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    TPGson.fromJson(response.data, DoorBellResponseBean::class.java)?.doorBellRing?.ring?.let { ring ->
                        SettingManagerContext.getDoorbellSettingBean()?.apply {
                            ringVolume = ring.volume ?: ringVolume
                            ringType = ring.type ?: ringType
                            ringID = ring.id?.toString() ?: ringID
                        }
                    }
                }
                callback.onRequest(response.error)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** The doorbell's battery level (doorbell_status, kept as remainPower). */
    fun devReqDoorbellStatusValue(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: StatusCallback) {
        request(scope, null, { send(devId, channelId, listType, getBody("doorbell_ring", "doorbell_status")) },
            DoorbellStatusCallback(object : DevCallback {
                override fun onResponse(response: DevResponse) =
                    callback.onRequest(response.error, SettingManagerContext.getDoorbellSettingBean()?.remainPower ?: 0)
                override fun onLoading() = callback.onLoading()
            }))
    }

    fun devReqRingtoneList(devId: String, channelId: Int, listType: Int, callback: LoadCallback, tag: String) {
        request(null, tag, { send(devId, channelId, listType, getBody("doorbell_ring", "ring_list")) }, loadCallback(callback))
    }

    /** Sets the ring to an audio of the device or the cloud (the cloud one's file id). */
    fun devReqSetRingtoneAudio(
        devId: String, channelId: Int, listType: Int, audioId: String, audioType: Int, bean: AudioCloudDetailBean?,
        callback: LoadCallback, tag: String
    ) {
        request(null, tag, {
            send(devId, channelId, listType, setBody("doorbell_ring", "ring", JSONObject().put("id", audioId).put("type", audioType.toString())))
        }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    SettingManagerContext.getDoorbellSettingBean()?.apply {
                        ringID = audioId
                        ringType = audioType
                    }
                }
                callback.onRequest(response.error)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** The battery's information and settings as the device answers them, and whether it was reached. */
    fun devReqBatteryInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int, String, String, Boolean) -> Unit) {
        RequestHelper.executeRequest(scope, {
            var result: Pair<Int, Pair<String, String>> = Pair(-1, Pair("", ""))
            devReqGetBatteryInfoAndSettingDirectly(devId, channelId, listType) { error, info, setting, _ ->
                result = Pair(error, Pair(info ?: "", setting ?: ""))
            }
            result
        }, { callback(it.first, it.second.first, it.second.second, it.first == 0) }, { callback(it, "", "", false) })
    }

    /**
     * The doorbell's capability as the device answers it (doorbell_ring's capability: "1" for each
     * supported part); the plain one when the device can't be reached.
     */
    fun getDoorbellCapabilityOf(devId: String, channelId: Int, listType: Int): DoorbellCapabilityBean {
        val response = send(devId, channelId, listType, getBody("doorbell_ring", "capability"))
        val capability: JSONObject = (if (response.error != 0) null else runCatching {
            JSONObject(response.data).optJSONObject("doorbell_ring")?.optJSONObject("capability")
        }.getOrNull()) ?: return DoorbellCapabilityBean()
        fun supported(key: String) = capability.optString(key) == "1"
        return DoorbellCapabilityBean(
            isSupportHangup = supported("hangup"),
            isSupportRingSchedule = supported("ring_schedule"),
            isSupportRingVolume = supported("ring_volume"),
            isSupportRingType = supported("ring_type"),
            maxRingScheduleNum = capability.optString("max_ring_schedule_num").toIntSafe(),
            isSupportMsgNotifySwitch = supported("msg_notify_switch"),
            isSupportVoiceMessage = supported("voice_message")
        )
    }

    /*
     * The doorbell setting pages' requests: the third-party call config (cloud), the
     * image's smart face exposure level and face exposure optimization (image module, "common"
     * section, named as AutoExposureLimitTask names it) and the voice message switch (doorbell_ring
     * module, as msg_notify_switch). What the device accepts is kept in SettingManagerContext;
     * the callbacks run on the main thread.
     */
    fun getThirdCallConfig(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, deviceType: Int,
        callback: (Int, GetThirdCallConfigResponseBean?) -> Unit
    ) {
        val body = JSONObject().put("deviceId", cloudDeviceId).put("channelId", channelId.coerceAtLeast(0)).toString()
        RequestHelper.executeRequest(scope, { cloudReqGetThirdCallConfig(body) }, ThirdCallConfigResultHandler(callback)) { callback(it, null) }
    }

    private fun setImageCommon(devId: String, channelId: Int, listType: Int, value: JSONObject): DevResponse =
        send(devId, channelId, listType, setBody("image", TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "common"), value))

    fun setImageCommonValue(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, level: Int, callback: (DevResponse) -> Unit) {
        RequestHelper.executeRequest(scope, { setImageCommon(devId, channelId, listType, JSONObject().put("smart_face_expose_level", level)) }, {
            if (it.error == 0) SettingManagerContext.setSmartFaceExposeLevel(level)
            callback(it)
        }) { callback(DevResponse(it)) }
    }

    fun requestWithResponse(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enabled: Boolean, type: String?,
        callback: (DevResponse) -> Unit
    ) {
        val value = JSONObject().put("face_exp_optimize_switch", if (enabled) "on" else "off").put("face_exp_optimize_type", type)
        RequestHelper.executeRequest(scope, { setImageCommon(devId, channelId, listType, value) }, callback) { callback(DevResponse(it)) }
    }

    fun setVoiceMessage(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enabled: Boolean, callback: (Int) -> Unit) {
        RequestHelper.executeRequest(scope, {
            send(devId, channelId, listType, setBody("doorbell_ring", "voice_message", JSONObject().put("enabled", if (enabled) "on" else "off")))
        }, {
            if (it.error == 0) SettingManagerContext.setVoiceMessageEnabled(enabled)
            callback(it.error)
        }) { callback(it) }
    }

    fun getVoiceMessage(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        RequestHelper.executeRequest(scope, { send(devId, channelId, listType, getBody("doorbell_ring", "voice_message")) }, { response ->
            if (response.error == 0) {
                runCatching { JSONObject(response.data).optJSONObject("doorbell_ring")?.optJSONObject("voice_message") }.getOrNull()
                    ?.let { SettingManagerContext.setVoiceMessageEnabled(it.optString("enabled") == "on") }
            }
            callback(response.error)
        }) { callback(it) }
    }

    /** The doorbell's ring settings as last read or set (a plain one before the first read). */
    fun getDoorbellSetting(): DoorbellSettingBean = SettingManagerContext.getDoorbellSettingBean() ?: DoorbellSettingBean()

    /** The ring (volume, type, id) and the ring schedule, in one request; the caller reads the answer. */
    fun getRingAndSchedule(devId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String) {
        request(null, tag, { send(devId, channelId, listType, getBody("doorbell_ring", "ring", "ring_schedule")) }, callback)
    }

    /** The ring schedule, each period as TimeRangeFormatter writes it, comma-separated. */
    fun setRingSchedule(
        devId: String, channelId: Int, listType: Int, schedule: ArrayList<DoorbellRingScheduleBean>, callback: DevCallback, tag: String
    ) {
        val value = JSONObject().put("schedule", schedule.joinToString(",", transform = TimeRangeFormatter))
        request(null, tag, { send(devId, channelId, listType, setBody("doorbell_ring", "ring_schedule", value)) }, callback)
    }

    /** The ring's volume, type and id. */
    fun setRingConfig(devId: String, channelId: Int, listType: Int, setting: DoorbellSettingBean, callback: DevCallback, tag: String) {
        val value = JSONObject().put("volume", setting.ringVolume.toString()).put("type", setting.ringType.toString()).put("id", setting.ringID)
        request(null, tag, { send(devId, channelId, listType, setBody("doorbell_ring", "ring", value)) }, callback)
    }

    /** The doorbell panel's config (panel module, "config" section); the caller reads the answer. */
    fun getPanelConfig(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        request(scope, null, { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, PanelConfigGet(PanelConfigGetBean())) }, callback)
    }

    /**
     * The panel's capability as the device answers it (panel's capability: the brightness range and
     * the auto wake-up bits); the plain one when the device can't be reached.
     */
    fun getPanelCapabilityOf(devId: String, channelId: Int, listType: Int): PanelConfigCapabilityBean {
        val response = send(devId, channelId, listType, getBody("panel", "capability"))
        val capability: JSONObject = (if (response.error != 0) null else runCatching {
            JSONObject(response.data).optJSONObject("panel")?.optJSONObject("capability")
        }.getOrNull()) ?: return PanelConfigCapabilityBean()
        return PanelConfigCapabilityBean(
            brightnessLevelMinRange = capability.optString("brightness_level_min_range").toIntSafe(),
            brightnessLevelMaxRange = capability.optString("brightness_level_max_range").toIntSafe(),
            autoWakeupCapability = capability.optString("auto_wakeup_capability").toLongOrNull() ?: 0L
        )
    }

    /** Sets the panel config's given fields (null ones are left out). */
    fun setPanelConfig(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, config: PanelConfigBean, callback: DevCallback) {
        request(scope, null, { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, PanelConfigSet(PanelConfigWrapper(config))) }, callback)
    }

    /** Sets the doorbell's third-party call mode (1: the WeChat call) at the cloud. */
    fun modifyThirdCallConfig(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, callMode: Int, deviceType: Int,
        callback: (Int, ModifyThirdCallConfigResponseBean?) -> Unit
    ) {
        val body = JSONObject().put("deviceId", cloudDeviceId).put("channelId", channelId.coerceAtLeast(0)).put("callMode", callMode).toString()
        RequestHelper.executeRequest(scope, { modifyThirdCallConfig(body) }, ModifyThirdCallConfigParser(callback)) { callback(it, null) }
    }

    /** Binds the doorbell's calls to the WeChat call (third-party call mode 1). */
    fun bindWechatCall(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, callback: (Int) -> Unit) {
        modifyThirdCallConfig(scope, cloudDeviceId, channelId, 1, 0) { error, _ -> callback(error) }
    }

    /** The mini program that opens the WeChat call's setup. */
    fun getMiniProgramInfo(scope: CoroutineScope, callback: (Int, MiniProgramInfoBean?) -> Unit) {
        RequestHelper.executeRequest(scope, { getMiniProgramPath() }, {
            callback(it.first, if (it.first == 0) CommonHelper.fromJson(it.second, MiniProgramInfoBean::class.java) else null)
        }) { callback(it, null) }
    }

    /** Whether the doorbell's call notification is on (doorbell_ring module, "call" section). */
    fun getCallEnabled(scope: CoroutineScope, devId: String, channelId: Int, callback: ResponseHandler<Boolean>) {
        callback.onRequest()
        RequestHelper.executeRequest(scope, { send(devId, channelId, SettingManagerContext.currentListType, getBody("doorbell_ring", "call")) }, { response ->
            val enabled = response.error == 0 && runCatching {
                JSONObject(response.data).optJSONObject("doorbell_ring")?.optJSONObject("call")?.optString("enabled") == "on"
            }.getOrDefault(false)
            callback.onResponse(response.error, enabled, TPNetworkContext.getErrorMessage(response.error))
        }) { callback.onResponse(it, false, TPNetworkContext.getErrorMessage(it)) }
    }

    fun setCallEnabled(scope: CoroutineScope, devId: String, channelId: Int, enabled: Boolean, callback: ResponseHandler<Unit>) {
        callback.onRequest()
        RequestHelper.executeRequest(scope, {
            send(devId, channelId, SettingManagerContext.currentListType, setBody("doorbell_ring", "call", JSONObject().put("enabled", if (enabled) "on" else "off")))
        }, { callback.onResponse(it.error, Unit, TPNetworkContext.getErrorMessage(it.error)) }) {
            callback.onResponse(it, Unit, TPNetworkContext.getErrorMessage(it))
        }
    }

    private fun ringConfigBody(cloudDeviceId: String, channelId: Int) =
        JSONObject().put("deviceId", cloudDeviceId).put("channelId", channelId.coerceAtLeast(0))

    /** The doorbell's people visit config (visits, stranger alarm, visit notifications, their plan counts) from the cloud. */
    fun requestDeviceSetting(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, callback: ResponseHandler<Unit>, tag: String) {
        callback.onRequest()
        RequestExecutor.executeRequest(tag, scope, { cloudReqGetRingAlarmConfig(ringConfigBody(cloudDeviceId, channelId)) },
            RingVisitConfigHandler(callback), ThrowableErrorHandler(callback))
    }

    /**
     * Reloads the people visit config for one of its push plans (0: the stranger alarm's, 1: the
     * visit notification's): the config carries both plans' counts.
     */
    fun requestPlanSetting(cloudDeviceId: String, channelId: Int, planType: Int, callback: ResponseHandler<Unit>, tag: String) {
        callback.onRequest()
        RequestExecutor.executeRequest(tag, { cloudReqGetRingAlarmConfig(ringConfigBody(cloudDeviceId, channelId)) },
            RingVisitConfigHandler(callback), ThrowableErrorHandler(callback))
    }

    /** Sets the people visit switches at the cloud; kept in the cached config once accepted. */
    fun setRingAlarmConfig(
        cloudDeviceId: String, channelId: Int, enabled: Boolean, strangeAlarmEnabled: Boolean, visitNotifyEnabled: Boolean,
        callback: ResponseHandler<Unit>, tag: String
    ) {
        callback.onRequest()
        val body = ringConfigBody(cloudDeviceId, channelId).put("isEnabled", enabled)
            .put("isStrangeAlarmEnabled", strangeAlarmEnabled).put("isVisitRemindSet", visitNotifyEnabled)
        RequestExecutor.executeRequest<Pair<Int, String>>(tag, { ModifyRingAlarmConfigCoroutine(body) }, {
            if (it.first == 0) {
                SettingManagerContext.peopleVisitDetectInfo.apply {
                    isEnabled = enabled
                    isStrangeAlarmEnabled = strangeAlarmEnabled
                    isVisitNotifyEnabled = visitNotifyEnabled
                }
            }
            callback.onResponse(it.first, Unit, TPNetworkContext.getErrorMessage(it.first))
        }, ThrowableErrorHandler(callback))
    }

    /** The battery doorbell's low-power cloud state (lowpower_cloud's cloud_status); the caller reads the answer. */
    fun getLowPowerCloud(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        request(scope, null, { send(devId, channelId, listType, getBody("lowpower_cloud", "cloud_status")) }, callback)
    }

    /** The doorbell's Wi-Fi connection (kept in the Wi-Fi strength bean, as for the settings page). */
    fun queryDeviceState(devId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String, scope: CoroutineScope) {
        request(scope, tag, { send(devId, channelId, listType, getBody("network", "connection_type")) },
            WifiNetworkInfoCallback(callback, devId, channelId, listType))
    }

    /**
     * For the battery doorbell's home and battery pages: the battery's capability, info
     * and settings as last read, the doorbell's status (doorbell_ring's doorbell_status, kept by
     * DoorbellStatusCallback), its Wi-Fi history (network's connection_info_history, kept as the
     * connection is) and its wake-up (low_power's wakeup).
     */
    fun getBatteryCapability(devId: String, listType: Int, channelId: Int): com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean =
        SettingManagerContext.getBatteryCapability(devId, listType, channelId)

    fun getBatteryInfo(): com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean =
        SettingManagerContext.batteryInfo ?: com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean()

    fun getBatterySetting(): com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean =
        SettingManagerContext.getBatterySetting() ?: com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean()

    fun getDoorbellStatus(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        request(scope, null, { send(devId, channelId, listType, getBody("doorbell_ring", "doorbell_status")) }, DoorbellStatusCallback(callback))
    }

    fun queryDoorbellState(devId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String, scope: CoroutineScope) {
        request(scope, tag, { send(devId, channelId, listType, getBody("network", "connection_info_history")) },
            WifiNetworkInfoCallback(callback, devId, channelId, listType))
    }

    fun startLoad(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String) {
        request(scope, tag, {
            send(devId, channelId, listType, JSONObject().put("method", "do").put("low_power", JSONObject().put("wakeup", JSONObject())).toString())
        }, callback)
    }

    /** The Wi-Fi strength as last read (a plain one before the first read). */
    fun getBatteryWifiStrength(): BatteryDoorbellWifiStrengthBean =
        SettingManagerContext.getBatteryDoorbellWifiStrengthBean() ?: BatteryDoorbellWifiStrengthBean()

    /**
     * Reads the device's battery info and battery setting and keeps them in SettingManagerContext
     * when both answered; the callback hears the code and both answers on the main thread.
     */
    fun fetchBatteryInfoIfValid(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        subId: Int,
        callback: (error: Int, batteryInfoJsonString: String?, batterySettingJsonString: String?, connectedToDevice: Boolean) -> Unit
    ) {
        RequestHelper.executeRequest(scope, {
            devReqGetBatteryInfoAndSettingDirectly(deviceId, channelId, subId) { error, info, setting, connected ->
                if (error == 0) {
                    SettingManagerContext.updateBatteryAnswers(info, setting)
                }
                callback(error, info, setting, connected)
            }
        }, {}, { error -> callback(error, null, null, false) })
    }

    /*
     * For the ring pages' view model: the outdoor ring (doorbell_ring's ring_outdoor,
     * read and set as the ring is), the device's preset audio library, an audio's test play on the
     * device (audio_lib's test_audio) and whether the WeChat call applies.
     */

    /** The outdoor ring settings as last read or set (a plain one before the first read). */
    fun getDoorbellSettingCached(): DoorbellSettingBean = SettingManagerContext.getOutdoorSetting() ?: DoorbellSettingBean()

    /** The outdoor ring (volume, type, id); the caller reads the answer. */
    fun getRingOutdoor(devId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String) {
        request(null, tag, { send(devId, channelId, listType, getBody("doorbell_ring", "ring_outdoor")) }, callback)
    }

    /** The outdoor ring's volume, type and id. */
    fun setRingOutdoorConfig(devId: String, channelId: Int, listType: Int, setting: DoorbellSettingBean, callback: DevCallback, tag: String) {
        val value = JSONObject().put("volume", setting.ringVolume.toString()).put("type", setting.ringType.toString()).put("id", setting.ringID)
        request(null, tag, { send(devId, channelId, listType, setBody("doorbell_ring", "ring_outdoor", value)) }, callback)
    }

    /** The device's preset audio library (audio_lib's audio_lib_dev_pre); the caller reads the answer. */
    fun getRingPreList(devId: String, channelId: Int, listType: Int, nvrPassThrough: Boolean, devCallback: DevCallback, caller: String) {
        request(null, caller, {
            TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDevPreList(), nvrPassThrough)
        }, devCallback)
    }

    /** Has the device play an audio of its library (audio_lib's test_audio); a volume below 0 isn't sent. */
    fun playTestAudio(
        devId: String, channelId: Int, listType: Int, audioId: String, type: Int, volume: Int, nvrPassThrough: Boolean,
        callback: DevCallback, tag: String
    ) {
        val body = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqTestAudio(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqTestAudio.AudioLib(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TestAudio(type.toString(), audioId, vol = volume.takeIf { it >= 0 }?.toString())
            )
        )
        request(null, tag, { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body, nvrPassThrough) }, callback)
    }

    /** Whether the setting screens' current device takes WeChat calls. */
    fun isWechatCallSupported(): Boolean = DeviceSettingManagerImpl.getCurrentDeviceSetting().isSupportMeshCallWechatCall

    /**
     * The doorbell's message push plan (msg_push_plan's chn1_msg_push_plan: on/off and the plan's
     * URL string); kept as the device's push plan once the device takes it.
     */
    fun updatePlanAsync(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, plan: PlanBean, callback: DevCallback) {
        val planBean = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean(
            if (plan.isPlanEnable) "on" else "off", plan.planBean2URLString()
        )
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "chn1_msg_push_plan")
        val body = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan(mapOf(key to planBean))
        request(scope, null, {
            TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body).also {
                if (it.error == 0) SettingManagerContext.setMsgPushPlan(plan)
            }
        }, callback)
    }

    /*
     * For the battery doorbell's message notification page: the notification switch and
     * plan (doorbell_ring's msg_notify_switch), the linger detection (linger_detection's
     * "detection" section), the package detection's message push (package_detection's
     * notify_list) and the ring alarm's switch at the cloud
     * (getAlarmConfig / modifyAlarmConfig's isEnabled). What the device or the cloud accepts is
     * kept in SettingManagerContext before the caller hears it.
     */

    /** The doorbell's notification switch and plan (msg_notify_switch), kept as MsgNotifySwitchCallback reads them. */
    fun requestGalriNixInfo(scope: CoroutineScope, deviceInfoId: String, channelID: Int, streamId: Int, callback: DevCallback) {
        request(scope, null, { send(deviceInfoId, channelID, streamId, getBody("doorbell_ring", "msg_notify_switch")) },
            MsgNotifySwitchCallback(callback))
    }

    /** Turns the doorbell's notifications on or off (msg_notify_switch); kept once the device accepts it. */
    fun setMsgNotifySwitch(scope: CoroutineScope, deviceInfoId: String, channelID: Int, streamId: Int, enabled: Boolean, callback: DevCallback) {
        request(scope, null, {
            send(deviceInfoId, channelID, streamId, setBody("doorbell_ring", "msg_notify_switch", JSONObject().put("enabled", if (enabled) "on" else "off")))
        }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) SettingManagerContext.setMsgNotifySwitchEnabled(enabled)
                callback.onResponse(response)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** The linger detection's switch and time threshold, kept as LingerDetectionCallback reads them. */
    fun getLingerDetection(scope: CoroutineScope, deviceInfoId: String, channelID: Int, streamId: Int, callback: DevCallback) {
        request(scope, null, {
            TPDeviceInfoStorageContext.sendDeviceRequest(deviceInfoId, channelID, streamId, LingerDetectionGet(CommonGetBean(listOf("detection"))))
        }, LingerDetectionCallback(callback))
    }

    /** Turns the linger detection on or off; kept once the device accepts it. */
    fun setLingerDetection(scope: CoroutineScope, deviceInfoId: String, channelID: Int, streamId: Int, enabled: Boolean, callback: DevCallback) {
        request(scope, null, {
            send(deviceInfoId, channelID, streamId, setBody("linger_detection", "detection", JSONObject().put("enabled", if (enabled) "on" else "off")))
        }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) SettingManagerContext.setLingerDetectionEnabled(enabled)
                callback.onResponse(response)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** The package detection's message push switch (package_detection's notify_list), kept under its detection key (31). */
    fun getSmartDetection(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        request(scope, null, { send(devId, channelId, listType, getBody("package_detection", "notify_list")) }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    // Kept only when the notify list is in the answer; a missing msg_push_enabled reads as off.
                    runCatching { JSONObject(response.data).optJSONObject("package_detection")?.optJSONObject("notify_list") }.getOrNull()?.let {
                        SettingManagerContext.setDetectionNotifyEnabled(devId, channelId, listType, 31, it.optString("msg_push_enabled") == "on")
                    }
                }
                callback.onResponse(response)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** Turns the package detection's message push on or off; kept under its detection key (31) once accepted. */
    fun loadDoorbellSetting(scope: CoroutineScope, deviceInfoId: String, channelID: Int, streamId: Int, enabled: Boolean, callback: DevCallback) {
        request(scope, null, {
            send(deviceInfoId, channelID, streamId, setBody("package_detection", "notify_list", JSONObject().put("msg_push_enabled", if (enabled) "on" else "off")))
        }, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) SettingManagerContext.setDetectionNotifyEnabled(deviceInfoId, channelID, streamId, 31, enabled)
                callback.onResponse(response)
            }
            override fun onLoading() = callback.onLoading()
        })
    }

    /** Whether the doorbell's ring alarm is on at the cloud (getAlarmConfig's isEnabled), kept by RingAlarmConfigResultHandler. */
    fun requestBooleanStatus(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, callback: ResponseHandler<Boolean>) {
        callback.onRequest()
        RequestExecutor.executeRequest(null, scope, { cloudReqGetRingAlarmConfig(ringConfigBody(cloudDeviceId, channelId)) },
            RingAlarmConfigResultHandler(callback), ErrorBooleanHandler(callback))
    }

    /** Turns the doorbell's ring alarm on or off at the cloud (modifyAlarmConfig's isEnabled); the caller keeps it. */
    fun requestSwitchSetting(scope: CoroutineScope, deviceInfoId: String, channelID: Int, isSwitchOn: Boolean, callback: ResponseHandler<Unit>) {
        callback.onRequest()
        val body = ringConfigBody(deviceInfoId, channelID).put("isEnabled", isSwitchOn)
        RequestExecutor.executeRequest<Pair<Int, String>>(null, scope, { ModifyRingAlarmConfigCoroutine(body) }, {
            callback.onResponse(it.first, Unit, TPNetworkContext.getErrorMessage(it.first))
        }, ThrowableErrorHandler(callback))
    }

    /**
     * The doorbell's visitor alarm where people-visit follow is missing: the channel's face
     * comparison status (switch and allow/block mode), read and kept as
     * DeviceSettingManagerImpl.requestChannelStatus does; the handler hears the error code.
     */
    fun requestVisitAlarmConfig(cloudDeviceId: String, channelId: Int, callback: ResponseHandler<Unit>, tag: String) {
        callback.onRequest()
        DeviceSettingManagerImpl.requestChannelStatus(cloudDeviceId, channelId, 0, object : DevCallback {
            override fun onLoading() {}
            override fun onResponse(response: DevResponse) {
                callback.onResponse(response.error, Unit, TPNetworkContext.getErrorMessage(response.error))
            }
        })
    }

    /** The visitor alarm as last read (requestVisitAlarmConfig); a plain one (off) before the first read. */
    fun getVisitAlarmConfig(): com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean =
        SettingManagerContext.getFaceComparisonStatus() ?: com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean()
}
