/*
 * Forwards a network result pair to a string response handler, adding the message TPNetworkContext
 * gives for the error code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class PassThroughResultForwarder(
    private val callback: ResponseHandler<String>,
) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(
            result.first,
            result.second,
            TPNetworkContext.getErrorMessage(result.first)
        )
    }
}
