/*
 * Forwards an Int result as the handler's code, with Unit and an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler

private class IntResultCallback2(private val handler: ResponseHandler<Unit>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        handler.onResponse(value, Unit, "")
    }
}
