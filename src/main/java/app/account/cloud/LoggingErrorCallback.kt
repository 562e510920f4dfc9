/*
 * Logs a thrown error under AccountManagerImpl's tag. It then reports code -1 with
 * TPNetworkContext's message for -1, not the exception text.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext

class LoggingErrorCallback(private val responseHandler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TPLog.e(AccountManagerImpl.TAG, it.toString())
        responseHandler.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
    }
}
