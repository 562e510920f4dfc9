/*
 * Sends the given JSON object as the body of a transferService request and returns the server's
 * (code, body) pair unparsed.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair
import org.json.JSONObject

class TransferServicesCoroutine(private val jsonObject:JSONObject) {

    suspend operator fun invoke():Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/tcss/service/v1/", "transferService",
            paramJson = jsonObject.toString(),
            useService = "service.bizCloud"
        )
    }

}
