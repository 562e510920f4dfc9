/*
 * Applies an order-list reply to the cached orders in CloudOrderManager, then reports the whole
 * cached list to the handler on the main thread.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun orderListResponseCoroutine(
    it: Pair<Int, String>,
    isFromStart: Boolean,
    orderType: Int,
    handler: ResponseHandler<ArrayList<CloudStorageOrderBean>>
) {
    if (it.first == 0) {
        val orderListResponse = TPGson.fromJson(
            it.second,
            CloudStorageOrderListResponse::class.java
        )
        // Cached orders of this type are dropped before merging only on a first-page load; if
        // parsing then returns null, they stay dropped.
        if (isFromStart) {
            CloudOrderManager.removeOrdersOfType(orderType)
        }
        orderListResponse?.let {
            CloudOrderManager.mergeOrderList(it)
        }
    }
    // Runs even when the code is nonzero, so the handler always gets the cached list and an error
    // text.
    withContext(Dispatchers.Main) {
        orderListUiCoroutine(handler, it)
    }
}
