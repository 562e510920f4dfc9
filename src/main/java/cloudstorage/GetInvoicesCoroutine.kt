/*
 * Sends the given JSON as text in a get request to the shopping cloud invoice API, returning code
 * and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun getInvoicesCoroutine(jsonObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/api/v2/invoice",
        "get",
        jsonObject.toString(),
        "service.shoppingCloud"
    )
}
