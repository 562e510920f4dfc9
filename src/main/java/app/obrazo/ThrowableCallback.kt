/*
 * Adapts a Throwable into a ResponseHandler reply with code -1, empty data and the throwable's
 * text.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class ThrowableCallback(private val callback: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, "", throwable.toString())
    }
}
