/*
 * Turns a cloud (code, body) result into a handler call carrying the code and its message.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ErrorCodeResultCallback(private val handler: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        // The body is replaced by an empty string, and the message is looked up from the code.
        handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }
}
