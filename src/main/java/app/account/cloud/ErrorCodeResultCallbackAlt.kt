/*
 * Turns a cloud (code, body) result into a handler call carrying the code and its message.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ErrorCodeResultCallbackAlt(private val handler: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        // The body is dropped, and the text comes from the error-message lookup for the code.
        handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }
}
