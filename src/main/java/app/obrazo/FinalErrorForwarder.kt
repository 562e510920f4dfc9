/*
 * Sends code -1, empty data and the error's text to the callback for any thrown error.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class FinalErrorForwarder(
    private val coverCallback: ResponseHandler<String>,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        coverCallback.onResponse(-1, "", error.toString())
    }
}
