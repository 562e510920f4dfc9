/*
 * Submits the receipt bean as the add method under /api/v2/invoice, passing the bean object rather
 * than a JSON string, and returns the code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.ReceiptBean

/**
 * 添加发票
 * */
suspend fun addInvoiceCoroutine(bean: ReceiptBean): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/api/v2/invoice",
        "add",
        bean,
        "service.shoppingCloud"
    )
}
