/*
 * Adapts a (code, message) pair to a ResponseHandler: it passes the code, an empty string, and the
 * network layer's error text for that code, ignoring the pair's own message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ErrorMessageHandler2(
    private val callback: ResponseHandler<String>,
) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }

}
