/*
 * Reports an exception as code -1, empty data and its message, or an empty message when it has
 * none.
 */
package devicelist

import callbacks.ResponseHandler

suspend fun exceptionReportCoroutine3(callback: ResponseHandler<String>, e: Throwable){
    callback.onResponse(-1, "", e.message.orEmpty())
}
