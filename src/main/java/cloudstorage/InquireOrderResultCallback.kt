/*
 * Handles an order lookup result for a Long handler. On code 0 it parses the body, builds an order
 * bean with the amount and iccID taken from the request bean, and puts it at the head of
 * CloudOrderManager's list. It then reports success with 0L. Any other code goes to the handler
 * with the error message looked up from that code.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse

class InquireOrderResultCallback(
    private val handler: ResponseHandler<Long>,
    private val bean: CloudStorageOrderBean
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val orderResponse = TPGson.fromJson(result.second, CloudStorageOrderResponse::class.java)
            // If the body parses to null or has no order, nothing is cached, but success is still
            // reported.
            orderResponse?.order?.let {
                CloudOrderManager.addOrderAtHead(it.toOrderBean().apply {
                    amount = bean.amount
                    iccID = bean.iccID
                    productType = 9
                })
            }
            handler.onResponse(result.first, 0L, "")
        } else {
            handler.onResponse(result.first, 0L, TPNetworkContext.getErrorMessage(result.first, 4))
        }
    }
}
