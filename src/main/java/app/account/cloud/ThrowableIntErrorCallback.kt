/*
 * Reports a Throwable to an Int handler as code -1 with value 0; a null message becomes "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class ThrowableIntErrorCallback(private val handler: ResponseHandler<Int>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        handler.onResponse(-1, 0, t.message.toString())
    }
}
