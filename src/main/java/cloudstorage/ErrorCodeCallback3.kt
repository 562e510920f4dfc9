/*
 * Turns any throwable into code -1, value -1 and the generic message for -1.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ErrorCodeCallback3(private val callback: ResponseHandler<Int>) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, -1, TPNetworkContext.getErrorMessage(-1))
    }

}
