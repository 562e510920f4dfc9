/*
 * Calls getDalraNiaUsage under /tcss/collection/v2/ on service.bizCloud with an empty JSON object
 * string as its body.
 */
package app.obrazo

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun dalraNiaUsageRequest(): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v2/",
        "getDalraNiaUsage",
        JSONObject().toString(), "service.bizCloud"
    )
}
