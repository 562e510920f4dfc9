/*
 * Forwards a cloud result's body to a String ResponseHandler, using an empty string in place of a
 * null body; nonzero codes also carry TPNetworkContext's error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringResultCallback(
    private val callback: ResponseHandler<String>
) : (Pair<Int, String?>) -> Unit {
    override fun invoke(result: Pair<Int, String?>) {
        if (result.first == 0) {
            callback.onResponse(0, result.second ?: "", "")
        } else {
            callback.onResponse(result.first, result.second ?: "", TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
