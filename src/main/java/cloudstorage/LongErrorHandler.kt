/*
 * Reports any throwable as code -1 with value 0L and an empty message.
 */
package cloudstorage

import callbacks.ResponseHandler

class LongErrorHandler(private val handler: ResponseHandler<Long>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, 0L, "")
    }
}
