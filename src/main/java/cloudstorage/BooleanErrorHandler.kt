/*
 * Turns a thrown error into a failed Boolean response with code -1, the value false and the
 * exception's message; a null message becomes the text "null".
 */
package cloudstorage

import callbacks.ResponseHandler
import kotlin.jvm.internal.Lambda

/**
 * 布尔性型的结果返回，只成功或失败
 */
class BooleanErrorHandler constructor(private val callback: ResponseHandler<Boolean>)
    : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, false, it.message.toString())
    }
}
