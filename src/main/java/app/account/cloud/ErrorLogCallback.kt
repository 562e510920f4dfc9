/*
 * Handles a thrown error by logging its toString under AccountManagerImpl.TAG, then reporting code
 * -1 with the error message for -1 to the handler.
 */
package app.account.cloud

import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

internal class ErrorLogCallback(private val callback: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TPLog.e(AccountManagerImpl.TAG, it.toString())
        callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
    }
}
