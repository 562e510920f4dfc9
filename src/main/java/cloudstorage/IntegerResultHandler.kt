/*
 * Converts a cloud (code, body) pair into a ResponseHandler<Int> callback and ignores the body.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class IntegerResultHandler(private val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, 0, "")
        } else {
            // On failure, the code is sent as both the result code and the value, so -5 yields
            // (-5, -5, message).
            handler.onResponse(
                it.first,
                it.first,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
