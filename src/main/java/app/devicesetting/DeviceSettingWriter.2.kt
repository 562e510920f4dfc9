/*
 * Sends message push plans and push on/off changes to a device through TPDeviceInfoStorageContext,
 * and copies successful results into SettingManagerContext's cached settings before the caller's
 * callback hears back. sendMsgPushPlanForChannels fills and sends channel plans in batches, then
 * switches to the main dispatcher to update the cache and notify. Each nested DevCallback wrapper
 * acts only when the response error is 0 and always passes onResponse and onLoading on to the
 * wrapped callback. The other nested function classes turn results, throwables and cancellation
 * into callback or release calls.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.CancelableRequestJni
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CommonWechatReqBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

object DeviceSettingWriter {

    internal fun loadSmartDetection(callback: LoadDevSettingCallbackProxy, jni: CancelableRequestJni) {
        TPDeviceInfoStorageContext.loadDevSmartDetectionInfo(callback, jni)
    }

    /**
     * Keys use the zero-based channel plus one, so channel 0 becomes chn1_msg_push_plan. The
     * caller's planMap is filled and cleared in place. With 130 channels, sends happen after
     * indices 63, 127 and 129. The first batch with a negative error stops the loop and is the
     * response reported; otherwise the last batch's response is.
     */
    suspend fun sendMsgPushPlanForChannels(
        channels: IntArray,
        planMap: HashMap<String, MsgPushPlanBean>,
        msgPlanBean: MsgPushPlanBean,
        deviceId: String,
        cloudId: Int,
        callback: DevCallback,
        planBean: PlanBean
    ) {
        // channels must be non-empty, or res is still null when it reaches res!!.
        var res: DevResponse? = null
        // Plans are sent in batches of 64 channels; the last batch may be smaller
        for (i in channels.indices) {
            planMap["chn" + (channels[i] + 1) + "_msg_push_plan"] = msgPlanBean
            if ((i + 1) % 64 == 0 || i == channels.size - 1) {
                val plan = MsgPushPlan(planMap)
                // The response comes back from this call directly, so each batch waits for the one
                // before it.
                res = TPDeviceInfoStorageContext.setMsgPushPlan(deviceId, -1, cloudId, plan, false)
                if (res.error < 0) {
                    break
                }
                // Clearing happens only after a successful send, so a failed batch's entries stay
                // in planMap.
                planMap.clear()
            }
        }
        withContext(Dispatchers.Main) {
            applyPlanResult(res!!, channels, planBean, callback)
        }
    }

    private fun applyPlanResult(
        response: DevResponse,
        channels: IntArray,
        planBean: PlanBean,
        callback: DevCallback
    ) {
        // Every requested channel is cached only when the reported response is non-negative; after
        // a failed batch, none are cached, even channels from batches that were sent earlier.
        if (response.error >= 0) {
            for (channel in channels) {
                val planBeans =
                    SettingManagerContext.msgPushPlans
                // If msgPushPlans is null, nothing is cached, but the callback still fires.
                planBeans?.put("chn" + (channel + 1) + "_msg_push_plan", planBean)
            }
        }
        callback.onResponse(response)
    }

    internal class MsgPushOnOffResultHandler(
        private val channel: Int,
        private val callback: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(res: Pair<Int, String>) {
            // Code 0 turns off both push and auth in the channel's cached setting; any code is
            // then passed on with TPNetworkContext's message for it.
            if (res.first == 0) {
                SettingManagerContext.getChannelSetting(channel)
                    .setPushOn(false)
                SettingManagerContext.getChannelSetting(channel)
                    .setAuth(false)
            }
            callback.onResponse(
                res.first,
                "",
                TPNetworkContext.getErrorMessage(res.first)
            )
        }
    }

    private class ReportThrowableToCallback(private val callback: ResponseHandler<String>) :
        (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // The code is always -1, and a throwable with no message yields the text null.
            callback.onResponse(-1, "", it.message.toString())
        }
    }

    internal class CancelRequestAction(private val jni: CancelableRequestJni) : () -> Unit {
        override fun invoke() {
            jni.release()
        }
    }

// ---- DevCallback implementations ----

    private class SetMsgPushPlanCallback(
        private val callback: DevCallback,
        private val channel: Int,
        private val setting: DeviceForSetting,
        private val planBean: PlanBean
    ) : DevCallback {
        override fun onResponse(resp: DevResponse) {
            if (resp.error == 0) {
                // Channel -1 or an IPC device saves the plan as the device-wide plan; otherwise it
                // goes into the per-channel map.
                if (channel != -1 && !setting.isIPC) {
                    val msgPushPlans =
                        SettingManagerContext.msgPushPlans
                    msgPushPlans?.put("chn" + (channel + 1) + "_msg_push_plan", planBean)
                } else {
                    SettingManagerContext.saveMsgPushPlan(planBean)
                }
            }
            callback.onResponse(resp)
        }

        override fun onLoading() = callback.onLoading()
    }

    private class SaveSettingCallback(
        private val callback: DevCallback,
        private val enabled: Boolean,
        private val deviceId: String,
        private val channel: Int,
        private val sub: Int
    ) : DevCallback {
        override fun onResponse(resp: DevResponse) {
            if (resp.error == 0) {
                // Local message push state changes only after the device accepts the change.
                TPDeviceInfoStorageContext.setDevMessagePush(enabled, deviceId, channel, sub)
            }
            callback.onResponse(resp)
        }

        override fun onLoading() = callback.onLoading()
    }

    private class NvrPlanSyncCallback(
        private val callback: DevCallback,
        private val setting: DeviceForSetting,
        private val scope: CoroutineScope,
        private val deviceId: String,
        private val channel: Int,
        private val sub: Int
    ) : DevCallback {
        override fun onResponse(resp: DevResponse) {
            // Detection settings are applied only for NVR devices on success; the response is
            // passed on in every case.
            if (resp.error == 0 && setting.isNVR) {
                DeviceSettingWriter.applyDetectionSettings(scope, deviceId, channel, sub)
            }
            callback.onResponse(resp)
        }

        override fun onLoading() = callback.onLoading()
    }

    // ---- LoadDevSettingCallbackProxy ----
}
