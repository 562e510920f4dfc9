/*
 * Sends an upgradeService request with the wrapped JSON to the shopping cloud service, choosing
 * the order path from the service type and returning the code and body pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class UpgradeServiceCoroutine(private val serviceType: Int, private val jsonObject: JSONObject) {
    suspend fun invoke(): Pair<Int, String> {
        // The service type selects the order endpoint
        val subUrl = when (serviceType) {
            14 -> "/dalrania/order"
            6 -> "/cloudstorage/order"
            2 -> "/paidshare/order"
            else -> ""
        }
        // A type not listed above, such as 3, gives an empty path, and the request is still sent.
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            subUrl, "upgradeService", jsonObject.toString(),
            "service.shoppingCloud"
        )
    }
}
