/*
 * Reports a failure as code -1 with the throwable's string; when no handler was given, the failure
 * is dropped silently.
 */
package app.devicesetting

import callbacks.ResponseHandler

class NullableUnitErrorCallback(private val callback: ResponseHandler<Unit>?) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        if (callback != null) {
            callback.onResponse(-1, Unit, throwable.toString())
        }
    }
}
