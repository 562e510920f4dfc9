/*
 * Reports any throwable to a ResponseHandler<String> as code -1 with an empty string value and the
 * message for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringCallbackErrorHandler(private val handler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
    }
}
