/*
 * Asks a device channel for its firmware version info and turns the reply into a list of (id,
 * firmwareVersion) pairs. It then hands the error code, the list and the matching error message to
 * the callback on the main dispatcher.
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

suspend fun channelFirmwareVersionsCoroutine(deviceId: String, channelId: Int, callback: ResponseHandler<List<Pair<Int, String>>>) {
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channelId, ChnDevVersionInfoGet(
        ChnDevVersionInfo("null")), false)
    // Only error 0 leads to parsing. Any other code reaches the callback with an empty list.
    if (response.error == 0) {
        val res = TPGson.fromJson(response.data, ChnDevVersionInfoRes::class.java)
        // A reply that fails to parse or lacks fwList gives an empty list. Otherwise the pairs
        // keep fwList order, so entries with ids 1 and 2 become two pairs in that order.
        val cvers = res?.fwList?.map { Pair(it.id, it.firmwareVersion) } ?: emptyList()
        withContext(Dispatchers.Main) {
            callback.onResponse(response.error, cvers, TPNetworkContext.getErrorMessage(response.error))
        }
    } else {
        withContext(Dispatchers.Main) {
            callback.onResponse(response.error, emptyList(), TPNetworkContext.getErrorMessage(response.error))
        }
    }
}
