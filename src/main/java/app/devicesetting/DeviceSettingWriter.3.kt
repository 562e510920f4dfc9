/*
 * Holds small private request objects and callback adapters used for device-setting calls. Each
 * request object captures its arguments and, when invoked from a coroutine, sends one request
 * through SettingManagerContext, TPDeviceInfoStorageContext or TPNetworkContext. The callback
 * adapters turn a Throwable, a DevResponse or a cloud result pair into an integer code, a parsed
 * list or a ResponseHandler call. Thrown failures are reported as -1. Several adapters do extra
 * work only when the reported error is 0.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BackendFrameStatusReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonLockPTZBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PTZLockBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VdLicensePlateOsdConfigSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.BackendFrameStatus
import com.jaltatia.tplibcomm.bean.BackendFrameStatusResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList
import com.jaltatia.tpnetworkutil.bean.CloudWechatUnpushEventReqBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manager for configuring device settings via [SettingManagerContext].
 */
object DeviceSettingWriter {

    /**
     * Sends the license plate OSD configuration, then stores the label info locally only when the
     * device answers with error 0, so the saved labels follow only accepted changes.
     */
    private data class SetLicensePlateOsdCoroutine(
        private val devId: String,
        private val channel: Int,
        private val listType: Int,
        private val osdConfigSet: VdLicensePlateOsdConfigSet,
        private val osdLabelInfo: VideoOSDLabelInfo,
        private val callback: (Int) -> Unit
    ) {
        suspend operator fun invoke() {
            val resp = SettingManagerContext.sendDevRequest(devId, channel, listType, osdConfigSet)
            if (resp.error == 0) {
                SettingManagerContext.saveOsdLabelInfo(osdLabelInfo)
            }
            // The save runs on the caller's dispatcher; only the callback is moved to the main
            // thread, and it receives the raw error code whether or not the request succeeded.
            withContext(Dispatchers.Main) {
                callback.invoke(resp.error)
            }
        }
    }

    private data class SetBatchDetectionFunctionCoroutine(
        private val devId: String,
        private val channel: Int,
        private val listType: Int,
        private val detectionSet: SmartDetectionSet,
        private val setting: DeviceForSetting,
        private val callback: (Int) -> Unit
    ) {
        suspend operator fun invoke() {
            // The NVR flag from the setting is passed along with the request; this holder does
            // nothing after the response except report its error code.
            val resp = SettingManagerContext.sendDevRequest(devId, channel, listType, detectionSet, setting.isNVR())
            withContext(Dispatchers.Main) {
                callback.invoke(resp.error)
            }
        }
    }

    private data class UnlockPtzCoroutine(
        private val useChannelId: Boolean,
        private val channelIndex: Int,
        private val devId: String,
        private val channel: Int
    ) {
        suspend operator fun invoke() {
            val map = HashMap<String, CommonLockPTZBean>()
            // The index becomes a one-based string. If useChannelId is false, index 2 gives
            // channel "3" and index 0 gives no channel. If useChannelId is true, index 0 gives
            // channelId "1" and channel stays null.
            val v = if (!useChannelId && channelIndex > 0) (channelIndex + 1).toString() else null
            val s = if (useChannelId) (channelIndex + 1).toString() else null
            map["unlock"] = CommonLockPTZBean(channel = v, channelId = s)
            // The response is discarded, so the caller gets no result or error from this unlock
            // request.
            SettingManagerContext.sendDevRequest(devId, channelIndex, channel, PTZLockBean(map), false)
        }
    }

    private data class GetBackendFrameStatusCoroutine(
        private val devId: String,
        private val channel: Int,
        private val listType: Int,
        private val frameStatusReq: BackendFrameStatusReqBean
    ) {
        /**
         * Returns the raw DevResponse; ErrorForwardCallbackFifth reads a response of this shape
         * and parses its data.
         */
        suspend operator fun invoke(): DevResponse {
            return TPDeviceInfoStorageContext.getBackendFrameStatus(devId, channel, listType, frameStatusReq, false)
        }
    }

