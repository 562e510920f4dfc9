/*
 * Fetches the rest of the terminal list page by page, using the account manager's shared current
 * index and total, then reports the last code on the main thread.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadTerminalInfoList(totalRef: Ref.IntRef, handler: ResponseHandler<String>) {
    // Fetch the remaining terminals in pages of at most 20, stopping on an error code
    while (AccountManagerImpl.currentIndex < AccountManagerImpl.totalNum) {
        // With totalNum 45 and currentIndex 30 this asks for 15 entries, and with currentIndex 10
        // it asks for 20.
        val page = (AccountManagerImpl.totalNum - AccountManagerImpl.currentIndex).coerceAtMost(20)
        totalRef.element = AccountManagerImpl.getTerminalInfoByPage(AccountManagerImpl.currentIndex, page)
        if (totalRef.element < 0) break
    }
    // If the loop runs no pages, the code reported is whatever totalRef held on entry.
    withContext(Dispatchers.Main) {
        handler.onResponse(totalRef.element, "", TPNetworkContext.getErrorMessage(totalRef.element))
    }
}
