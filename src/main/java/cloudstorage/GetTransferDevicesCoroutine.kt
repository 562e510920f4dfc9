/*
 * Calls the getServiceTransferableDeviceListByPage endpoint with the JSON body and returns its
 * code and response string unchanged.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair
import org.json.JSONObject

internal suspend fun getTransferDevicesCoroutine(jsonData: JSONObject):
        Pair<Int, String> = TPNetworkContext.submitCloudRequestWithSubUrl(
    "/tcss/service/v1/",
    "getServiceTransferableDeviceListByPage",
    jsonData.toString(),
    "service.bizCloud",
)
