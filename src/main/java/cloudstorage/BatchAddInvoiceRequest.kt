/*
 * Sends a ReceiptBean to the invoice sub URL with the batchAdd action on the shopping cloud
 * service, and returns the result code with the response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.ReceiptBean

/**
 * 增加发票
 */
class BatchAddInvoiceRequest constructor(private val bean: ReceiptBean) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl("/api/v2/invoice", "batchAdd", bean,
                "service.shoppingCloud")
    }
}
