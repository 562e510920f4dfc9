/*
 * Handles the bind feature status reply. On code 0 it parses the body into AccountManagerImpl's
 * loggedIn and notifyEnabled flags, and a body that cannot be parsed sets both to false.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.bean.TerminalBindFeatureStatusResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class BindFeatureStatusCallback(
    private val handler: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(res: Pair<Int, String>) {
        if (res.first == 0) {
            TPGson.fromJson(res.second, TerminalBindFeatureStatusResponseBean::class.java)
                .also {
                    AccountManagerImpl.loggedIn = it?.terminalBound ?: false
                    AccountManagerImpl.notifyEnabled = it?.bindFeatureEnabled ?: false
                }
        }

        // Runs on both success and failure, with an empty value and the message for the code.
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
