/*
 * Turns a count reply into a callback. On code 0 it parses the body and passes the count as an Int
 * with an empty message. Otherwise it passes -1 as the value, along with the network layer's
 * message for the code.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightCountResponse
import callbacks.ResponseHandler

class HighlightCountCallback(private val callback: ResponseHandler<Int>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val response = TPGson.fromJson<GetHighlightCountResponse>(result.second, GetHighlightCountResponse::class.java)
            // A body that won't parse or has no count is reported as error -1, not as a zero
            // count.
            if (response != null && response.count != null) {
                callback.onResponse(0, response.count!!.toInt(), "")
            } else {
                callback.onResponse(-1, -1, TPNetworkContext.getErrorMessage(-1))
            }
        } else {
            callback.onResponse(result.first, -1, TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
