/*
 * Acts as a coroutine context element that handles exceptions by forwarding each one it receives
 * to a ResponseHandler through exceptionReportCoroutine3.
 */
package devicelist

import callbacks.ResponseHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CoroutineErrorHandler2(
    key: CoroutineExceptionHandler.Key,
    private val scope: CoroutineScope,
    private val callback: ResponseHandler<String>,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Reporting is relaunched in the given scope on Dispatchers.Main, so the callback runs on
        // the main thread rather than where the exception arose.
        scope.launch((Dispatchers.Main)) {
            exceptionReportCoroutine3(callback, exception)
        }
    }
}
