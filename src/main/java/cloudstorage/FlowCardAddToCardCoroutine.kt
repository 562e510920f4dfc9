/*
 * Sends the wrapped JSON as an addToCard request under /flowCard/order to the shopping cloud
 * service, and returns the result code paired with the response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class FlowCardAddToCardCoroutine(private val jsonObject: JSONObject) {
    suspend fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/flowCard/order", "addToCard", jsonObject.toString(),
            "service.shoppingCloud"
        )
    }
}
