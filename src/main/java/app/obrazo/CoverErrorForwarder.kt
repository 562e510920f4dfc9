/*
 * Turns any thrown error into a callback response of -1, empty data and error.toString().
 */
package app.obrazo

import callbacks.ResponseHandler

internal class CoverErrorForwarder(
    private val coverCallback: ResponseHandler<String>,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        coverCallback.onResponse(-1, "", error.toString())
    }
}
