/*
 * Serializes the JSON body to a string and sends it as a modify-alarm-config request to the ring
 * cloud endpoint, returning a code and a string.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal object ModifyRingAlarmConfigCoroutine {
    suspend operator fun invoke(requestBody: JSONObject): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/ring/v1/",
            "modifyAlarmConfig",
            requestBody.toString(),
            "service.bizCloud",
        )
    }
}
