/*
 * Runs a request on the IO dispatcher in the caller's scope and passes a non-null result to a
 * callback on the Main dispatcher; a null result skips the callback, and the returned Job allows
 * cancellation.
 */
package app.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * .数据库操作工具类，返回数据库异步请求结果
 */
object DatabaseOperateUtils {
    /**
     * Calls access synchronously and resumes with its result, adding no thread switch.
     */
    private suspend fun <T> executeSuspend(access: () -> T?): T? = suspendCoroutine { continuation ->
        continuation.resume(access())
    }

    fun <T> databaseOperateExecute(
        scope: CoroutineScope,
        request: () -> T?,
        callback: (T) -> Unit
    ): Job {
        return scope.launch(Dispatchers.IO) {
            val result = executeSuspend(request)
            result?.let {
                withContext(Dispatchers.Main) {
                    callback(it)
                }
            }
        }
    }
}
