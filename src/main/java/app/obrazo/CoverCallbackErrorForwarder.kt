/*
 * Reports a thrown error to the callback as code -1, empty data and the error's text.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class CoverCallbackErrorForwarder(
    private val coverCallback: ResponseHandler<String>,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        coverCallback.onResponse(-1, "", error.toString())
    }
}
