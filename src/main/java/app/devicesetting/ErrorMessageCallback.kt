/*
 * Adapts an (Int, String) error callback to a ResponseHandler by passing an empty string as the
 * middle argument.
 */
package app.devicesetting

import callbacks.ResponseHandler

internal class ErrorMessageCallback(private val callback: ResponseHandler<String>) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, errorMsg: String) {
        callback.onResponse(errorCode, "", errorMsg)
    }
}
