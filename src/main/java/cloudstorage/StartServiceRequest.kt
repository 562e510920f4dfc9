/*
 * Submits a startService call with the JSON body sent as text, returning the network layer's code
 * and response pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class StartServiceRequest(private val jsonObject: JSONObject) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/tcss/service/v1/",
            "startService",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
