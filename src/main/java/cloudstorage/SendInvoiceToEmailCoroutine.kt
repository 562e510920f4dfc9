/*
 * Asks the shopping cloud invoice API to email an invoice, sending the JSON as text and returning
 * code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun sendInvoiceToEmailCoroutine(jsonInfo: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/api/v2/invoice",
        "sendToEmail",
        jsonInfo.toString(),
        "service.shoppingCloud"
    )
}
