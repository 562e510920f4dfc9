/*
 * Reports a failure to a Long handler as code -1 with 0L data and the exception message.
 */
package cloudstorage

import callbacks.ResponseHandler

class LongErrorCallback(private val handler: ResponseHandler<Long>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, 0L, throwable.message.toString())
    }
}
