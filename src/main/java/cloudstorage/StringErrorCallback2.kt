/*
 * Reports any failure as code -1, with an empty value and the throwable's message text.
 */
package cloudstorage

import callbacks.ResponseHandler

class StringErrorCallback2(private val callback: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, "", throwable.message.toString())
    }
}
