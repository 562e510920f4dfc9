/*
 * Sends any thrown error to the callback as code -1, with the exception message or "null".
 */
package app.account.cloud

import callbacks.ResponseHandler

class ErrorMessageCallbackAlt(private val callback: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", it.message.toString())
    }
}
