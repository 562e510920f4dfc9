/*
 * Acts as a coroutine exception handler that passes failures to UpdateGroupOrderErrorHandler on
 * the main dispatcher, launching in the supplied scope rather than in the one that failed.
 */
package devicelist

import callbacks.ResponseHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CoroutineErrorHandlerWithScope(
    key: CoroutineExceptionHandler.Key,
    private val scope: CoroutineScope,
    private val callback: ResponseHandler<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The callback is accepted with any type argument but is cast unchecked to
        // ResponseHandler<String> here.
        @Suppress("UNCHECKED_CAST")
        scope.launch(Dispatchers.Main) { UpdateGroupOrderErrorHandler.handle(callback as ResponseHandler<String>, exception) }
    }
}
