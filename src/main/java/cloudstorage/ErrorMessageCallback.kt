/*
 * Maps any thrown error to code -1 and the network context's message for -1, and ignores the
 * exception's own text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Lambda

/**
 * 携带错误信息的回调
 */
class ErrorMessageCallback constructor(private val callback: (Int, String) -> Unit) : Lambda<Unit>(1),
        (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback(-1, TPNetworkContext.getErrorMessage(-1))
    }
}
