/*
 * Reports a thrown error to the handler as code -1, with empty data and the error's string form as
 * message.
 */
package devicelist

import callbacks.ResponseHandler

class MoveDevicesErrorCoroutine(
    private val responseHandler: ResponseHandler<String>,
    private val error: Throwable,
) {
    operator fun invoke() {
        responseHandler.onResponse(-1, "", error.toString())
    }
}
