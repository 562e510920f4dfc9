/*
 * Asks the cloud for a device's activation status by sending {"qrCode": ...} as JSON to
 * getDeviceActivateStatus under /biz/v1/, and returns the library's Pair result.
 */
package app.deviceadd

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun getDeviceActivateStatusCoroutine(qrCode: String): Pair<Int, String> {
    val paramsObj = JSONObject()
    paramsObj.put("qrCode", qrCode)
    val params = paramsObj.toString()

    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "getDeviceActivateStatus",
        params
    )
}
