/*
 * Asks the biz cloud service for the order tied to a service ID, sending the JSON as text and
 * returning code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun getOrderIdCoroutine(jsonObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/service/v1/",
        "getOrderByServiceId",
        jsonObject.toString(),
        "service.bizCloud"
    )
}
