/*
 * Starts cloud collection requests on the caller's coroutine scope through RequestExecutor and
 * reports the outcome to a ResponseHandler. Each method submits to the collection service and
 * turns either a returned code-and-body pair or a thrown error into onResponse. It then calls
 * onRequest once the request has been handed to the executor.
 */
package app.obrazo

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CollectVideoFromCloudReq
import com.jaltatia.filelistplaybackimpl.bean.CollectVideoFromCloudResponse
import com.jaltatia.filelistplaybackimpl.bean.DeleteCollectionByTimestampReq
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.CollectionExtraContentBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope

object CollectionRequests {
    fun requestCollectVideo(
        deviceId: String,
        index: Int,
        timestamp: Long,
        fileType: Int,
        extra: CollectionExtraContentBean?,
        scope: CoroutineScope,
        callback: ResponseHandler<Long?>
    ) {
        RequestExecutor.executeRequestWithScope<Pair<Int, String?>>(scope = scope, request = {
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/collection/v1/",
                "collectVideoFromCloud",
                CollectVideoFromCloudReq(deviceId, index, timestamp, fileType, TPGson.toJson(extra)),
                "service.bizCloud")
        }, onSuccess = {
            val body = if (it.first == 0) TPGson.fromJson(it.second, CollectVideoFromCloudResponse::class.java) else null
            callback.onResponse(it.first, body?.fileId, TPNetworkContext.getErrorMessage(it.first))
        }, onError = {
            callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
        })
        callback.onRequest()
    }

    fun requestDeleteCollection(
        deviceId: String,
        index: Int,
        startTime: Long,
        endTime: Int,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        RequestExecutor.executeRequestWithScope<Pair<Int, String?>>(scope = scope, request = {
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/collection/v1/",
                "deleteCollectionByTimestamp",
                DeleteCollectionByTimestampReq(deviceId, index, startTime, endTime),
                "service.bizCloud")
        }, onSuccess = {
            callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
        }, onError = {
            callback.onResponse(-1, "", it.toString())
        })
        callback.onRequest()
    }
}
