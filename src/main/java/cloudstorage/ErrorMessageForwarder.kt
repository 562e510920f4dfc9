/*
 * Passes a request's result code on with the network context's message for that code; the response
 * text itself is never forwarded.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Lambda

/**
 * 携带错误信息的回调
 */
class ErrorMessageForwarder constructor(private val callback: (Int, String) -> Unit) : Lambda<Unit>(1),
        (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback(it.first, TPNetworkContext.getErrorMessage(it.first, 4))
    }
}
