/*
 * Forwards a cloud result pair to the handler as code, body and the error message looked up for
 * that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudRequestResultHandler(private val handler: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        handler.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
}
