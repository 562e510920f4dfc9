/*
 * Sends a passthrough request for one device through the cloud and returns the raw (code,
 * response) pair.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

class SmartSwitchStatusCoroutine2(
    private val deviceId: String,
    private val deviceType: String
) {
    suspend fun run(): Pair<Int, String> {
        return TPNetworkContext.submitCloudDeviceRequestWithTpds(deviceId, deviceType, "passthrough")
    }
}
