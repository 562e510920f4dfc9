/*
 * Hands a result pair's code to a ResponseHandler with an empty value and that code's error
 * message, without reading the body.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class PairErrorReporter(private val handler: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(res: Pair<Int, String>) {
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
