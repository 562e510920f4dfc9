/*
 * Submits a paged service-list request with the JSON body sent as text, and returns the network
 * layer's code and response pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class ServiceListPageRequest(private val jsonObject: JSONObject) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/tcss/service/v1/",
            "getServiceListByPage",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
