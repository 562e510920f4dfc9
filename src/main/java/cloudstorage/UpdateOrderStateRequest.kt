/*
 * Sends the JSON object as a string, with the updateOrderState action, to the cloud storage order
 * path on the shopping cloud service, and returns the code and the response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

/**
 * 更新订单状态
 */
class UpdateOrderStateRequest constructor(private val jsonObject: JSONObject) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl("/cloudstorage/order",
                "updateOrderState", jsonObject.toString(), "service.shoppingCloud"
        )
    }
}
