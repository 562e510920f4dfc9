/*
 * Logs the throwable under the account manager's tag, then reports code -1 with the looked-up
 * error text for -1 instead of the throwable's message.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class LogAndFailHandler(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TPLog.e(AccountManagerImpl.TAG, it.toString())
        handler.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
    }
}
