/*
 * Sends the wrapped JSON as an appUnsign request under /cloudstorage/order to the shopping cloud
 * service, and returns the result code paired with the response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class UnsignSubscriptionCoroutine(private val jsonObject: JSONObject) {
    suspend fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/cloudstorage/order", "appUnsign", jsonObject.toString(),
            "service.shoppingCloud"
        )
    }
}
