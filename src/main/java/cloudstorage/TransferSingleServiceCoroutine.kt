/*
 * Sends the given JSON object as the body of a transferSingleService request on the tcss service
 * path, returning the result code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal suspend fun transferSingleServiceCoroutine(serviceObject: JSONObject): Pair<Int, String> {

    return TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/",
            "transferSingleService",
            serviceObject.toString(), "service.bizCloud")
}
