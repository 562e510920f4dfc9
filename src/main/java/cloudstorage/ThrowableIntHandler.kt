/*
 * Reports any throwable as code and value -1. It ignores the throwable's message and uses the
 * platform error text for -1 instead.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ThrowableIntHandler(private val handler: ResponseHandler<Int>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(
            -1,
            -1,
            TPNetworkContext.getErrorMessage(-1)
        )
    }
}
