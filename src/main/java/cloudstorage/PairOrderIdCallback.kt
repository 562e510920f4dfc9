/*
 * Extracts the order id from a (code, body) reply and hands it to the handler. On a nonzero code
 * the handler gets an empty id and the error text for that code instead.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.OrderIdResponseBean

class PairOrderIdCallback(
    private val handler: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    override operator fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val orderIdBean = TPGson.fromJson(it.second, OrderIdResponseBean::class.java)

            // An unparsable body or a missing order gives an empty id, yet the code is still 0 and
            // the raw body is still the message.
            handler.onResponse(it.first, orderIdBean?.order?.orderId ?: "", it.second)
        } else {
            handler.onResponse(
                it.first, "", TPNetworkContext.getErrorMessage(
                    it.first, 4
                )
            )
        }
    }
}
