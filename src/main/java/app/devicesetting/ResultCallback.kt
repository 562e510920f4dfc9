/*
 * Forwards an integer error code unchanged to a ResponseHandler, with Unit data and an empty
 * message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class ResultCallback(private val handler: ResponseHandler<Unit>) : (Int) -> Unit {

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }

    private fun handleResult(errorCode: Int) {

        handler.onResponse(errorCode, Unit, "")
    }
}
