/*
 * Reads and updates a device channel's time miniature setting through cloud requests that run in
 * the caller's coroutine scope via RequestExecutor. Updating reports through a ResponseHandler:
 * onRequest first, then onResponse with the result code and a message. Reading parses the JSON
 * body into a response object and passes it to a plain callback. Both requests clamp a negative
 * channel id to zero.
 */
package app.devicesetting

import app.filter.codes.ServiceLocator
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDeviceTimeMiniatureReq
import com.jaltatia.tpdevicesettingimplmodule.bean.UpdateDevTimeMiniatureStatusReq
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope

internal object SettingTimeMiniatureImpl : MiniatureStatusApi {

    override fun cloudReqSetTimeMiniatureStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        status: Boolean?,
        visible: Boolean?,
        callback: ResponseHandler<String>
    ) {
        // onRequest is called before the request is handed to the executor, so the handler sees it
        // before any onResponse.
        callback.onRequest()
        RequestExecutor.instance.executeRequestWithScope(scope = scope, requestFunc = {
            val req = UpdateDevTimeMiniatureStatusReq(deviceId, channelId.coerceAtLeast(0), status, visible)
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/timeMiniature/v1/", "updateTimeMiniatureSetting",
                    req, "service.bizCloud")
        }, successHandler = {
            if (it.first == 0) {
                // Code 0 counts as success and carries an empty message; any other code gets
                // TPNetworkContext's message for that code.
                callback.onResponse(it.first, "", "")
            } else {
                callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
            }
        }, failedHandler = {
            callback.onResponse(-1, "", it.toString())
        })
    }

    override fun cloudReqGetTimeMiniatureStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: (error: Int, response: CheckDevTimeMiniatureStatusResponse?) -> Unit
    ) {
        // The headers are fetched on the calling thread, before the request lambda runs.
        val headers = ServiceLocator.getShareService().getCloudReqHeader(deviceId, channelId, false)
        RequestExecutor.instance.executeRequestWithScope(scope = scope, requestFunc = {
            val req = CheckDeviceTimeMiniatureReq(deviceId, channelId.coerceAtLeast(0))
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/timeMiniature/v1/", "getTimeMiniatureSetting",
                    req, "service.bizCloud", false, headers)
        }, successHandler = {
            if (it.first == 0) {
                // If parsing returns null, the callback gets -1, so code 0 always comes with a
                // non-null response.
                val resp  = TPGson.fromJson(it.second, CheckDevTimeMiniatureStatusResponse::class.java)
                if (resp != null) {
                    callback(it.first, resp)
                } else {
                    callback(-1, null)
                }
            } else {
                callback(it.first, null)
            }
        }, failedHandler = {
            callback(-1, null)
        })
    }
}
