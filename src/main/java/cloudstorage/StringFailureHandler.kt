/*
 * Reports any throwable as code -1 with an empty value and its message text, "null" if absent.
 */
package cloudstorage

import callbacks.ResponseHandler

internal class StringFailureHandler(private val handler: ResponseHandler<String?>) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, "", it.message.toString())
    }
}
