/*
 * Builds a heatmap on/off request for one channel and sends it through TPDeviceInfoStorageContext
 * while suspended. It then hands the resulting error code to the callback on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HeatMapSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HeatMapSwitchSetter(
    private val channel: Int,
    private val hasChannel: Boolean,
    private val enabled: Boolean,
    private val deviceId: String,
    private val subIndex: Int,
    private val fetchIPC: Boolean,
    private val callback: (Int) -> Unit,
) {
    suspend fun execute() {
        val dataDict = HashMap<String, Any>()
        val state = if (enabled) "on" else "off"
        // Keys are 1-based, so channel 0 with hasChannel gives "chn1_heatmap_info". Channel -1 or
        // hasChannel false also maps to chn1, yet the raw channel still goes to sendDevRequest.
        val channelIndex = if ((channel != -1) && hasChannel) channel + 1 else 1
        dataDict["chn${channelIndex}_heatmap_info"] = HeatMapSet.EnableBeanSet(state)
        val req = HeatMapSet(dataDict)

        val result = TPDeviceInfoStorageContext.sendDevRequest(deviceId, channel, subIndex, req, fetchIPC)
        withContext(Dispatchers.Main) {
            callback.invoke(result.error)
        }
    }
}
