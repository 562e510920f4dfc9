/*
 * Reports a thrown error to the callback as code -1, value 0 and the exception message.
 */
package cloudstorage

import callbacks.ResponseHandler

class OrderLongErrorHandler(private val callback: ResponseHandler<Long>) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback.onResponse(-1, 0, t.message.toString())
    }
}
