package app.devicesetting

import callbacks.ResponseHandler

class ThrowableCallback(private val handler: ResponseHandler<Unit>) : (Throwable) -> Unit{
    override fun invoke(p1: Throwable) {
        handleException(p1)
    }

    private fun handleException(e: Throwable) {

        // Any throwable is reported as error -1, with its text as the message.
        handler.onResponse(-1, Unit, e.toString())
    }
}
