/*
 * Turns any thrown failure into a ResponseHandler call with code -1, no DalraNiaUsage and the
 * error message for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DalraNiaUsageErrorHandler(private val callback: ResponseHandler<DalraNiaUsage>) : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
    }
}
