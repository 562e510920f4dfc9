/*
 * Passes an earlier result pair to a Long handler, always with 0L as data and the error message
 * looked up from the code, even when the code is 0.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class FlowCardBatchAddToCardCoroutine(private val handler: ResponseHandler<Long>, private val pair: Pair<Int, String>) {
    fun invoke() {
        handler.onResponse(pair.first, 0L, TPNetworkContext.getErrorMessage(pair.first, 4))
    }
}
