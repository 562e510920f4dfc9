/*
 * Submits the given JSON object as text to the paged service-list endpoint and returns the raw
 * code and body pair unparsed.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun getServiceInfoList(jsonObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/taas/service/v1/",
        "getServiceListByPage",
        jsonObject.toString(),
        "service.bizCloud"
    )
}
