/*
 * Interprets the (code, body) pair of a highlight-count request for an Int handler. On code 0 the
 * parsed count is passed on as an Int. Any other code is passed on with value -1 and its message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightCountResponse
import kotlin.Pair

internal class HighlightCountCallback2(private val callback: ResponseHandler<Int>) :
    Function1<Pair<Int, String>, Unit> {

    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val response = TPGson.fromJson(it.second, GetHighlightCountResponse::class.java)
            // A null parse or a missing count on a code-0 reply becomes code -1 with the generic
            // -1 message.
            response?.count?.let { count ->
                callback.onResponse(0, count.toInt(), "")
            } ?: callback.onResponse(
                -1,
                -1,
                TPNetworkContext.getErrorMessage(-1)
            )
        } else {
            callback.onResponse(it.first, -1,TPNetworkContext.getErrorMessage(it.first))
        }
    }

}
