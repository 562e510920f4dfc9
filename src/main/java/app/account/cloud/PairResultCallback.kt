/*
 * Forwards only the error code and TPNetworkContext's message for it, with empty data; the
 * response body is dropped.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class PairResultCallback(private val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
