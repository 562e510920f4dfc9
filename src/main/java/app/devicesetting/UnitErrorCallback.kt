/*
 * Reports any thrown error to a Unit handler as code -1 with the error's text.
 */
package app.devicesetting

import callbacks.ResponseHandler

class UnitErrorCallback(private val handler: ResponseHandler<Unit>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        handler.onResponse(-1, Unit, error.toString())
    }
}
