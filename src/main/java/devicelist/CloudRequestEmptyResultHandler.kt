/*
 * Forwards a cloud result code to the handler with an empty body and the error message for that
 * code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudRequestEmptyResultHandler(private val handler: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        handler.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
