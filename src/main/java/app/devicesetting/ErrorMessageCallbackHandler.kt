/*
 * Reports a failure to the callback as code -1 with empty data and the message, which becomes
 * "null" when absent.
 */
package app.devicesetting

import callbacks.ResponseHandler

class ErrorMessageCallbackHandler(
    private val callback: ResponseHandler<String>
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, "", throwable.message.toString())
    }
}
