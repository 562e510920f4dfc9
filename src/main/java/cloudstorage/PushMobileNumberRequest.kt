/*
 * Posts the given JSON to the cloud getPushMobile endpoint and returns the result code paired with
 * the response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

import org.json.JSONObject

suspend fun pushMobileNumberRequest(jsonObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/taas/msg/v1/",
        "getPushMobile",
        jsonObject.toString(),
        "service.bizCloud"
    )
}