    private data class GetWechatPushEventListCoroutine(
        private val deviceId: String,
        private val channelId: Int
    ) {
        suspend operator fun invoke(): Pair<Int, String> {
            // Negative channel ids are clamped for the request body, for example -1 becomes 0. The
            // tag is still built from the unclamped channelId.
            val getBean = CloudWechatUnpushEventReqBean(deviceId, channelId.coerceAtLeast(0))
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/msg/msgAlarm/v1/",
                "getEventSubscribeState",
                getBean,
                "service.msgAlarmCloud",
                tag = getChannelNameBridge(deviceId, channelId)
            )
        }
    }

    /**
     * On failure the handler gets code -1, an empty string and the exception message. A null
     * message becomes the text "null" through toString.
     */
    private class ErrorForwardCallbackFirst(val responseHandler: ResponseHandler<String>) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            responseHandler.onResponse(-1, "", throwable.message.toString())
        }
    }

    private class ErrorForwardCallbackSecond(val callback: (Int) -> Unit) : (Throwable) -> Unit {
        /**
         * Drops the exception detail and reports only -1.
         */
        override fun invoke(throwable: Throwable) = callback.invoke(-1)
    }

    private class ErrorCodeCallback(private val callback: (Int) -> Unit) : (DevResponse) -> Unit {
        /**
         * Passes the device error code through unchanged, including 0 for success.
         */
        override fun invoke(response: DevResponse) = callback.invoke(response.error)
    }

    private class ErrorForwardCallbackThird(
        val responseHandler: ResponseHandler<String>,
        val channelId: Int
    ) : (Pair<Int, String>) -> Unit {
        /**
         * The body is parsed and the unsubscribe lists are updated only when the code is 0. A
         * parse that yields null, or a missing list, skips the update. The handler is called in
         * every case, with a message looked up from the code.
         */
        override fun invoke(result: Pair<Int, String>) {
            var unsubscribeEventList: ArrayList<CloudMsgUnpushEventTypeList>? = null
            if (result.first == 0) {
                TPGson.fromJson(result.second, CloudWechatUnpushEventReqBean::class.java)?.let {
                    unsubscribeEventList = it.unsubscribeEventList
                }
                unsubscribeEventList?.let { updateUnsubscribeLists(channelId, it, 4) }
            }
            responseHandler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private class ErrorForwardCallbackFourth(val callback: (Int, MutableList<BackendFrameStatus>?) -> Unit) :
        (Throwable) -> Unit {
        /**
         * Reports -1 with no status list, the same shape the success path uses when nothing could
         * be parsed.
         */
        override fun invoke(throwable: Throwable) = callback.invoke(-1, null)
    }

    private class ErrorForwardCallbackFifth(
        private val listType: Int,
        private val callback: (Int, MutableList<BackendFrameStatus>?) -> Unit
    ) : (DevResponse) -> Unit {
        /**
         * statuses stays null unless the error is 0 and the JSON parses; listType is passed into
         * the conversion.
         */
        override fun invoke(response: DevResponse) {
            var statuses: MutableList<BackendFrameStatus>? = null

            if (response.error == 0) {
                TPGson.fromJson(response.data, BackendFrameStatusResponse::class.java)?.let {
                    statuses = it.toBackendFrameStatus(listType)
                }
            }

            callback.invoke(response.error, statuses)
        }
    }

    /**
     * Wraps a DevCallback. When the response succeeds for an NVR device, it applies the detection
     * option with the stored arguments before forwarding the response.
     */
    private class NvrAwareResponseCallback2(
        private val callback: DevCallback,
        private val setting: DeviceForSetting,
        private val scope: CoroutineScope,
        private val channel: String,
        private val listType: Int,
        private val extra0: Int,
        private val value: Int
    ) : DevCallback {
        override fun onResponse(resp: DevResponse) {
            // Failed responses and non-NVR devices skip the extra step and are forwarded as they
            // are.
            if (resp.error == 0 && setting.isNVR()) {
                applyDetectionOption(
                    scope,
                    channel,
                    listType,
                    extra0,
                    value
                )
            }
            callback.onResponse(resp)
        }

        /**
         * Loading notifications pass straight through without any NVR check.
         */
        override fun onLoading() = callback.onLoading()
    }

    // Forwards only failed responses (negative error codes).
    private class NegativeErrorCallbackFirst(private val callback: DevCallback) : (DevResponse) -> Unit {
        override fun invoke(response: DevResponse) {
            // An error of 0 or any positive code produces no call, so the wrapped callback never
            // hears of success through this adapter.
            if (response.error < 0) {
                callback.onResponse(response)
            }
        }
    }

    // Forwards only failed responses (negative error codes).
    private class NegativeErrorCallbackSecond(private val callback: DevCallback) : (DevResponse) -> Unit {
        override fun invoke(response: DevResponse) {
            // Uses the same strict less-than-zero test as the first variant, so code 0 is treated
            // as success and dropped.
            if (response.error < 0) {
                callback.onResponse(response)
            }
        }
    }
}
