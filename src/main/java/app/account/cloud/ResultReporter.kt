/*
 * Forwards the result code with empty data and its looked-up error message, discarding the pair's
 * string part.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ResultReporter(
    private val handler: ResponseHandler<String>
) : (Pair<Int, String?>) -> Unit {
    override fun invoke(detail: Pair<Int, String?>) {
        handler.onResponse(detail.first, "", TPNetworkContext.getErrorMessage(detail.first))
    }
}
