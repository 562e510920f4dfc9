/*
 * Reports a cloud result to the handler as its Int code plus the matching error message, with an
 * empty data string.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

internal class CloudRequestResultCallback(private val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
