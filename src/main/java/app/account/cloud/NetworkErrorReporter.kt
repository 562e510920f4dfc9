/*
 * Passes a failure on as code -1 with empty data and its message text, and a null message reads
 * "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class NetworkErrorReporter(
    private val handler: ResponseHandler<String>
) : (Throwable) -> Unit {
    override fun invoke(details: Throwable) {
        handler.onResponse(-1, "", details.message.toString())
    }
}
