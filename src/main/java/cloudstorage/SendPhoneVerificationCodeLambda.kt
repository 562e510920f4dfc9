/*
 * Submits the wrapped JSON object as a sendMobileVerificationCode request on the v1 message path,
 * not the batch variant's v2 path, and returns the raw (code, body) pair.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class SendPhoneVerificationCodeLambda(private val jsonObject: JSONObject) {

    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/taas/msg/v1/",
            "sendMobileVerificationCode",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
