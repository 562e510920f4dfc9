/*
 * Sends a request to a device over the given local path, turning a null body into an empty string,
 * and returns the code-and-body pair.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class SubmitLocalDeviceRequestSuspend(
    private val deviceId: String,
    private val requestPath: String,
    private val requestBody: String?
) {
    suspend fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitLocalDeviceRequest(deviceId, requestPath, if (requestBody != null) requestBody else "")
    }
}
