/*
 * Asks the cloud to clear a device's pair list and returns the pair from the network call as is.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

class ClearPairDeviceListCoroutine(
    private val deviceId: String,
    private val pairDeviceListTimestamp: String,
) {
    suspend operator fun invoke(): Pair<Int, String> {
        // Both values go into quoted JSON fields unchanged, so they must hold no quote or
        // backslash for the body to stay valid JSON.
        val data =
            "{\"deviceId\": \"$deviceId\", \"pairDeviceListTimestamp\": \"$pairDeviceListTimestamp\"}"

        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "clearPairDeviceList",
            data,
        )
    }
}
