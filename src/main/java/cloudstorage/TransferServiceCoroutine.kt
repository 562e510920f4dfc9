/*
 * Sends the given JSON object as the body of a transferService request on the taas service path,
 * returning the code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal suspend fun transferServiceCoroutine(serviceObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl("/taas/service/v1/",
            "transferService",
            serviceObject.toString(), "service.bizCloud")
}
