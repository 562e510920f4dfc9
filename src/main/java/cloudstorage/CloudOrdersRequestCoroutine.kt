/*
 * Sends the JSON body as a getV2 request on the shopping cloud order path and returns the status
 * code with the raw reply text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal suspend fun cloudOrdersRequestCoroutine(jsonBody: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/cloudstorage/order",
        "getV2",
        jsonBody.toString(),
        "service.shoppingCloud"
    )
}
