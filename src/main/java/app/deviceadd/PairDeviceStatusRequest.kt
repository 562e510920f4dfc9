/*
 * Serialises a status query built from the command, with its flag set to true. It posts the query
 * as a cloud request under the biz sub URL and returns the resulting code and body pair.
 */
package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqDeviceStatusListByQRCode
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun pairDeviceStatusRequest(command: String): Pair<Int, String> {
    val request = ReqDeviceStatusListByQRCode(command, true)
    // If serialisation gives null, an empty body is sent.
    val requestListJson = TPGson.toJson(request)
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "getPairDeviceStatusByQRCode",
        requestListJson ?: ""
    )
}
