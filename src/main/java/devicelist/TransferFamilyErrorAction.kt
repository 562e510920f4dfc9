/*
 * Reports a failed transfer-family result to the callback with the pair's code, empty data and the
 * message looked up from that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

internal class TransferFamilyErrorAction(
    private val callback: ResponseHandler<String>,
    private val result: Pair<Int, String>
) {
    fun run() {
        callback.onResponse(
            result.first,
            "",
            TPNetworkContext.getErrorMessage(result.first)
        )
    }
}
