/*
 * Sends the given JSON object as the upgradeService method under /flowCard/order and returns the
 * result code and response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

/**
 * 升级套餐
 */
suspend fun upgradeServiceCoroutine2(jsonData: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/flowCard/order",
        "upgradeService",
        jsonData.toString(),
        "service.shoppingCloud"
    )
}
