/*
 * Adapts a throwable into a failure response with code -1, empty data and the error's text.
 */
package devicelist

import callbacks.ResponseHandler

class ErrorLogCallback2(private val callback: ResponseHandler<String>?) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback?.onResponse(-1, "", error.toString())
    }
}
