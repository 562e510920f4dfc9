/*
 * A function object that takes device messages and launches an NvrMessageBuildCoroutine on the IO
 * dispatcher in the given scope, so invoke returns at once. Every call passes the same output
 * list, since value, proxy and callback.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.IPCDeviceMessage
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpmsgexport.core.MessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NvrMessageResultHandler(
    private val scope: CoroutineScope,
    private val list: MutableList<NVRChannelMessageBean>,
    private val since: Long?,
    private val imp: MessageManagerProxyImp,
    private val callback: MessageService.LoadCallback
) : (List<IPCDeviceMessage>) -> Unit {

    override fun invoke(messages: List<IPCDeviceMessage>) {
        onMessagesReceived(messages)
    }

    fun onMessagesReceived(messages: List<IPCDeviceMessage>) {
        // The build is launched in the supplied scope, so cancelling that scope also stops
        // building.
        scope.launch(Dispatchers.IO) {
            NvrMessageBuildCoroutine(messages, list, since, imp, callback).run()
        }
    }
}
