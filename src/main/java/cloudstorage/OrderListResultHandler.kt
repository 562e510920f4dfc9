/*
 * Turns a (code, body) network result into an order list on an IO coroutine in the caller's scope.
 * On code 0 it parses the body, collects its orders and merges them into CloudOrderManager. It
 * then switches to the main thread to give the callback the code, the list and TPNetworkContext's
 * error text for that code.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderListResultHandler(
    private val scope: CoroutineScope,
    private val callback: ResponseHandler<ArrayList<CloudStorageOrderBean>>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        scope.launch(Dispatchers.IO) {
            val result = arrayListOf<CloudStorageOrderBean>()
            if (it.first == 0) {
                val realInfo = TPGson.fromJson(it.second, CloudStorageOrderListResponse::class.java)
                // If parsing yields null, nothing is merged and the list stays empty, yet the
                // callback still receives code 0.
                realInfo?.let { info ->
                    result.addAll(info.toOrderBeanList())
                    CloudOrderManager.mergeOrderList(info)
                }
            }
            withContext(Dispatchers.Main) {
                callback.onResponse(it.first, result, TPNetworkContext.getErrorMessage(it.first, 4))
            }
        }
    }
}
