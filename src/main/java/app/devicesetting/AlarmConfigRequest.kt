/*
 * Posts the JSON body to getAlarmConfig under the v1 visitor path on the business cloud service
 * and returns the raw result pair.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun alarmConfigRequest(requestBody: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/visitor/v1/",
        "getAlarmConfig",
        requestBody.toString(), "service.bizCloud"
    )
}
