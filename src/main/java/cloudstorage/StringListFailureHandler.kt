/*
 * Reports a thrown error to a string-list ResponseHandler as code -1, with null data and the
 * error's message.
 */
package cloudstorage

import callbacks.ResponseHandler

class StringListFailureHandler(
    private val callback: ResponseHandler<ArrayList<String?>?>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onResponse(-1, null, error.message.toString())
    }
}
