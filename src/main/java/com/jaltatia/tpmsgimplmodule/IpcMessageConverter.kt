/*
 * Converts a batch of one device's IPC messages into MessageBean objects, stores them in the
 * proxy's shared message list, and then signals completion. Each message is copied field by field,
 * and its extended attributes are packed into a MessageExtendBean. When scanForward is false the
 * list is replaced; when it is true the batch is appended, so forward scans add to the results
 * already loaded.
 */
package com.jaltatia.tpmsgimplmodule

import app.message.text.MessageTextHelper
import app.res2.TaskCallback
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.IPCDeviceMessage
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.MessageExtendBean

/**
 * 将设备消息转换为 MessageBean 并写入消息列表
 */
private class IpcMessageConverter(
    private val scanForward: Boolean,
    private val proxy: MessageManagerProxyImp,
    private val onFinish: TaskCallback,
    private val deviceForList: DeviceForList,
    private val scanForwardCount: Boolean
) : (kotlin.collections.List<IPCDeviceMessage>) -> kotlin.Unit {
    override fun invoke(it: List<IPCDeviceMessage>) {
        val handleList = ArrayList<MessageBean>()
        // MessageTextHelper decides, using the device's smart-lock flag, whether a message is a
        // pushable alert. Pushable alerts take device time as their primary timestamp; all other
        // messages take cloud time. The read flag becomes 1 or 0, and the next flag is 1 only when
        // both scanForward and scanForwardCount are true.
        it.forEach { ipcMessageBean: IPCDeviceMessage ->
            handleList.add(
                MessageBean(
                    ipcMessageBean.messageID, ipcMessageBean.messageIndex,
                    if (MessageTextHelper.isPushableAlert(
                            deviceForList.isSmartLock(), ipcMessageBean.messageType,
                            ipcMessageBean.subTypes.toIntArray()
                        )
                    ) ipcMessageBean.deviceTimeInMilliSeconds
                    else ipcMessageBean.cloudTimeInMilliSeconds,
                    ipcMessageBean.deviceTimeInMilliSeconds,
                    ipcMessageBean.messageType,
                    ipcMessageBean.subTypes.toIntArray(),
                    if (ipcMessageBean.isRead) 1 else 0,
                    if (scanForward && scanForwardCount) 1 else 0,
                    0,
                    ipcMessageBean.resources,
                    ipcMessageBean.cloudStorageStatus,
                    ipcMessageBean.isAIAssistantMsg,
                    ipcMessageBean.isAIHumanDetected,
                    ipcMessageBean.content,
                    ipcMessageBean.cloudBaseUrl, ipcMessageBean.cloudNames,
                    ipcMessageBean.channelID,
                    MessageExtendBean(
                        ipcMessageBean.diskType,
                        ipcMessageBean.diskName, ipcMessageBean.spkName, ipcMessageBean.faceCategory,
                        ipcMessageBean.faceComment, ipcMessageBean.visitorCategory,
                        ipcMessageBean.visitorCommentList, ipcMessageBean.msgTitle, ipcMessageBean.msgComment,
                        ipcMessageBean.guideType, ipcMessageBean.chineseName, ipcMessageBean.eventStatus,
                        ipcMessageBean.upgradeVersion, ipcMessageBean.chargeType,
                        ipcMessageBean.cardId, ipcMessageBean.tplinkId, ipcMessageBean.note,
                        ipcMessageBean.endReason, ipcMessageBean.voiceText,
                        ipcMessageBean.eventDeviceName, ipcMessageBean.siteType, ipcMessageBean.userName,
                        ipcMessageBean.usageTime
                    )
                )
            )
        }
        // A non-forward scan drops the messages loaded before, so the list ends up holding only
        // this batch.
        if (!scanForward) {
            MessageManagerProxyImp.getMessageList(proxy).clear()
        }
        MessageManagerProxyImp.getMessageList(proxy).addAll(handleList)
        // Completion is signalled only after the list is updated, so the callback sees the new
        // contents.
        onFinish.onFinish()
    }
}
