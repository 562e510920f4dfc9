/*
 * Applies an order lookup result on an IO coroutine. On code 0 the parsed order either replaces
 * the cached order with the same id or goes to the head of the list. The handler is then called on
 * the main dispatcher with the raw code, the body and the error message looked up from the code,
 * whether or not the code was 0.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InquireOrderResultHandler(private val handler: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        // Each call creates a new scope that no caller holds, so nothing cancels this work once it
        // starts.
        CoroutineScope(Dispatchers.IO).launch {
            if (result.first == 0) {
                val orderResponse = TPGson.fromJson(result.second, CloudStorageOrderResponse::class.java)
                orderResponse?.order?.let {
                    // Replace the cached order with the same id, or add it if not cached yet
                    val orderIndex = CloudOrderManager.getOrderList().map { it.orderID }.indexOf(it.orderId)
                    // indexOf returns the first match, so if ids repeat, only the first cached
                    // copy is replaced.
                    if (orderIndex != -1) {
                        CloudOrderManager.getOrderList()[orderIndex] = it.toOrderBean()
                    } else {
                        CloudOrderManager.addOrderAtHead(it.toOrderBean())
                    }
                }
            }
            withContext(Dispatchers.Main) {
                handler.onResponse(result.first, result.second, TPNetworkContext.getErrorMessage(result.first, 4))
            }
        }
    }
}
