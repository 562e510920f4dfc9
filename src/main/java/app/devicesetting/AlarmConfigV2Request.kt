/*
 * Posts the JSON body to getAlarmConfig under the v2 visitor path on the business cloud service
 * and returns the raw result pair.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun alarmConfigV2Request(requestBody: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/visitor/v2/",
        "getAlarmConfig",
        requestBody.toString(), "service.bizCloud"
    )
}
