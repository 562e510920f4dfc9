/*
 * Serves as a coroutine exception handler: an uncaught failure starts a new coroutine on the main
 * dispatcher in the given scope, which reports the error to the response handler through
 * exceptionReportCoroutine2. Its key comes from CoroutineExceptionHandler, so it can be placed in
 * a launch context.
 */
package devicelist

import callbacks.ResponseHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoveDevicesExceptionHandler(
    private val scope: CoroutineScope,
    private val responseHandler: ResponseHandler<String>,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        scope.launch(Dispatchers.Main) {
            exceptionReportCoroutine2(responseHandler, exception)
        }
    }
}
