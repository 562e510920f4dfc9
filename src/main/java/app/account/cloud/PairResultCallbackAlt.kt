/*
 * Drops the response body and hands the handler the error code, an empty string and the message
 * mapped from that code.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class PairResultCallbackAlt(private val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
