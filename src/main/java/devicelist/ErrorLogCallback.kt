/*
 * Function object that forwards a throwable's text to an optional handler as code -1 with empty
 * data, and does nothing when the handler is null.
 */
package devicelist

import callbacks.ResponseHandler

class ErrorLogCallback(private val callback: ResponseHandler<String>?) : (Throwable) -> Unit {
    override fun invoke(arg: Throwable) {
        if (callback != null) {
            callback.onResponse(-1, "", arg.toString())
        }
    }

}
