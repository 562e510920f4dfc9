/*
 * Reports a failure to the handler as code -1 with empty data and the throwable's message, where a
 * null message becomes "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class CloudCallFailureHandler(
    private val handler: ResponseHandler<String>
) : (Throwable) -> Unit {
    override fun invoke(reason: Throwable) {
        handler.onResponse(-1, "", reason.message.toString())
    }
}
