/*
 * Requests a page of invoices by sending the bean to getByList on the v2 invoice path of the
 * shopping cloud service, returning the code and raw body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoicesByPageGetBean

internal suspend fun invoicesByPageCoroutine(reqV2: InvoicesByPageGetBean): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/api/v2/invoice",
        "getByList",
        reqV2,
        "service.shoppingCloud"
    )
}
