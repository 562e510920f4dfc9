/*
 * Converts the code and body pair from a collection count request into one ResponseHandler<Int>
 * call.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CollectionDataResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectionCountResultHandler(private val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        // Code 0 with a body that parses gives (0, count). If parsing yields null, the call is
        // (-1, -1) with the whole pair's text as the message. Any other code passes through with
        // value -1 and its looked-up message.
        if (result.first == 0) {
            val response = TPGson.fromJson(result.second, CollectionDataResponse::class.java)
            response?.let {
                handler.onResponse(0, it.count, "")
            } ?: handler.onResponse(-1, -1, result.toString())
        } else {
            handler.onResponse(result.first, -1, TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
