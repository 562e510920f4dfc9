/*
 * Asks the cloud whether a device supports a shadow status and returns the raw (code, body) pair.
 */
package app.deviceadd

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun getDeviceShadowStatusAction(deviceId: String): Pair<Int, String> {
    val jsonObject = JSONObject()
    jsonObject.put("deviceId", deviceId)
    // The pair's shape matches what ShadowStatusCallback reads: first the code, then a JSON body.
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "getDeviceShadowStatus",
        jsonObject.toString()
    )
}
