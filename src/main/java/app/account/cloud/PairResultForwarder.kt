/*
 * Forwards only the code of a result pair to a ResponseHandler, with an empty value and the code's
 * error message.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class PairResultForwarder(private val handler: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(res: Pair<Int, String>) {
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
