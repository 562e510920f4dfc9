/*
 * Reports any failure as code -1 and value -1 with the network layer's message for -1; the
 * throwable itself is ignored.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

class ErrorCodeCallback(private val callback: ResponseHandler<Int>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, -1, TPNetworkContext.getErrorMessage(-1))
    }
}
