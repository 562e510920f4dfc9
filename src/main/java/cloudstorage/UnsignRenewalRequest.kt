/*
 * Posts the JSON as the appUnsign call under /flowCard/order with service.shoppingCloud,
 * suspending until it returns.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun unsignRenewalRequest(jsonObj: JSONObject) = TPNetworkContext.submitCloudRequestWithSubUrl(
    "/flowCard/order",
    "appUnsign",
    jsonObj.toString(),
    "service.shoppingCloud"
)
