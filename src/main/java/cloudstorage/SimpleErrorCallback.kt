/*
 * Reports any thrown error to the Int handler as code -1, value 0 and the throwable's message.
 */
package cloudstorage

import callbacks.ResponseHandler

internal class SimpleErrorCallback(
    private val handler: ResponseHandler<Int>
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, 0, throwable.message.toString())
    }
}
