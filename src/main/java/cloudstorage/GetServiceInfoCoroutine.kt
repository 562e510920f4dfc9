/*
 * Suspends while posting the JSON object as a string to getServiceInfo under the v2 service path,
 * and returns the status-and-body pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun getServiceInfoCoroutine(jsonObject: JSONObject): Pair<Int, String> =
    TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/service/v2/",
        "getServiceInfo",
        jsonObject.toString(),
        "service.bizCloud"
    )
