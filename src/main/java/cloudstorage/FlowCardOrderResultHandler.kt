/*
 * On code 0 it parses the order response, fills in fields from the request bean, stores the order
 * at the head of CloudOrderManager and reports success. Otherwise it reports the code with its
 * error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse

/**
 * flowCard 创建订单
 *
 */
class FlowCardOrderResultHandler(
    private val callback: ResponseHandler<Long>,
    private val bean: CloudStorageOrderBean
) : (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        if (t.first == 0) {
            TPGson.fromJson(t.second, CloudStorageOrderResponse::class.java)?.order?.let {
                val orderBean = it.toOrderBean()
                // The amount and ICC ID come from the submitted bean and replace whatever
                // toOrderBean produced. productType is then set to 10.
                orderBean.amount = bean.amount
                orderBean.iccID = bean.iccID
                orderBean.productType = 10
                CloudOrderManager.addOrderAtHead(orderBean)
            }
            callback.onResponse(t.first, 0, "")
        } else {
            callback.onResponse(t.first, 0, TPNetworkContext.getErrorMessage(t.first, 4))
        }
    }
}
