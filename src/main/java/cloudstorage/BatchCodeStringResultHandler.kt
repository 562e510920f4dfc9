/*
 * Turns a cloud (code, body) pair into a ResponseHandler<String?> callback, reporting code 0 with
 * empty strings on success.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class BatchCodeStringResultHandler(private val handler: ResponseHandler<String?>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, "", "")
        } else {
            // On a nonzero code, the raw body becomes the value, and the message is looked up from
            // that code.
            handler.onResponse(
                it.first,
                it.second,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
