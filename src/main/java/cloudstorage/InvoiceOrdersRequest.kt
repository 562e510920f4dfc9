/*
 * Posts the JSON as the getWithInvoice call under /api/v2/invoice with service.shoppingCloud,
 * suspending until it returns.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun requestInvoiceOrders(jsonObj: JSONObject) = TPNetworkContext.submitCloudRequestWithSubUrl(
    "/api/v2/invoice", "getWithInvoice", jsonObj.toString(),
    "service.shoppingCloud"
)
