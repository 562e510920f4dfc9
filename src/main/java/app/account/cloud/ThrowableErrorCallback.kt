/*
 * Reports a Throwable as code -1 with an empty value; a null message becomes the text "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ThrowableErrorCallback(private val handler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        handler.onResponse(-1, "", t.message.toString())
    }
}
