/*
 * Adapts a throwable to the handler, reporting -1, an empty string and the throwable's message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class ErrorMessageCallback(private val handler: ResponseHandler<String?>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, "", throwable.message.toString())
    }
}
