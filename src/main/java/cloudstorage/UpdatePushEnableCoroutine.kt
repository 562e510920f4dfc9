/*
 * Sends the given JSON object to updatePushOnOff on the cloud message path, returning the result
 * code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal suspend fun updatePushEnableCoroutine(serviceObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl("/taas/msg/v1/",
            "updatePushOnOff",
            serviceObject.toString(), "service.bizCloud")
}
