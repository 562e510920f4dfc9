/*
 * Delivers an already obtained result pair to the handler as a suspend block taking a
 * CoroutineScope. The scope is not used, and only the Int code and its message are forwarded.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope

internal class SecurityVcResultCoroutine(
    private val callback: ResponseHandler<String>,
    private val result: Pair<Int, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }
}
