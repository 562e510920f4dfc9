/*
 * Reports a failure code to the handler, with empty data and the network library's message for
 * that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class MoveOutErrorCoroutine(
    private val responseHandler: ResponseHandler<String>,
    private val code: Int,
) {
    operator fun invoke() {
        responseHandler.onResponse(code, "", TPNetworkContext.getErrorMessage(code))
    }
}
