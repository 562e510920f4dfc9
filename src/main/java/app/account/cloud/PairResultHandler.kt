/*
 * Hands a (code, body) result to the callback as the code, an empty body and the error message
 * looked up for that code.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

class PairResultHandler(private val callback: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(result.first,"", TPNetworkContext.getErrorMessage(result.first))
    }
}
