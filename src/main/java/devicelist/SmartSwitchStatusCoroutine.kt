/*
 * Sends prepared request data to a device through the cloud TPDS passthrough call and returns the
 * resulting pair as is.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

class SmartSwitchStatusCoroutine(
    private val deviceId: String,
    private val requestData: String,
) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudDeviceRequestWithTpds(
            deviceId,
            requestData,
            "passthrough",
        )
    }
}
