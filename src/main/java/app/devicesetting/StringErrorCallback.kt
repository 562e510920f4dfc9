package app.devicesetting

import callbacks.ResponseHandler

class StringErrorCallback(private val callback: ResponseHandler<String>) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        // Failures report -1, empty data, and the throwable's text as message.
        callback.onResponse(-1, "", p1.toString())
    }
}
