/*
 * Suspends while sending the JSON object as a string to transferSingleService under the v1 service
 * path, and returns the network call's result.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun transferSingleServiceCoroutine(jsonObject: JSONObject) =
    TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/service/v1/",
        "transferSingleService",
        jsonObject.toString(),
        "service.bizCloud"
    )
