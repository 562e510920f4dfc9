/*
 * Converts any Throwable into a handler response of code -1 and timestamp 0L.
 */
package cloudstorage

import callbacks.ResponseHandler

class TimestampErrorCallback(private val callback:ResponseHandler<Long>): (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, 0L, "")
    }

}
