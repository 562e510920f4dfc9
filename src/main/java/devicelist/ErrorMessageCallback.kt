/*
 * Turns an error pair into a callback response, reporting its integer code with empty data and the
 * network layer's message for that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ErrorMessageCallback(private val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(errCode: Pair<Int, String>) {
        callback.onResponse(errCode.first, "", TPNetworkContext.getErrorMessage(errCode.first))
    }
}
