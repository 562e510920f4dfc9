/*
 * On code 0 it gives CloudOrderManager the IDs of all the given orders with orderType to update
 * their status, then reports success with empty strings. Any other code is reported with the
 * context's error message, and no order is changed.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import kotlin.jvm.internal.Lambda

/**
 * 收集订单ID，并更新对应的订单状态
 */
class OrderIdCollector constructor(
    private val orders: ArrayList<CloudStorageOrderBean>,
    private val orderType: Int,
    private val callback: ResponseHandler<String>
): Lambda<Unit>(1), (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val orderIds = orders.map { it.orderID }
            CloudOrderManager.updateOrderStatus(orderIds, orderType)
            callback.onResponse(result.first, "", "")
        } else {
            callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first, 4))
        }
    }
}
