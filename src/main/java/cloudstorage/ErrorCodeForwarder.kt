/*
 * Reports any thrown error to an Int callback as code -1 and drops the exception itself.
 */
package cloudstorage

import kotlin.jvm.internal.Lambda

/**
 * 错误码的回调
 */
class ErrorCodeForwarder constructor(private val callback: (Int) -> Unit) : Lambda<Unit>(1),
        (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.invoke(-1)
    }
}
