/*
 * Turns a thrown error into a failed String response with code -1, an empty value and the
 * exception's message, or "null" when the message is null.
 */
package cloudstorage

import callbacks.ResponseHandler
import kotlin.jvm.internal.Lambda

/**
 * 字符串型的结果返回，只成功或失败
 */
class StringErrorHandler constructor(private val callback: ResponseHandler<String>)
    : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", it.message.toString())
    }
}
