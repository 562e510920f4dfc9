/*
 * Turns a thrown error into code -1 and the exception message, which is "null" when absent.
 */
package app.account.cloud

import callbacks.ResponseHandler

class ErrorMessageCallbackAlt2(private val callback: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", it.message.toString())
    }
}
