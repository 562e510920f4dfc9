/*
 * Posts the given JSON to the getPhoneNotificationCount cloud endpoint and returns the status code
 * with the raw response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun PelreRexServiceManagerImpl.phoneNotificationCountRequest(
    postData: JSONObject
): Pair<Int, String?> = TPNetworkContext.submitCloudReqWithSubUrl(
    "/taas/msg/v1/",
    "getPhoneNotificationCount",
    postData.toString(),
    "service.bizCloud"
)
