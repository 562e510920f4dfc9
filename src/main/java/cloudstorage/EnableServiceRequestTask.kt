/*
 * Sends the JSON body as text to the enable or disable endpoint chosen by the flag, and returns
 * the raw code and body pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun enableServiceRequestTask(enable: Boolean, json: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/service/v1/",
        if (enable) "enableService" else "disableService",
        json.toString(),
        "service.bizCloud"
    )
}
