/*
 * Reports a thrown failure to the handler as code -1, an empty result and the exception message.
 */
package cloudstorage

import callbacks.ResponseHandler

class ErrorMessageCallback2(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, "", it.message.toString())
    }
}
