/*
 * Reports any failure as code -1 and value -1 with the throwable's message; a null message becomes
 * the text "null".
 */
package cloudstorage

import callbacks.ResponseHandler

class ErrorCallbackWithTask(private val callback: ResponseHandler<Int>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, -1, throwable.message.toString())
    }
}
