/*
 * Reports any throwable to a ResponseHandler<Int> as code -1 and value -1, with the message looked
 * up for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ErrorHandlerInt(private val handler: ResponseHandler<Int>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, -1, TPNetworkContext.getErrorMessage(-1))
    }
}
