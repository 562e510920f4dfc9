/*
 * Sends the device id as JSON to the cloud biz/v1 getPairDeviceList method and returns the Int and
 * String pair unparsed.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

import org.json.JSONObject

suspend fun getPairDeviceListCoroutine(
    deviceId: String
): Pair<Int, String> {
    val params = JSONObject().apply {
        put("deviceId", deviceId)
    }
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        apiType = "/biz/v1/",
        method = "getPairDeviceList",
        bodyStr = params.toString()
    )
}
