package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class TerminalNameUpdateHandler(
    private val terminalUuid: String,
    private val terminalName: String,
    private val handler: ResponseHandler<String>
) : (Pair<Int, String?>) -> Unit {
    override fun invoke(res: Pair<Int, String?>) {
        // The cached name changes only on success and before the callback, so callers read the new
        // name.
        if (res.first == 0) {
            for (it in AccountManagerImpl.terminalList2.indices) {
                if (AccountManagerImpl.terminalList2[it].terminalUUID == terminalUuid) {
                    AccountManagerImpl.terminalList2[it].terminalName = terminalName
                    // Only the first entry with a matching uuid is renamed.
                    break
                }
            }
        }
        handler.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
    }
}
