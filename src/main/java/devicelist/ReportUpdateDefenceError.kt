/*
 * Prints the error's stack trace, then reports code -1 with its message, or an empty string when
 * the message is null.
 */
package devicelist

import callbacks.ResponseHandler

class ReportUpdateDefenceError(
    private val error: Throwable,
    private val callback: ResponseHandler<String>
) {

    fun report() {
        error.printStackTrace()
        callback.onResponse(-1, "", error.message ?: "")
    }
}
