/*
 * Reports any Throwable as code -1, an empty string result and the throwable's text.
 */
package app.devicesetting

import callbacks.ResponseHandler

private class ErrorStringCallback(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, "", throwable.toString())
    }
}
