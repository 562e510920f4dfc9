/*
 * Sends the given JSON object as the searchInvoiceInfoByCompany method under /cloudstorage/order
 * and returns the code and response body unchanged.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

/**
 * 搜索公司类型的发票信息
 */
suspend fun searchInvoiceInfoCoroutine(jsonData: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/cloudstorage/order",
        "searchInvoiceInfoByCompany",
        jsonData.toString(),
        "service.shoppingCloud"
    )
}
