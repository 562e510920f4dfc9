/*
 * Reports any thrown failure to the ResponseHandler as code -1 with timestamp 0L and the message
 * for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ExpirationTimestampErrorHandler(private val callback: ResponseHandler<Long>) : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, 0L, TPNetworkContext.getErrorMessage(-1))
    }
}
