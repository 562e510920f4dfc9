/*
 * Asks the shopping cloud service for the sign status by sending the JSON object as a string, with
 * the checkSignStatus action, to the cloud storage order path.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

/**
 * 检验签约状态
 */
class CheckSignStatusRequest constructor(private val jsonObject: JSONObject) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl("/cloudstorage/order",
                "checkSignStatus", jsonObject.toString(), "service.shoppingCloud"
        )
    }
}
