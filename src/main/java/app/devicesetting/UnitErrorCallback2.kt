package app.devicesetting

import callbacks.ResponseHandler

class UnitErrorCallback2(private val callback: ResponseHandler<Unit>) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        // Failures always report -1 with the throwable's text as message.
        callback.onResponse(-1, Unit, p1.toString())
    }
}
