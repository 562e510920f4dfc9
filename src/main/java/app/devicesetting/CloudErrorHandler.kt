/*
 * Reports any throwable to the callback as code -1 with an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class CloudErrorHandler(
    private val callback: ResponseHandler<Unit>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = callback.onResponse(-1, Unit, "")
}
