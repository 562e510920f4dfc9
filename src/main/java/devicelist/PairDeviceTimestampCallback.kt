/*
 * Extracts the pair device list timestamp from a cloud result's JSON body and reports it with the
 * result's code and the matching error message.
 */
package devicelist

import callbacks.ResponseHandler

import com.jaltatia.devicelistmanagerexport.bean.Mesh3PairDevice
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

class PairDeviceTimestampCallback(val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        val data = TPGson.fromJson(result.second, Mesh3PairDevice::class.java)
        // A null parse or a missing timestamp gives an empty string.
        val timestamp = data?.pairDeviceListTimestamp.orEmpty()
        callback.onResponse(result.first, timestamp, TPNetworkContext.getErrorMessage(result.first))
    }

}
