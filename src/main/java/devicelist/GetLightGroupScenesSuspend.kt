/*
 * Sends a device's request data through the cloud tpds passthrough channel and returns the
 * code-and-body pair unchanged.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class GetLightGroupScenesSuspend(private val deviceId: String, private val requestData: String) {
    suspend fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudDeviceRequestWithTpds(deviceId, requestData, "passthrough")
    }
}
