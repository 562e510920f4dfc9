/*
 * Turns a failure into an error callback with code -1, an empty second argument and the exception
 * message.
 */
package app.devicesetting

import callbacks.ResponseHandler

internal class ErrorMessageHandler(private val callback: ResponseHandler<String>) : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.message.toString())

}
