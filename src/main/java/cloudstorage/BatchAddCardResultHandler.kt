/*
 * Handles the code and body from an order request. On code 0 it parses the body, stores the order
 * at the head of CloudOrderManager and reports success. Otherwise it reports the code with its
 * error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse

class BatchAddCardResultHandler(private val callback: ResponseHandler<Long>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        if (t.first == 0) {
            // A body that fails to parse or has no order skips the insert, but success is still
            // reported.
            TPGson.fromJson(t.second, CloudStorageOrderResponse::class.java)?.order?.let {
                CloudOrderManager.addOrderAtHead(it.toOrderBean())
            }
            callback.onResponse(t.first, 0, "")
        } else {
            callback.onResponse(t.first, 0, TPNetworkContext.getErrorMessage(t.first, 4))
        }
    }
}
