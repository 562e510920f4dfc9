/*
 * Sends video-call requests for a device by two routes. Cloud business calls post a request bean
 * to a named method under one shared sub-URL and service. Passthrough calls serialize a request
 * object to JSON and hand it to submitRequestWithTpds. Cloud calls run through RequestExecutor
 * with three lambdas: one builds and submits the bean, one passes the returned code and data to
 * the callback with a looked-up error message, and one reports a failure as code -1. The INVITE,
 * ANSWER, HANGUP and VIDEO_STATUS passthrough requests all carry the shared userAgent.
 */
package app.motor

import app.motor.CloudVideoCallApi.CallAction
import app.utils.CommonHelper
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayimplement.ui.bean.CloudReqClearAllHistoryReqBean
import com.jaltatia.tpplayimplement.ui.bean.CloudReqDeleteHistoryReqBean
import com.jaltatia.tpplayimplement.ui.bean.CloudReqGetHistoryListReqBean
import com.jaltatia.tpplayimplement.ui.bean.CloudReqModifyCallStatusReqBean
import com.jaltatia.tpplayimplement.ui.bean.CloudReqReportVideoCallReqBean
import com.jaltatia.tpplayimplement.ui.bean.VideoCallCameraStatus
import com.jaltatia.tpplayimplement.ui.bean.VideoCallGetInfoReq
import com.jaltatia.tpplayimplement.ui.bean.VideoCallReq
import com.jaltatia.tpplayimplement.ui.bean.VideoCallReqData
import com.jaltatia.tpplayimplement.ui.bean.VideoCallTpdsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoCallManagerImpl : CloudVideoCallApi {

    /**
     * Computed once, when the object is first accessed, from a fixed prefix and the value returned
     * by CommonHelper.getOrCreateUuid for the application instance.
     */
    val userAgent :String = "Mercury_SurveillanceSystem_Android:" + CommonHelper.getOrCreateUuid(
        BaseApplication.instance)

    override fun cloudReqGetVideoCallHistoryList(scope: CoroutineScope, deviceId: String,
                                childDeviceId: Int, startTimestamp: String,
                                endTimestamp: String, callback: ResponseHandler<String>,
                                pageSize: Int?) {
        // The first lambda yields the response pair, which the second lambda reads as it.first
        // (code) and it.second (data). The third lambda reports a failure as code -1 with empty
        // data and the failure's string form as the message.
        RequestExecutor.executeRequestWithScope(scope,
            {
                // Negative child ids are clamped to 0. Page size defaults to 100 and is capped at
                // 100, so null gives 100, 250 gives 100 and 20 stays 20.
                val bean= CloudReqGetHistoryListReqBean(deviceId,
                    childDeviceId.coerceAtLeast(0),
                    startTimestamp, endTimestamp,
                    (pageSize?:100).coerceAtMost(100))
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/call/v1/",
                    "getHistoryListByPageForApp", bean, "service.bizCloud"
                )
            },
            {
                callback.onResponse(it.first, it.second,
                    TPNetworkContext.getErrorMessage(it.first))
            },
            {
                callback.onResponse(-1, "", it.toString())
            }
        )
        // onRequest is called only after the request has been handed to the executor, so whether
        // it runs before the response lambda depends on how RequestExecutor schedules the lambdas.
        callback.onRequest()
    }


    override fun reqVideoCallWithCenterControl(scope: CoroutineScope, uuid:String,
                                          callReqType: CallAction, callback: ResponseHandler<String>, pushId:String?) {
        // Maps the action to the opt string sent to the device: ANSWER is sent as OK and HANGUP as
        // BYE, and any other action takes the else branch.
        val callOpt = when(callReqType){
            CallAction.INVITE -> "INVITE"
            CallAction.ANSWER -> "OK"
            CallAction.HANGUP -> "BYE"
            else -> ""
        }

        val req= VideoCallReq(VideoCallReqData(callOpt, userAgent, pushId))
        // If serialization yields null, the method returns without touching the callback, so
        // neither onRequest nor onResponse is called.
        val jsonBody: String = TPGson.toJson(req)?:return
        submitRequestWithTpds(scope, jsonBody, uuid, callback)
    }

    /**
     * 修改视频通话状态
     *
     * @param scope scope
     * @param deviceId 设备id
     * @param childDeviceId 子设备id
     * @param timestamp 呼叫事件时间戳
     * @param callStatus 通话状态
     * @param pushId 推送消息中的pushId
     * @param callback response handler，可为空
     */
    override fun cloudReqModifyVideoCallStatus(scope: CoroutineScope, deviceId:String,
                              childDeviceId: Int, timestamp:String, callStatus:String,
                              pushId:String?, callback: ResponseHandler<String>?) {
        // Same flow as the history list request, but the callback is nullable and every use of it
        // is null-safe. With a null callback the request is still sent and no result is reported.
        RequestExecutor.executeRequestWithScope(scope,
            {
                // A negative child id is sent as 0, and pushId may be null as received.
                val bean= CloudReqModifyCallStatusReqBean(deviceId,
                    childDeviceId.coerceAtLeast(0),
                    timestamp, callStatus, pushId)
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/call/v1/",
                    "modifyCallStatusForApp", bean, "service.bizCloud"
                )
            },
            {
                callback?.onResponse(it.first, it.second,
                    TPNetworkContext.getErrorMessage(it.first))
            },
            {
                callback?.onResponse(-1, "", it.toString())
            }
        )
        callback?.onRequest()
    }



    fun clearAllHistory(scope: CoroutineScope, deviceId: String,
                        childDeviceId: Int, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequestWithScope(scope,
            {
                // A negative child id is sent as 0. Unlike the other cloud calls, this bean
                // carries no timestamps, so it targets the whole history of that device and child.
                val bean= CloudReqClearAllHistoryReqBean(deviceId,
                    childDeviceId.coerceAtLeast(0))
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/call/v1/",
                    "cleanAllHistoryListForApp", bean, "service.bizCloud")
            },
            {
                callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
            },
            {
                callback.onResponse(-1, "", it.toString())
            }
        )
        callback.onRequest()
    }

    fun deleteCallHistory(scope: CoroutineScope, deviceId: String,
                          childDeviceId: Int, timestampList:ArrayList<String>,
                          callback: ResponseHandler<String>) {
        RequestExecutor.executeRequestWithScope(scope,
            {
                // The timestamp list is placed into the bean as given, and a negative child id is
                // sent as 0.
                val bean= CloudReqDeleteHistoryReqBean(deviceId,
                    childDeviceId.coerceAtLeast(0),timestampList)
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/call/v1/",
                    "deleteHistoryListForApp", bean, "service.bizCloud")
            },
            {
                callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
            },
            {
                callback.onResponse(-1, "", it.toString())
            }
        )
        callback.onRequest()
    }

    fun reportVideoCall(scope: CoroutineScope, deviceId: String,
                        childDeviceId:Int, deviceName:String, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequestWithScope(scope,
            {
                // The device name travels with the report, and a negative child id is sent as 0.
                val bean= CloudReqReportVideoCallReqBean(deviceId,
                    childDeviceId.coerceAtLeast(0),deviceName)
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/call/v1/",
                    "reportMsgForApp", bean, "service.bizCloud")
            },
            {
                callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
            },
            {
                callback.onResponse(-1, "", it.toString())
            }
        )
        callback.onRequest()
    }

    fun getCallInfo(scope: CoroutineScope, uuid:String, callback: ResponseHandler<String>) {
        val req= VideoCallGetInfoReq()
        // A null serialization result ends the call silently, with no callback invoked.
        val jsonBody: String = TPGson.toJson(req)?:return
        submitRequestWithTpds(scope, jsonBody, uuid, callback)
    }



    fun updateCameraStatus(scope: CoroutineScope, uuid: String, isAppOn:Boolean, callback: ResponseHandler<String>) {
        // true reports the camera status as APP and false as None. It is sent with the
        // VIDEO_STATUS opt, and the pushId argument is not passed.
        val status= VideoCallCameraStatus(if(isAppOn) "APP" else "None")
        val req = VideoCallReq(VideoCallReqData("VIDEO_STATUS", userAgent,
            videoStatus = status))
        val jsonBody: String = TPGson.toJson(req)?:return
        submitRequestWithTpds(scope, jsonBody, uuid, callback)
    }


    fun submitRequestWithTpds(
        scope: CoroutineScope,
        requestJson: String,
        uuid: String,
        callback: ResponseHandler<String>
    ) {
        // Called synchronously before the coroutine is launched, so onRequest always precedes the
        // response callback for passthrough requests.
        callback.onRequest()
        // The network call and JSON parsing run on Dispatchers.IO, and only the callback is moved
        // to Dispatchers.Main.
        scope.launch(Dispatchers.IO) {
            val result: Pair<Int, String?> = TPNetworkContext.submitCloudDeviceRequestWithTpds(
                requestJson, uuid, "passthrough"
            )
            // Only result.second, the response body, is parsed. If parsing yields null, the code
            // below reports -1.
            val rawResponse: VideoCallTpdsResponse? = TPGson.fromJson(
                result.second,
                VideoCallTpdsResponse::class.java
            )
            withContext(Dispatchers.Main) {
                // A missing response is reported as error code -1 with empty data
                val errcode = rawResponse?.errcode ?: -1
                // Data falls back to empty when the parsed response has none, and the message is
                // looked up from the same errcode that is reported.
                callback.onResponse(
                    errcode,
                    rawResponse?.data ?: "",
                    TPNetworkContext.getErrorMessage(errcode)
                )
            }
        }
    }



}
