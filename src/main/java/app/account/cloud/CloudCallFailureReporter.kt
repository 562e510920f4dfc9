/*
 * Sends a thrown failure to the handler as code -1, empty data and the message text, with null
 * giving "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class CloudCallFailureReporter(
    private val hdl: ResponseHandler<String>
) : (Throwable) -> Unit {
    override fun invoke(reason: Throwable) {
        hdl.onResponse(-1, "", reason.message.toString())
    }
}
