/*
 * Forwards a result pair's code to the handler with an empty body and the error message looked up
 * for that code.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudResultErrorCallback(
    private val handler: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        handler.onResponse(
            it.first,
            "",
            TPNetworkContext.getErrorMessage(it.first)
        )
    }
}
