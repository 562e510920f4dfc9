/*
 * On result code 0, renames the cached terminal whose UUID matches, then reports the code and its
 * error text to the handler whatever the outcome.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class TerminalNameUpdateHandler(
    private val terminalUuid: String,
    private val terminalName: String,
    private val handler: ResponseHandler<String>
) : (Pair<Int, String?>) -> Unit {
    override fun invoke(res: Pair<Int, String?>) {
        if (res.first == 0) {
            for (it in AccountManagerImpl.terminalInfoList.indices) {
                if (AccountManagerImpl.terminalInfoList[it].terminalUUID == terminalUuid) {
                    AccountManagerImpl.terminalInfoList[it].terminalName = terminalName
                    // Only the first match is renamed, and an unknown UUID leaves the list
                    // unchanged.
                    break
                }
            }
        }
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
