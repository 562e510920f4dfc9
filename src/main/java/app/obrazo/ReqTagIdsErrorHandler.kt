/*
 * Reports any throwable to a handler of tag-id lists as code -1 with a null list and the message
 * for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ReqTagIdsErrorHandler(private val handler: ResponseHandler<ArrayList<Long>>) :
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        handler.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
    }
}
