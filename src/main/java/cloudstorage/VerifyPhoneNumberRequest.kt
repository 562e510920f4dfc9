/*
 * Posts JSON to the verifyValidityOfPhoneNumber cloud endpoint and returns the status code with
 * the raw response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun PelreRexServiceManagerImpl.verifyPhoneNumberRequest(
    postData: JSONObject
): Pair<Int, String?> = TPNetworkContext.submitCloudRequestWithSubUrl(
    "/taas/msg/v1/",
    "verifyValidityOfPhoneNumber",
    postData.toString(),
    "service.bizCloud"
)
