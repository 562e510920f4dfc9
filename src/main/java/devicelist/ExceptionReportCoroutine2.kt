/*
 * Reports a throwable to the callback as code -1 with empty data and the error's text.
 */
package devicelist

import callbacks.ResponseHandler

internal suspend fun exceptionReportCoroutine2(callback: ResponseHandler<String>, error: Throwable) {
    callback.onResponse(-1, "", error.toString())
}
