/*
 * Sends the wrapped JSON object as a sendMobileVerificationCode request on the v2 message path and
 * returns the cloud's (code, body) pair unchanged.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class BatchSendPhoneVerificationCodeLambda(private val jsonObject: JSONObject) {

    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/taas/msg/v2/",
            "sendMobileVerificationCode",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
