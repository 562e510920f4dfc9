/*
 * Logs uncaught coroutine exceptions at info level under the devicelist_manager tag when placed in
 * a coroutine context.
 */
package devicelist

import com.jaltatia.log.TPLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TPLog.i("devicelist_manager", exception.toString())
    }
}
