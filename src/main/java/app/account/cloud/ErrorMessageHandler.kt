/*
 * Maps any throwable to code -1, empty data and its message string, so a null message arrives as
 * "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ErrorMessageHandler(
    private val handler: ResponseHandler<String>
) : (Throwable) -> Unit {
    override fun invoke(details: Throwable) {
        handler.onResponse(-1, "", details.message.toString())
    }
}
