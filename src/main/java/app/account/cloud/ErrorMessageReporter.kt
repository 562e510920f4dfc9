/*
 * Reports a failure as code -1 with empty data, and the message is stringified, so null shows as
 * "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ErrorMessageReporter(
    private val handler: ResponseHandler<String>
) : (Throwable) -> Unit {
    override fun invoke(details: Throwable) {
        handler.onResponse(-1, "", details.message.toString())
    }
}
