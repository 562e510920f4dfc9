/*
 * Turns a (code, body) result into a ResponseHandler call, dropping the body and sending the code
 * with its looked-up error message.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AddEmailResultHandler(private val callback: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(result.first,"",TPNetworkContext.getErrorMessage(result.first))
    }
}
