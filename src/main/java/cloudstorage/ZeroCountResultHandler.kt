/*
 * Converts a request status into an Int callback. Status 0 reports (0, 0, ""). A nonzero status
 * becomes both the code and the value, paired with TPNetworkContext's error message for that
 * status.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ZeroCountResultHandler(private val handler: ResponseHandler<Int>) :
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
