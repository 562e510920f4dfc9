/*
 * Reports a throwable to a ResponseHandler<String?> as code -1 with an empty value and the
 * exception message, or "null" if absent.
 */
package cloudstorage

import callbacks.ResponseHandler

internal class StringFailureCallback(private val handler: ResponseHandler<String?>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, "", throwable.message.toString())
    }
}
