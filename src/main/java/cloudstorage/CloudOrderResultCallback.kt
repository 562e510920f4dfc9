/*
 * Handles the result pair of an order request: code 0 means success, so the JSON body is parsed
 * and any order in it is converted with the order type and added at the head of
 * CloudOrderManager's orders. The handler then gets code 0 and value 0 even when the body held no
 * order. Any other code goes to the handler with the error message looked up for it.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse

class CloudOrderResultCallback(
    private val callback: ResponseHandler<Long>,
    private val orderType: Int,
    private val sourceOrder: CloudStorageOrderBean
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val orderResponse =
                TPGson.fromJson(
                    result.second,
                    CloudStorageOrderResponse::class.java
                )
            orderResponse?.order?.let {
                val order = it.toOrderBean(orderType)
                // For type 8, amount, iccID and product type come from the source order instead of
                // the parsed reply.
                if (orderType == 8) {
                    order.amount = sourceOrder.amount
                    order.iccID = sourceOrder.iccID
                    order.productType =
                        8
                }
                CloudOrderManager.addOrderAtHead(order)
            }
            callback.onResponse(result.first, 0L, "")
        } else {
            callback.onResponse(
                result.first,
                0L,
                TPNetworkContext.getErrorMessage(
                    result.first,
                    4
                )
            )
        }
    }
}
