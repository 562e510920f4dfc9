/*
 * Turns a Throwable into a ResponseHandler call with code -1, Unit data and the throwable's text
 * as message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class ThrowableCallback(private val handler: ResponseHandler<Unit>) : (Throwable) -> Unit{
    override fun invoke(throwable: Throwable) {
        handleException(throwable)
    }

    private fun handleException(e: Throwable) {

        handler.onResponse(-1, Unit, e.toString())
    }
}
