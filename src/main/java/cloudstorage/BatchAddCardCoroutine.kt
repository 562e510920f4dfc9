/*
 * Builds a batch flow card order from per-device lists and submits it as batchAdd. A successful
 * order is stored at the head of CloudOrderManager, then the callback gets the result on the main
 * thread.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * 生成订单
 *
 * @param bean 订单信息
 * @param callback 回调函数
 */
suspend fun batchAddCardCoroutine(bean: CloudStorageOrderBean, callback: ResponseHandler<Long>) {
    val jsonData = JSONObject()
    val order = JSONObject()
    order.put("payType",bean.payType)
    val datas = JSONArray()
    // Each list is read by the device ID's index, so deviceAlias, channelIDs, iccIDs, productIDs
    // and suppliers need at least as many entries as deviceIDs. Every item shares the same amount.
    bean.deviceIDs.forEachIndexed { index, id ->
        datas.put(JSONObject().apply {
            put("deviceId", id)
            put("deviceName", bean.deviceAlias[index])
            put("channelId", bean.channelIDs[index])
            put("iccId", bean.iccIDs[index])
            put("productId", bean.productIDs[index])
            put("amount", bean.amount)
            // Locale.ROOT keeps the uppercase supplier code independent of the device language.
            put("cardSupplier", bean.suppliers[index].uppercase(Locale.ROOT))
        })
    }
    order.put("items",datas)
    jsonData.put("order", order)
    val result = TPNetworkContext.submitCloudRequestWithSubUrl(
        "/flowCard/order",
        "batchAdd",
        jsonData.toString(), "service.shoppingCloud"
    )
    // If the body cannot be parsed or has no order, nothing is stored, but the callback still
    // runs.
    if (result.first == 0) {
        TPGson.fromJson(result.second, CloudStorageOrderResponse::class.java)?.order?.let {
            CloudOrderManager.addOrderAtHead(it.toOrderBean())
        }
    }
    // Only the callback step moves to the main dispatcher; the request and the order bookkeeping
    // stay on the caller's context.
    withContext(Dispatchers.Main) {
        FlowCardBatchAddToCardCoroutine(callback, result).invoke()
    }

}
