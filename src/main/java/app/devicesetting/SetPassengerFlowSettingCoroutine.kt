/*
 * Wraps one passenger-flow setting in a map keyed by channel and sends it to the device through
 * the storage layer. The error code goes to the callback on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlowSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setPassengerFlowSettingCoroutine(
    channelId: Int,
    hasMultipleChannels: Boolean,
    passengerFlowInfo: PassengerFlow,
    deviceId: String,
    parentCtx: Int,
    isCloud: Boolean,
    callback: (Int) -> Unit
) {
    // The key uses a 1-based index. Channel -1 or a single-channel device gives chn1, and channel
    // 2 on a multi-channel device gives chn3.
    val chnIdx = if (channelId == -1 || !hasMultipleChannels) 1 else channelId + 1
    val infoMap = HashMap<String, PassengerFlow>()
    infoMap["chn${chnIdx}_passenger_flow_info"] = passengerFlowInfo
    val requestBody = PassengerFlowSet(infoMap)
    val result = TPDeviceInfoStorageContext.sendDevRequest(
        deviceId, channelId, parentCtx, requestBody, isCloud
    )
    withContext(Dispatchers.Main) {
        callback(result.error)
    }
}
