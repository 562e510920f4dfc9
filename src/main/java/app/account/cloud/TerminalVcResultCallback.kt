/*
 * Maps a terminal code result onto the handler as its Int code and error message, ignoring the
 * String part.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

internal class TerminalVcResultCallback(val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
