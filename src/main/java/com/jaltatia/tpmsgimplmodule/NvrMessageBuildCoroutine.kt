/*
 * Turns raw device messages into NVRChannelMessageBean entries and adds device details that are
 * looked up once per message. It then passes the collected list to NvrMessageCallbackCoroutine on
 * the main dispatcher. NvrMessageResultHandler launches it on the IO dispatcher, so the lookups
 * and construction run off the main thread, while the proxy list update and the callback run on
 * it.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.IPCDeviceMessage
import com.jaltatia.ipc.bean.MessageExtendBean
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpmsgexport.core.MessageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.res2.ServiceLocator

internal class NvrMessageBuildCoroutine(
    private val deviceMessages: List<IPCDeviceMessage>,
    private val list: MutableList<NVRChannelMessageBean>,
    private val since: Long?,
    private val imp: MessageManagerProxyImp,
    private val callback: MessageService.LoadCallback
) {

    suspend fun run() {
        for (message in deviceMessages) {
            // The lookup is keyed by the message's device ID and channel, with 0 as the third
            // argument.
            val dev = ServiceLocator.devInfoServiceForMsg.queryMessagesByDevice(
                message.deivceID,
                message.channelID,
                0
            )
            // Device fields come from the lookup result and message fields from the raw message.
            // The arguments are positional, so their order must match the bean's parameters. A
            // null mac becomes an empty string. Cloud storage counts as true only when the status
            // equals 1.
            val nvrMessage = NVRChannelMessageBean(
                dev.deviceID,
                message.deivceID,
                message.channelID,
                dev.type,
                dev.mac.orEmpty(),
                dev.getChannelName(message.channelID),
                dev.isSupportFishEye,
                dev.isSupportDualStitch,
                dev.isSupportCorridor,
                dev.isOnline,
                message.messageIndex,
                message.messageID,
                message.cloudTimeInMilliSeconds,
                message.deviceTimeInMilliSeconds,
                message.messageType,
                message.subTypes.toIntArray(),
                message.isRead,
                false,
                message.resources.toMutableList(),
                message.cloudStorageStatus == 1,
                message.isAIAssistantMsg,
                message.cloudBaseUrl,
                message.cloudNames.toMutableList(),
                MessageExtendBean(
                    message.diskType,
                    message.diskName,
                    message.spkName,
                    message.faceCategory,
                    message.faceComment,
                    message.visitorCategory,
                    message.visitorCommentList,
                    message.msgTitle,
                    message.msgComment,
                    message.guideType,
                    message.chineseName,
                    message.eventStatus
                )
            )
            // The list is never cleared here, so anything already in it is also passed on to the
            // callback.
            list.add(nvrMessage)
        }
        // Only the proxy update and the callback move to the main dispatcher.
        withContext(Dispatchers.Main) {
            NvrMessageCallbackCoroutine(since, imp, list, callback).run()
        }
    }
}
