/*
 * Sends the wrapped JSON as a getById request under /cloudstorage/order to the shopping cloud
 * service, and returns the result code paired with the response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class InquireOrderByIdCoroutine(private val jsonObject: JSONObject) {
    suspend fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/cloudstorage/order", "getById", jsonObject.toString(),
            "service.shoppingCloud"
        )
    }
}
