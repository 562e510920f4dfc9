/*
 * Passes a cloud result's Int code and its looked-up error message to the handler, dropping the
 * String part of the pair.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

internal class CheckResetPwdVcResultCallback(val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
