/*
 * Reports a throwable to the handler as code -1, empty data and the throwable's toString text.
 */
package devicelist

import callbacks.ResponseHandler

internal fun exceptionReportCoroutine(callback: ResponseHandler<String>, throwable: Throwable) {
    callback.onResponse(-1, "", throwable.toString())
}
