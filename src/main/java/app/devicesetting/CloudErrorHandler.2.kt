/*
 * Reports any throwable as code -1 with its message text, or "null" when absent.
 */
package app.devicesetting

import callbacks.ResponseHandler

internal class CloudErrorHandler(
    private val handler: ResponseHandler<Unit>,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, Unit, throwable.message.toString())
    }
}
