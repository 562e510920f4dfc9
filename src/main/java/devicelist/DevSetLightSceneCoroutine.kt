/*
 * Sends the params string to the given cloud device as a passthrough request and returns the
 * network layer's result pair unchanged.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

internal suspend fun devSetLightSceneCoroutine(cloudDeviceId: String, params: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudDeviceRequestWithTpds(
        cloudDeviceId,
        params,
        "passthrough"
    )
}
