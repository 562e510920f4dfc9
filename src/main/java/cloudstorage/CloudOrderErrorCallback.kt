/*
 * Turns a thrown error into a handler response: code -1, value 0, the message text.
 */
package cloudstorage

import callbacks.ResponseHandler

class CloudOrderErrorCallback(
    private val callback: ResponseHandler<Long>
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback.onResponse(-1, 0L, t.message.toString())
    }
}
