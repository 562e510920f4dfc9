/*
 * Passes a result pair's code, an empty value and the matching error message to a ResponseHandler;
 * the body is dropped.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class PairErrorRelay(private val handler: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(res: Pair<Int, String>) {
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
