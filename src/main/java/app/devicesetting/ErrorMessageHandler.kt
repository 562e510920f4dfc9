/*
 * Adapts a call with a code and a message to ResponseHandler.onResponse, passing an empty string
 * as the result.
 */
package app.devicesetting

import callbacks.ResponseHandler

internal class ErrorMessageHandler(
    private val callback: ResponseHandler<String>,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, errorMsg: String) {
        callback.onResponse(code, "", errorMsg)
    }
}
