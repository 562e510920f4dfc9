/*
 * Reports a failure to a Unit handler as code -1, with Unit data and the throwable's string.
 */
package app.devicesetting

import callbacks.ResponseHandler

class UnitErrorCallback2(private val callback: ResponseHandler<Unit>) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, Unit, throwable.toString())
    }
}
