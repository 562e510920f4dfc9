/*
 * Logs a token-login failure under AccountManagerImpl's tag. It then calls back with code -1, no
 * token info and TPNetworkContext's message for -1.
 */
package app.account.cloud

import com.jaltatia.log.TPLog
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class TokenLoginErrorCallback(private val callback: (Int, AccountTokenInfo?, String) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TPLog.e(AccountManagerImpl.TAG, it.toString())
        callback(-1, null, TPNetworkContext.getErrorMessage(-1))
    }
}
