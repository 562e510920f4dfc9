/*
 * Reports any throwable to the handler as code -1 with its message, where a null message becomes
 * the text "null".
 */
package app.devicesetting

import callbacks.ResponseHandler

class ErrorMessageHandler(private val callback: ResponseHandler<Unit>) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        callback.onResponse(-1, Unit, p1.message.toString())
    }
}
