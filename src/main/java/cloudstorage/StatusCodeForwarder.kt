/*
 * Forwards only the result code of a request to an Int callback and discards the response text.
 */
package cloudstorage

import kotlin.jvm.internal.Lambda

/**
 * 只要错误码的回调
 */
class StatusCodeForwarder constructor(private val callback: (Int) -> Unit) : Lambda<Unit>(1),
        (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback.invoke(it.first)
    }
}
