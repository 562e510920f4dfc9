package request

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a device or cloud request off the main thread and hands its result on, on the main thread.
 * A request that fails with [RequestError] gives its error code to onError; any other failure
 * gives -1. If the scope is cancelled first, neither handler is called.
 */
object RequestHelper {

    /** A request's failure with the device's or cloud's error code. */
    class RequestError(val errorCode: Int) : Exception("request failed: $errorCode")

    fun <T> executeRequest(
        scope: CoroutineScope,
        request: suspend () -> T,
        onSuccess: (T) -> Unit,
        onError: (Int) -> Unit = {}
    ) {
        scope.launch(Dispatchers.IO) {
            val result = runCatching { request() }
            withContext(Dispatchers.Main) {
                result.fold(onSuccess) { onError((it as? RequestError)?.errorCode ?: -1) }
            }
        }
    }
}
