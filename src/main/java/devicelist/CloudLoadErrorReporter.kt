/*
 * Reports a cloud load failure as code -1, value -1 and the error's string form.
 */
package devicelist

import callbacks.ResponseHandler

class CloudLoadErrorReporter(
    private val responseHandler: ResponseHandler<Int>,
    private val error: Throwable
) {

    fun report() {
        responseHandler.onResponse(-1, -1, error.toString())
    }
}
