/*
 * Turns any Throwable into a -1 response; a null message arrives as "null".
 */
package cloudstorage

import callbacks.ResponseHandler

internal class ErrorCallbackHandler(private val callback: ResponseHandler<Int>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onResponse(-1, -1, e.message.toString())
    }
}
