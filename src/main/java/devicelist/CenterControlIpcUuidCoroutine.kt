/*
 * Sends a passthrough cloud request for a device, addressed by its TPDS device id, and returns the
 * resulting pair.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun centerControlIpcUuidCoroutine(deviceId: String, tpdsDeviceId: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudDeviceRequestWithTpds<String>(
        deviceId,
        tpdsDeviceId,
        "passthrough"
    )
}
