/*
 * Gathers the per-channel results of a batch message operation in a shared counter. When the
 * number of reports equals the number of target channels, it may prune the NVR message list and
 * then posts the final result to the caller on the main handler.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpmsgexport.core.MessageService
import kotlin.jvm.internal.Ref

/**
 * 批量操作消息的结果回调，所有通道都返回后在主线程通知调用方
 */
internal class BatchOperationCallback(
    private val count: Ref.IntRef,
    private val targetChannels: Set<Int>,
    private val operationType: Int,
    private val proxy: MessageManagerProxyImp,
    private val targetMessages: List<NVRChannelMessageBean>,
    private val callback: MessageService.FinishCallback
) : DevMsgOperaResult {

    override fun onFinish(success: Boolean, message: String, errorCode: Int) {
        // The counter is shared by all channels, so only the report that brings it exactly to the
        // channel count runs the final step.
        count.element++
        if (count.element == targetChannels.size) {
            // Only this last report's success flag matters; for operation type 1, the targeted
            // messages are removed and the selection is rebuilt.
            if (success) {
                // 操作成功后从列表中移除这些消息
                if (operationType == 1) {
                    MessageManagerProxyImp.getNvrMessageList(proxy).removeAll(targetMessages.toList())
                    proxy.rebuildNvrSelectList()
                }
            }
            MessageManagerProxyImp.getMainHandler(proxy).post { callback.onFinish(success, message, errorCode) }
        }
    }
}
