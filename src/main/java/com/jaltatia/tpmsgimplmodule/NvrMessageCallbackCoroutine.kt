/*
 * On the main thread, adds a built batch to the proxy's nvrMessageList. A null since clears the
 * list first, which makes it a fresh load. Any other value appends the batch after the existing
 * entries. The callback receives a copy of the batch.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpmsgexport.core.MessageService

internal class NvrMessageCallbackCoroutine(
    private val since: Long?,
    private val imp: MessageManagerProxyImp,
    private val list: List<NVRChannelMessageBean>,
    private val callback: MessageService.LoadCallback
) {

    fun run() {
        if (since == null) {
            imp.nvrMessageList.clear()
        }
        imp.nvrMessageList.addAll(list)
        callback.afterLoad(list.toMutableList())
    }
}
