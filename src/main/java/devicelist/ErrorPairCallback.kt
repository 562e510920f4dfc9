/*
 * Adapts an (error code, payload) pair to the callback, reporting the code with an empty result
 * and the network library's message for that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ErrorPairCallback(
    private val callback: ResponseHandler<String>
) : Function1<Pair<Int, String>, Unit> {
    @Override
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
