/*
 * Turns any thrown error into a -1 response with no result and the generic -1 error message.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.CollectMsgResult
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectMsgErrorHandler(private val handler: ResponseHandler<CollectMsgResult>): ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        handler.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
    }
}
