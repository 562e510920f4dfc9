/*
 * Reports a failure to a String handler as code -1, with empty data and the throwable's string.
 */
package app.devicesetting

import callbacks.ResponseHandler

class StringErrorCallback(private val callback: ResponseHandler<String>) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, "", throwable.toString())
    }
}
