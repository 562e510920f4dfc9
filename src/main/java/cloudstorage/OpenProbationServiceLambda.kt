/*
 * Submits the wrapped JSON object as an openProbationService request on the v1 service path and
 * returns the cloud's (code, body) pair unchanged.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class OpenProbationServiceLambda(private val jsonObject: JSONObject) {

    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/taas/service/v1/",
            "openProbationService",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
