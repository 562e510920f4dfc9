/*
 * Passes any error to the optional callback as code -1, empty data and the error's string form.
 */
package devicelist

import callbacks.ResponseHandler

internal class ThrowableErrorHandler(
    private val callback: ResponseHandler<String>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback?.onResponse(
            -1,
            "",
            "$error"
        )
    }
}
