/*
 * Reports any thrown failure to a string ResponseHandler as code -1, an empty string and the
 * message for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringResultErrorHandler(private val callback: ResponseHandler<String>) :
    ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
    }
}
