/*
 * Passes a result pair's code on with empty data and the error text looked up for that code,
 * ignoring the pair's second value.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ResultCodeHandler(
    private val handler: ResponseHandler<String>
) : (Pair<Int, String?>) -> Unit {
    override fun invoke(res: Pair<Int, String?>) {
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
