/*
 * Reports any throwable to a ResponseHandler<Int> as code -1 with a null value, where
 * ErrorHandlerInt passes -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class IntCallbackErrorHandler(private val handler: ResponseHandler<Int>) :
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        handler.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
    }
}
