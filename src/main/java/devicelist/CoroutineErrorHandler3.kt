/*
 * A coroutine exception handler that turns any uncaught failure into a ReportUpdateDefenceError
 * report, delivered through the given scope.
 */
package devicelist

import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler3(
    private val scope: CoroutineScope,
    private val callback: ResponseHandler<String>
) : CoroutineExceptionHandler {

    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Reporting is relaunched on Dispatchers.Main so the callback runs on the main thread,
        // whichever thread the failure came from.
        scope.launch(Dispatchers.Main) {
            ReportUpdateDefenceError(exception, callback).report()
        }
    }
}
