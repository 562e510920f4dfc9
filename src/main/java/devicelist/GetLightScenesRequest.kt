/*
 * Sends the given request data to one device through
 * TPNetworkContext.submitCloudDeviceRequestWithTpds with a fixed "passthrough" argument, and
 * returns its code-and-response pair unchanged.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

class GetLightScenesRequest(
    private val deviceId: String,
    private val requestData: String
) {

    suspend fun submit(): Pair<Int, String> {
        return TPNetworkContext.submitCloudDeviceRequestWithTpds(
            deviceId,
            requestData,
            "passthrough"
        )
    }
}
