/*
 * Turns any thrown error into handler code -1 and value -1, with the throwable's message as text.
 */
package cloudstorage

import callbacks.ResponseHandler

internal class NetworkErrorCallback(
    private val handler: ResponseHandler<Int>
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, -1, throwable.message.toString())
    }
}
