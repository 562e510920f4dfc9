/*
 * Reports a thrown error to the callback as code -1, an empty value and the exception message.
 */
package cloudstorage

import callbacks.ResponseHandler

class AddInvoiceErrorHandler(private val callback: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // A null exception message becomes the text "null" here.
        callback.onResponse(-1, "", t.message.toString())
    }
}
