/*
 * Sends a Throwable to the handler as code -1 and an empty value; a null message becomes "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ThrowableErrorForwarder(private val handler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        handler.onResponse(-1, "", t.message.toString())
    }
}
