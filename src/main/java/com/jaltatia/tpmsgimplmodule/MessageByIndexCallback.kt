/*
 * Task callback that runs when its task finishes. It searches the manager's list 0 for the first
 * message whose messageIndex equals the given index. It then reports that message with its
 * position, or null and -1 when no message matches.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.MessageBean
import app.res2.TaskCallback

class MessageByIndexCallback(
    index: Long,
    callback: (MessageBean?, Int) -> Unit
) : TaskCallback {

    private val index: Long = index
    private val callback: (MessageBean?, Int) -> Unit = callback
    override fun onFinish() {
        var messageIdx = -1
        val all = (MessageManagerProxyImp.getInstance() as MessageManagerProxyImp).getMessageList(0)
        for ((i, item) in all.withIndex()) {
            if (index == item.messageIndex) {
                messageIdx = i
                break
            }
        }
        val messageBean = if (messageIdx != -1) all[messageIdx] else null
        callback(messageBean, messageIdx)
    }
}
