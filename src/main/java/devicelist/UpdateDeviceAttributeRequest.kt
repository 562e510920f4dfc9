/*
 * Serializes the JSON object and sends it as the parameters of the updateDeviceAttribute call
 * under the /biz/v1/ sub-URL, returning TPNetworkContext's code-and-response pair.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class UpdateDeviceAttributeRequest(
    private val jsonObject: JSONObject
) {

    suspend fun submit(): Pair<Int, String> {
        val params = jsonObject.toString()
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceAttribute",
            params
        )
    }
}
