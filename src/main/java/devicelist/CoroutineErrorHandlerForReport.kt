/*
 * Turns an uncaught coroutine failure into a report: when installed in a coroutine context,
 * handleException launches a new coroutine on the main dispatcher in the supplied scope and hands
 * the callback and exception to exceptionReportCoroutine.
 */
package devicelist

import callbacks.ResponseHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CoroutineErrorHandlerForReport(
    key: CoroutineExceptionHandler.Key,
    private val scope: CoroutineScope,
    private val callback: ResponseHandler<String>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    @Override
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        scope.launch(Dispatchers.Main) { exceptionReportCoroutine(callback, exception) }
    }
}
