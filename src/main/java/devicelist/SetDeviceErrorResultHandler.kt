/*
 * Reports a failed set-device result to the callback with the pair's code, empty data and the
 * message looked up from that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class SetDeviceErrorResultHandler(
    private val callback: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(
            result.first, "", TPNetworkContext.getErrorMessage(result.first)
        )
    }
}
