/*
 * Sends the given JSON as text to getSingleServiceTransferableDeviceInfo under service.bizCloud,
 * returning the result code and response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun transferableDeviceInfoRequest(jsonObject: JSONObject): Pair<Int, String> =
    TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "getSingleServiceTransferableDeviceInfo",
        jsonObject.toString(), "service.bizCloud")
