/*
 * Reports uncaught coroutine exceptions to a response handler. It is installed as the coroutine
 * context's exception-handler element, and each exception launches a main-dispatcher coroutine in
 * the given scope that reports code -1 with the exception's text.
 */
package devicelist

import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler(
    private val scope: CoroutineScope,
    private val callback: ResponseHandler<String>
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        scope.launch(Dispatchers.Main) {
            exceptionReportCoroutine(callback, exception)
        }
    }
}
