/*
 * Turns a throwable into a callback response: code -1, empty data, and the throwable's message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class CloudErrorHandler(
    private val callback: ResponseHandler<String>
) : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        callback.onResponse(-1, "", p1.message.toString())
    }
}
