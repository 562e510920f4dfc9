package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDeviceTimeMiniatureReq
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import request.RequestHelper

/**
 * Whether the cloud keeps time-lapse miniatures of a channel: the same cloud request as
 * SettingTimeMiniatureImpl's status read (/tcss/timeMiniature/v1/ getTimeMiniatureSetting; a
 * negative channel is sent as 0), answered as on/off. That implementation adds the share
 * service's request headers and waits for them (ShareService.getCloudReqHeader). An answer that
 * parses to nothing is reported as -1, as checkTimeMiniatureStatus reports it.
 */
object CloudTimeMiniatureRepository {
    fun getMiniatureStatus(scope: CoroutineScope, deviceId: String, channelId: Int, callback: (Int, Boolean) -> Unit) =
        checkTimeMiniatureStatus(scope, deviceId, channelId) { code, status -> callback(code, status?.isTimeMiniatureOpen == true) }

    /**
     * The channel's time-lapse miniature settings (the same getTimeMiniatureSetting request): the
     * code and the parsed answer; a success that parses to nothing is reported as -1.
     */
    fun checkTimeMiniatureStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: (Int, CheckDevTimeMiniatureStatusResponse?) -> Unit
    ) {
        RequestHelper.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/timeMiniature/v1/", "getTimeMiniatureSetting",
                    CheckDeviceTimeMiniatureReq(deviceId, channelId.coerceAtLeast(0)), "service.bizCloud"
                )
            },
            onSuccess = { result ->
                if (result.first == 0) {
                    val response = TPGson.fromJson(result.second, CheckDevTimeMiniatureStatusResponse::class.java)
                    if (response != null) callback(0, response) else callback(-1, null)
                } else {
                    callback(result.first, null)
                }
            },
            onError = { callback(it, null) }
        )
    }

    /**
     * Turns the channel's time-lapse miniature and its message push on or off
     * (updateTimeMiniatureSetting; a null switch is left as it is): onRequest first, then the
     * code on the main thread.
     */
    fun setTimeMiniatureStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        status: Boolean?,
        visible: Boolean?,
        callback: callbacks.ResponseHandler<String>
    ) {
        callback.onRequest()
        RequestHelper.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/timeMiniature/v1/", "updateTimeMiniatureSetting",
                    // The fields of UpdateDevTimeMiniatureStatusReq (unlisted); a null switch is left out.
                    mapOf(
                        "deviceId" to deviceId, "channelId" to channelId.coerceAtLeast(0),
                        "isTimeMiniatureOpen" to status, "isMsgPushOpen" to visible
                    ).filterValues { it != null },
                    "service.bizCloud"
                )
            },
            onSuccess = { result ->
                callback.onResponse(result.first, "", if (result.first == 0) "" else TPNetworkContext.getErrorMessage(result.first))
            },
            onError = { callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) }
        )
    }
}
