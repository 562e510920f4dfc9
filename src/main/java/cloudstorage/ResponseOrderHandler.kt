/*
 * On code 0 it parses the body as an order response and passes it to
 * CloudOrderManager.fillOrderPayInfo. Otherwise it reports an empty value with the code's error
 * message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse

/**
 * 获得订单信息
 */
class ResponseOrderHandler(private val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        if (t.first == 0) {
            TPGson.fromJson(t.second, CloudStorageOrderResponse::class.java)?.apply {
                CloudOrderManager.fillOrderPayInfo(this)
            }
            // The raw body is handed to the callback even when parsing failed and fillOrderPayInfo
            // was skipped.
            callback.onResponse(t.first, t.second, "")
        } else {
            callback.onResponse(t.first, "", TPNetworkContext.getErrorMessage(t.first, 4))
        }
    }
}
