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
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorBellResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetThirdCallConfigResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LingerDetectioBeanResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NetworkInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingAlarmConfigResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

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
                    SettingManagerContext.setLingerDetectionEnabled(it.enable)
                    SettingManagerContext.setLingerDetectionThreshold(it.threshold)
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
                    val enable = msgNotifySwitch.enable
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


}
