/*
 * Reports a thrown error to the handler as code -1, with the exception message as the text.
 */
package app.account.cloud

import callbacks.ResponseHandler

class ErrorMessageCallback(private val responseHandler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // A null message arrives as the text "null".
        responseHandler.onResponse(-1, "", it.message.toString())
    }
}
