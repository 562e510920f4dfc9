/*
 * Reports a failed device move by passing the pair's error code and its network-library message to
 * the callback.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class MoveDevicesErrorReporter(
    private val callback: ResponseHandler<String>,
    private val pair: Pair<Int, String>
) {
    fun run() {
        callback.onResponse(pair.first, "", TPNetworkContext.getErrorMessage(pair.first))
    }
}
