/*
 * Reports a failure as code -1 with the error's string form; when the callback is null, nothing
 * happens.
 */
package devicelist

import callbacks.ResponseHandler

class NullableErrorCallback(
    private val callback: ResponseHandler<String>?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        callback?.onResponse(-1, "", error.toString())
    }
}
