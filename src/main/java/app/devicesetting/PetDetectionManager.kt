/*
 * Sends pet-detection requests for one device channel to a cloud business service and turns the
 * replies into caller callbacks. Each method builds a request body, submits it under the sub-URL
 * "/tcss/petDetect/v1/" with an operation name, and hands both steps to RequestExecutor, which
 * runs them in the caller's coroutine scope. The success handler reads the first element of the
 * result as a status code, where 0 means success, and the second as the JSON body. The failure
 * handler reports code -1. No state is kept between calls.
 */
package app.devicesetting

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetStatusResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetSupportResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevicePetDetReq
import com.jaltatia.tpdevicesettingimplmodule.bean.UpdateDevPetDetStatusReq
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope

object PetDetectionManager : PetDetectionApi {
    /**
     * Reports whether the device supports pet detection; a non-zero code or a failed request
     * reports false along with that code.
     */
    override fun queryPetDetection(
        scope: CoroutineScope,
        deviceId: String,
        channelID: Int,
        callback: (Int, Boolean) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope,
            {
                // Negative channel IDs are clamped to 0, so a channelID of -1 is sent as 0.
                var req = CheckDevicePetDetReq(
                    deviceId = deviceId,
                    channelId = channelID.coerceAtLeast(0)
                )
                val url = "/tcss/petDetect/v1/"
                TPNetworkContext.submitCloudReqWithSubUrl(
                    url,
                    "checkDeviceSupport",
                    req,
                    "service.bizCloud"
                )
            },
            {
                // Only a zero code has a body worth parsing into the support response.
                if (it.first == 0)
                {
                    var DevPetDetSupport = TPGson.fromJson(
                        it.second,
                        CheckDevPetDetSupportResponse::class.java
                    )
                    DevPetDetSupport?.let { response ->
                        var isSupported = response.isSupport
                        callback(it.first, isSupported)
                    }
                }
                else  {
                    callback(it.first, false)
                }
            },
            {
                callback(-1, false)
            }
        )
    }

    /**
     * Updates the detection, message-push and highlight switches. On code 0 the handler gets empty
     * strings; on any other code it gets the code and a message looked up from it.
     */
    override fun setPetDetection(
        scope: CoroutineScope,
        deviceId: String,
        channelID: Int,
        petDetectionSwitch: Boolean?,
        petDetectionPushSwitch: Boolean?,
        eventReportSwitch: Boolean?,
        callback: ResponseHandler<String>
    ) {
        RequestExecutor.executeRequestWithScope(
            scope,
            {
                var req = UpdateDevPetDetStatusReq(
                    deviceId = deviceId,
                    channelId = channelID.coerceAtLeast(0),
                    isDetectOpen = petDetectionSwitch,
                    isMsgPushOpen = petDetectionPushSwitch,
                    isHighlightOpen = eventReportSwitch
                )
                val url = "/tcss/petDetect/v1/"
                TPNetworkContext.submitCloudReqWithSubUrl(
                    url,
                    "updateDetectStatus",
                    req,
                    "service.bizCloud"
                )
            },
            {
                if (it.first == 0)
                {
                    callback.onResponse(it.first, "", "")
                }
                else  {
                    callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
                }
            },
            {
                // A failed request passes the thrown value's text as the message, with code -1.
                callback.onResponse(-1, "", it.toString())
            }
        )
        // Called after the request is handed to RequestExecutor, not from inside its handlers.
        callback.onRequest()
    }

    /**
     * Fetches the current pet-detection status. On a non-zero code or a failed request, the
     * callback gets null instead of a parsed response.
     */
    override fun queryPetDetStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelID: Int,
        callback: (Int, CheckDevPetDetStatusResponse?) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope,
            {
                var req = CheckDevicePetDetReq(
                    deviceId = deviceId,
                    channelId = channelID.coerceAtLeast(0)
                )
                val url = "/tcss/petDetect/v1/"
                TPNetworkContext.submitCloudReqWithSubUrl(
                    url,
                    "getDetectStatus",
                    req,
                    "service.bizCloud"
                )
            },
            {
                if (it.first == 0)
                {
                    var devPetDetStatus = TPGson.fromJson(
                        it.second,
                        CheckDevPetDetStatusResponse::class.java
                    )
                    // The parsed status object goes to the caller unchanged, together with the
                    // zero code.
                    devPetDetStatus?.let { response ->
                        callback(it.first, response)
                    }
                }
                else  {
                    callback(it.first, null)
                }
            },
            {
                callback(-1, null)
            }
        )
    }
}
