/*
 * Reports a failed cloud device move to its handler with the failure code, an empty body and that
 * code's error message.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class CloudMoveDevicesErrorSuspend(
    private val handler: ResponseHandler<String>,
    private val result: Pair<Int, String>
) {
    fun invoke() {
        handler.onResponse(
            result.first,
            "",
            TPNetworkContext.getErrorMessage(result.first)
        )
    }
}
