/*
 * Notifies the handler of a Throwable with code -1 and an empty value; a null message reads
 * "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ThrowableErrorNotifier(private val handler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        handler.onResponse(-1, "", t.message.toString())
    }
}
