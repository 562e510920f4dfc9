/*
 * Reports a thrown failure to the handler as code -1 with an empty body.
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ThrowableErrorCallback2(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // A null message is passed on as "null".
        handler.onResponse(-1, "", throwable.message.toString())
    }
}
