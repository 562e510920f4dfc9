/*
 * Reports any Throwable as code -1 with Unit, discarding the throwable's message.
 */
package app.devicesetting

import callbacks.ResponseHandler

private class ErrorVoidCallback(private val handler: ResponseHandler<Unit>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, Unit, "")
    }
}
