/*
 * Reports a Throwable as code -1 with empty data; a null message becomes "null".
 */
package app.devicesetting

import callbacks.ResponseHandler

class ThrowableToErrorCallback(
    private val callback: ResponseHandler<String>
) : ((Throwable) -> Unit) {

    override fun invoke(error: Throwable) {
        callback.onResponse(-1, "", error.message.toString())
    }
}
