/*
 * Forwards a network result's code along with the message TPNetworkContext gives for that code,
 * and drops the response string.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ErrorMessageCallback2(
    private val callback: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {

    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }
}
