/*
 * Maps a request status to an Int callback. Status 0 reports (0, 0, ""). Any other status is
 * passed as both code and value, with its error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class IntResultHandler(private val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, 0, "")
        } else {
            handler.onResponse(
                it.first,
                it.first,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
