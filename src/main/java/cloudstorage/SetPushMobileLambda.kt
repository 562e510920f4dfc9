/*
 * Submits the wrapped JSON object as a setPushMobile request on the v1 message path and returns
 * the cloud's (code, body) pair unchanged.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class SetPushMobileLambda(private val jsonObject: JSONObject) {

    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/taas/msg/v1/",
            "setPushMobile",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
