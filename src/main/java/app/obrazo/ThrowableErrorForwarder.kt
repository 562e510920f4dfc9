/*
 * Reports any thrown error to the callback as -1, empty data and error.toString().
 */
package app.obrazo

import callbacks.ResponseHandler

internal class ThrowableErrorForwarder(
    private val callback: ResponseHandler<String>,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        callback.onResponse(-1, "", error.toString())
    }
}
