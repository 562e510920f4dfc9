/*
 * Queries a cloud service for whether a device channel supports detection and whether detection is
 * switched on, then passes both flags and an error code to a status reporter on the main thread.
 * The two requests run at the same time inside one coroutine scope, and each flag stays false
 * unless its own request returned code 0 with a body that parsed.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.CloudDetInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.CheckDevDetStatusResponse
import com.jaltatia.tpserviceimplmodule.bean.GetDevDetSupportReq
import com.jaltatia.tpserviceimplmodule.bean.GetDevDetSupportResponse
import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Must be called from a coroutine. It returns only after the main-thread reporter call finishes,
 * and an exception from either request propagates out of the scope.
 */
suspend fun cloudDetInfoLoader(url: String, devId: String, channel: Int, callback: ResponseHandler<CloudDetInfoBean>) {
    coroutineScope {
        val supportAsync = async {
            // A negative channel is sent as 0 (for example, -1 becomes 0), and both requests build
            // the same body.
            val req = GetDevDetSupportReq(devId, channel.coerceAtLeast(0))
            TPNetworkContext.submitCloudReqWithSubUrl(url, "checkDeviceSupport", req, "service.bizCloud")
        }
        val detectStatusAsync = async {
            val req = GetDevDetSupportReq(devId, channel.coerceAtLeast(0))
            TPNetworkContext.submitCloudReqWithSubUrl(url, "getDetectStatus", req, "service.bizCloud")
        }
        // Both requests were started before either await, so they overlap. If one throws,
        // coroutineScope cancels the other.
        val supportResult = supportAsync.await()
        val detectStatusResult = detectStatusAsync.await()
        var errorCode = 0
        // A BooleanRef starts out false, so a failed or unparsable request leaves its flag false.
        val isSupport = Ref.BooleanRef()
        val isDetOpen = Ref.BooleanRef()
        if (supportResult.first == 0) {
            val supportResponse = TPGson.fromJson<GetDevDetSupportResponse>(supportResult.second, GetDevDetSupportResponse::class.java)
            isSupport.element = supportResponse != null && supportResponse.isSupport
        }
        if (detectStatusResult.first == 0) {
            val statusResponse = TPGson.fromJson<CheckDevDetStatusResponse>(detectStatusResult.second, CheckDevDetStatusResponse::class.java)
            isDetOpen.element = statusResponse != null && statusResponse.isDetectOpen
        }
        // An error is reported only when both requests failed
        if (supportResult.first != 0 && detectStatusResult.first != 0) {
            // The support request's code is the one kept. For example, if support fails with 5 and
            // status fails with 7, errorCode is 5 and both flags stay false.
            errorCode = supportResult.first
        }
        withContext(Dispatchers.Main) {
            DetSupportStatusReporter(callback, errorCode, isSupport, isDetOpen)
        }
    }
}
