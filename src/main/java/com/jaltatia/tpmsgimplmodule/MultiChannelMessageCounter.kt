/*
 * Adds up message counts over a device's channels, one channel at a time, into caller-supplied
 * counter boxes: one counts the channels processed and the other sums their messages.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.IPCMessageFilter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * 逐个通道统计消息数量并累加
 */
private class MultiChannelMessageCounter(
    private val channels: CopyOnWriteArrayList<Int>,
    private val proxy: MessageManagerProxyImp,
    private val devId: String,
    private val filter: Ref.ObjectRef<IPCMessageFilter>,
    private val totalMsgChannelCount: Ref.IntRef,
    private val totalMsgCount: Ref.IntRef
) {
    suspend operator fun invoke() {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so channels added during the loop are
        // not counted in this pass.
        for (channelId in channels) {
            val msgCount = MessageManagerProxyImp.countDeviceMessagesStatic(
                proxy, devId,
                channelId, filter.element
            )
            totalMsgChannelCount.element++
            totalMsgCount.element += msgCount
        }
    }
}
