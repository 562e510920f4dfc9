/*
 * Removes terminals from the cloud in batches and drops each removed UUID from the local terminal
 * list. Progress is shared through the IntRefs, so the caller can see how far the batches got. The
 * handler is called once on the main thread.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.RemoveTerminalListReqBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun removeTerminalsSuspend(
    sendNum: Ref.IntRef,
    size: Int,
    currentIndex: Ref.IntRef,
    terminalUUIDList: ArrayList<String>,
    handler: ResponseHandler<String>,
    result: Pair<Int, String>
) {
    // remove the terminals in batches of at most 20
    var finalResult: Pair<Int, String> = result
    while (true) {
        // For example, with size 45 and currentIndex 0, the batches are 20, 20 and 5.
        sendNum.element = (size - currentIndex.element).coerceAtMost(20)
        // Stops without sending a request when the index is negative or the batch would run past
        // the list.
        if (currentIndex.element < 0 || currentIndex.element + sendNum.element > terminalUUIDList.size) {
            break
        }
        // This is a view into terminalUUIDList, not a copy.
        val uuidLists: MutableList<String> = terminalUUIDList.subList(currentIndex.element, currentIndex.element + sendNum.element)
        val ret: Pair<Int, String> = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/", "removeTerminalList", RemoveTerminalListReqBean(uuidLists)
        )
        // The first failing batch becomes the result and stops the loop. Earlier batches stay
        // removed and the index stays where it was.
        if (ret.first != 0) {
            finalResult = ret
            break
        }
        // Only the first local entry matching each UUID is removed.
        for (uuid in uuidLists) {
            val terminalInfoIt = AccountManagerImpl.getTerminalList().iterator()
            while (terminalInfoIt.hasNext()) {
                if (terminalInfoIt.next().terminalUUID == uuid) {
                    terminalInfoIt.remove()
                    break
                }
            }
        }
        currentIndex.element += sendNum.element
        if (currentIndex.element >= size) {
            break
        }
    }

    // If every batch succeeds, the result passed in is reported; only its code is used.
    withContext(Dispatchers.Main) {
        handler.onResponse(finalResult.first, "", TPNetworkContext.getErrorMessage(finalResult.first))
    }
}
