/*
 * Handles the result of a batch order creation, and is invoked with the code and response text. On
 * code 0 it parses the text into a CloudStorageOrderResponse and passes its order, converted with
 * toOrderBean, to CloudOrderManager.addOrderAtHead. It then reports the code on the main thread.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 批量创建订单的结果处理
 */

class BatchCreateOrderHandler constructor(private val callback: ResponseHandler<Long>)
    : Lambda<Unit>(1), (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (it.first == 0) {
                val tempOrderResponse = TPGson.fromJson(
                    it.second,
                    CloudStorageOrderResponse::class.java
                )
                // A null parse result or a missing order skips the manager update, and the code is
                // still reported.
                tempOrderResponse?.order?.let {
                    CloudOrderManager.addOrderAtHead(it.toOrderBean())
                }
            }
            withContext(Dispatchers.Main) {
                // The value is always 0, so callers tell success from failure only by the code and
                // the message.
                callback.onResponse(it.first, 0, TPNetworkContext.getErrorMessage(it.first, 4))
            }
        }
    }
}
