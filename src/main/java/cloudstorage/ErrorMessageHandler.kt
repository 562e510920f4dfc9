/*
 * Forwards every result code, success or not, to the callback together with the message looked up
 * for that code.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 显示错误信息的回调
 */
class ErrorMessageHandler(private val callback: (Int, String) -> Unit) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        callback(t.first, TPNetworkContext.getErrorMessage(t.first, 4))
    }
}
