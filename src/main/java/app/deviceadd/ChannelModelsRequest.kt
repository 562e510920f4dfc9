/*
 * Asks a device channel for its firmware version list. It then hands the error code, the model
 * names and the matching error message to the callback on the main dispatcher.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChnDevVersionInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChnDevVersionInfoGet
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChnDevVersionInfoRes
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun channelModelsRequest(deviceId: String, channel: Int, callback: ResponseHandler<List<String>>) {
    val request = ChnDevVersionInfoGet(ChnDevVersionInfo("null"))
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channel, request, false)
    if (response.error == 0) {
        // Collect the model of every firmware entry
        val models = TPGson.fromJson(response.data, ChnDevVersionInfoRes::class.java)?.fwList?.let { it ->
            mutableListOf<String>().apply {
                it.forEach {
                    this.add(it.model)
                }
            }
        }?: listOf()
        // A body that does not parse, or one with a null fwList, yields an empty list, so the
        // callback reports success with no models.
        withContext(Dispatchers.Main){
            callback.onResponse(response.error, models, TPNetworkContext.getErrorMessage((response.error)))
        }
    } else {
        // On error the callback still runs, with an empty list and the message for that code.
        withContext(Dispatchers.Main){
            callback.onResponse(response.error, listOf(), TPNetworkContext.getErrorMessage((response.error)))
        }
    }
}
