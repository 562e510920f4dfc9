/*
 * Fetches and uploads per-device client records through cloud requests, each launched by
 * RequestExecutor in the caller's coroutine scope. Each method calls callback.onRequest before it
 * builds a request. queryClientRecords sends the device id and a record type name, parses the
 * returned list and replaces the matching cached list in SettingManagerContext before reporting.
 * uploadClientRecord serializes an upload bean and reports only the result code. In both, a thrown
 * error is reported as code -1 with the exception message.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientRecordDetailBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientRecordListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientRecordUploadbean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal object ClientRecordManager : BaseApi {

    fun queryClientRecords(scope: CoroutineScope, devId: String, recordType: Int, channelId: Int, callback: ResponseHandler<String>) {
        callback.onRequest()
        val jsonObject = JSONObject()
        jsonObject.put("deviceId", devId)
        // Unknown type codes are sent as "owner", but the cache update below only handles 0, 1 and
        // 2. For example, recordType 5 queries owner records and leaves every cached list
        // untouched.
        jsonObject.put("recordType", recordTypeToString(recordType))
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = { TPNetworkContext.submitCloudRequestWithSubUrl("/tvss/videoRecordManager/v1/", "queryDeviceVideoRecord", jsonObject.toString(), "service.bizCloud") },
            onSuccess = { response ->
                val listBean = TPGson.fromJson(response.second, ClientRecordListBean::class.java)
                // Replace the cached record list that belongs to the requested record type
                when (recordType) {
                    1 -> {
                        // The cached list is cleared even when parsing yields no bean or no
                        // recordList, so the cached list ends up empty in that case.
                        SettingManagerContext.getFriendClientRecords()?.clear()
                        listBean?.recordList?.let {
                            SettingManagerContext.getFriendClientRecords()?.addAll(it)
                        }
                    }
                    0 -> {
                        SettingManagerContext.getOwnerClientRecords()?.clear()
                        listBean?.recordList?.let {
                            SettingManagerContext.getOwnerClientRecords()?.addAll(it)
                        }
                    }
                    2 -> {
                        SettingManagerContext.getHlsClientRecords()?.clear()
                        listBean?.recordList?.let {
                            SettingManagerContext.getHlsClientRecords()?.addAll(it)
                        }
                    }
                }
                callback.onResponse(response.first, "", TPNetworkContext.getErrorMessage(response.first))
            },
            onError = { error -> callback.onResponse(-1, "", error.message.toString()) }
        )
    }

    /**
     * Maps 0 to "owner", 1 to "friend" and 2 to "hls"; any other value falls back to "owner".
     */
    fun recordTypeToString(type: Int): String {
        return when (type) {
            0 -> {
                "owner"
            }

            1 -> {
                "friend"
            }

            2 -> {
                "hls"
            }

            else -> {
                "owner"
            }
        }
    }

    /**
     * recordType is already a string and is sent as given. requestFlag and requestExtra are passed
     * straight to the network call.
     */
    fun uploadClientRecord(scope: CoroutineScope, devId: String, pushTime: Long, recordType: String,
                           clientType: String, clientId: String, ip: String,
                           callback: ResponseHandler<String>, requestExtra: String?, requestFlag: Boolean) {
        callback.onRequest()
        val clientRecordUploadBean = ClientRecordUploadbean(devId, pushTime, recordType, ClientRecordDetailBean(clientType, clientId, ip))
        // If serialization yields null, the method returns here and sends no request.
        val jsonObject = TPGson.toJson(clientRecordUploadBean)?:return
        TPLog.d("SettingClientRecordManagerImpl", jsonObject)
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = { TPNetworkContext.submitCloudRequestWithSubUrl("/tvss/videoRecordManager/v1/",
                "uploadDeviceVideoRecord", jsonObject, "service.bizCloud", requestFlag = requestFlag, requestExtra = requestExtra) },
            onSuccess = { response -> callback.onResponse(response.first, "", TPNetworkContext.getErrorMessage(response.first)) },
            onError = { error -> callback.onResponse(-1, "", error.message.toString()) }
        )
    }
}
