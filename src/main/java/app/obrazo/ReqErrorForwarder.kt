/*
 * Converts a thrown error into a callback response of -1, empty data and the error's text.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class ReqErrorForwarder(
    private val callback: ResponseHandler<String>,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        callback.onResponse(-1, "", error.toString())
    }
}
