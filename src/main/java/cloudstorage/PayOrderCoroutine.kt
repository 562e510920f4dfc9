/*
 * Sends the given JSON object as the pay method under /cloudstorage/order and returns the code and
 * response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

/**
 * 支付订单
 */
suspend fun payOrderCoroutine(jsonData: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/cloudstorage/order",
        "pay",
        jsonData.toString(),
        "service.shoppingCloud"
    )
}
