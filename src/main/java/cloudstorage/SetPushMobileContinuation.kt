/*
 * Submits the given JSON object as text to the v2 set-push-mobile endpoint and returns the raw
 * code and body pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun setPushMobile(jsonObject: JSONObject): Pair<Int, String> {

    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/taas/msg/v2/", "setPushMobile", jsonObject.toString(), "service.bizCloud")
}
