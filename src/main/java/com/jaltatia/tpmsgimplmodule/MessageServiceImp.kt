/*
 * Implements the exported MessageService as a stateless adapter registered with ARouter under its
 * route path. Most calls forward their arguments either to the MessageManagerProxyImp singleton or
 * to a static opener of a message activity, often adding two empty IntArrays. Callers' plain
 * lambdas are wrapped in small ResponseHandler or TaskCallback adapters that hand back only the
 * result value. Text and type checks delegate to MessageTextHelper, with the application instance
 * as the Context. All shared data lives in the manager singleton, and each method fetches it on
 * every call.
 */
package com.jaltatia.tpmsgimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.IPCDeviceMessage
import com.jaltatia.ipc.bean.IPCDeviceMessageGroup
import com.jaltatia.ipc.bean.IPCMessageDevice
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpmsgimplmodule.ui.CloudReminderMessageRecordActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageDetailActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageServiceListActivity
import app.message.text.MessageTextHelper
import app.utils.CommonHelper
import messaging.MessageManagerProxy
import com.melsaro.ipc.R.string as StringRes
import device.DeviceBean2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList

@Route(path = "/MessageManager/ServicePath")
class MessageServiceImp : MessageService {
    /**
     * Nothing is set up here, so other methods don't depend on init having been called.
     */
    override fun init(context: Context) {}
    override fun queryNvrMessages(
        messageList: List<NVRChannelMessageBean>,
        flag: Boolean,
        typePairs: List<Pair<IntArray, IntArray>>?,
        channelIds: List<Int>,
        startIndex: Int,
        callback: MessageService.FinishCallback
    ) {
        // The cast throws ClassCastException if getInstance returns a different
        // MessageManagerProxy implementation; the same holds for every later cast in this class.
        val manager: MessageManagerProxyImp =
            MessageManagerProxyImp.getInstance() as MessageManagerProxyImp
        manager.processNvrMessages(messageList, flag, typePairs, channelIds, startIndex, callback)
    }

    override fun saveDeviceList(messageDevices: List<IPCMessageDevice>) {
        val manager: MessageManagerProxyImp =
            MessageManagerProxyImp.getInstance() as MessageManagerProxyImp
        manager.updateDeviceList(messageDevices)
    }

    override fun getDeviceMessage(cloudDeviceID: String, page: Int, id: Int): IPCDeviceMessage? {
        // Calls through the interface type, so no cast is needed, and a null result goes straight
        // back to the caller.
        return MessageManagerProxyImp.getInstance().getFirstDeviceMessage(cloudDeviceID, page, id)
    }

    override fun openCallRecord(
        activity: Activity,
        deviceBeanForMessageSelect: DeviceBeanForMessageSelect,
        callRecordBean: CallRecordBean,
        id: Int,
        index: Int
    ) {
        MessageDetailActivity.openCallRecord(activity, deviceBeanForMessageSelect, callRecordBean, id, index)
    }

    override fun queryMessagesByFilter(
        scope: CoroutineScope,
        devID: String,
        channelIds: List<Int>,
        list: List<Pair<IntArray, IntArray>>?,
        time: Long?,
        callback: MessageService.LoadCallback
    ) {
        val manager: MessageManagerProxyImp =
            MessageManagerProxyImp.getInstance() as MessageManagerProxyImp
        // The caller's scope is passed through to the manager rather than a new one being created
        // here.
        manager.loadNvrMessages(scope, devID, channelIds, list, time, callback)
    }

    override fun deleteMessages(
        scope: CoroutineScope,
        cloudDeviceID: String,
        track: Int,
        callback: (Int) -> Unit
    ) {
        val manager: MessageManagerProxyImp =
            MessageManagerProxyImp.getInstance() as MessageManagerProxyImp
        // Delegates to the manager's requestTodayMessageCount. ScopedCountCallback hands only the
        // Int result to the lambda and drops the code and error text.
        manager.requestTodayMessageCount(scope, cloudDeviceID, track, ScopedCountCallback(callback))
    }

    override fun getUnreadCount(cloudDeviceID: String, track: Int, callback: (Int) -> Unit) {
        val instance: MessageManagerProxy = MessageManagerProxyImp.getInstance()
        // Sends two empty IntArrays and the track to msgGetUnreadMessageCount.
        // ClearMessagesCallback hands the returned Int to the lambda.
        instance.msgGetUnreadMessageCount(
            cloudDeviceID,
            IntArray(0),
            IntArray(0),
            track,
            ClearMessagesCallback(callback)
        )
    }

    /**
     * Starts with the type text from MessageTextHelper. A name is appended only when messageType
     * is 1 and there is exactly one subtype. Example: type 1, subtypes [17] and an empty
     * faceComment give the type text, a space, then faceCommentFormat filled with the unknownFace
     * string.
     */
    override fun getMessageDescription(messageBean: NVRChannelMessageBean): String {
        val prefix = StringBuilder()
        var messageType = MessageTextHelper.getMessageTypeString(
            messageBean.messageType,
            messageBean.messageSubType, BaseApplication.BASEINSTANCE, null, messageBean.messageExtend
        )
        prefix.append(messageType)
        // A message with several subtypes, such as [17, 24], gets the type text alone.
        if (messageBean.messageType == 1 && messageBean.messageSubType.size == 1) {
            if (CommonHelper.containsInt(messageBean.messageSubType, 17)) {
                val name =messageBean.messageExtend.faceComment
                prefix.append(" ")
                // A face comment that is empty or equal to the defaultFaceComment string is
                // replaced by unknownFace before formatting.
                prefix.append(BaseApplication.BASEINSTANCE.getString(StringRes.faceCommentFormat, (if (TextUtils.isEmpty(name) || TextUtils.equals(name, BaseApplication.BASEINSTANCE.getString(StringRes.defaultFaceComment ))) BaseApplication.BASEINSTANCE.getString(StringRes.unknownFace) else name)))
            } else if (CommonHelper.containsInt(messageBean.messageSubType, 24)) {
                val nickname = messageBean.messageExtend.visitorComment
                // Unlike the subtype 17 branch, no space is added before the joined names.
                prefix.append(MessageTextHelper.joinNameList(nickname))
            }
        }
        return prefix.toString()
    }

    override fun openMessageCenter(activity: Activity) {
        MessageServiceListActivity.start(activity)
    }

    override fun hasMessageForChannels(type: Int, subType: IntArray): Boolean {
        // Same check as isPlayableMessage; both return MessageTextHelper.isRemindType.
        return MessageTextHelper.isRemindType(type, subType)
    }

    override fun findChannelIndex(chId: Int, subType: IntArray, array: Int, id: Int): Int {
        // Returns whatever MessageTextHelper.getIconResId computes for these four arguments,
        // passed in the same order.
        return MessageTextHelper.getIconResId(chId, subType, array, id)
    }

    override fun queryMessageTime(scope: CoroutineScope, callback: ResponseHandler<Long>?) {
        // The coroutine is launched in the caller's scope, so this returns at once. The nullable
        // callback is handed to requestNtpTime unchanged.
        scope.launch { requestNtpTime(callback) }
    }

    override fun getChannelRange(childId: Int): Pair<IntArray, IntArray> {
        // The map is read by position: values fill the first array and keys fill the second, in
        // the map's own order. startIndex is the entry count. Example: entries 3→5 and 7→9 give
        // ([5, 9], [3, 7]).
        val devId = MessageTextHelper.createTypeLevelMap(childId)
        val chIds = IntArray(devId.size())
        val startTime = IntArray(devId.size())
        val startIndex = devId.size()
        for (i in 0 until startIndex) {
            chIds[i] = devId.valueAt(i)
            startTime[i] = devId.keyAt(i)
        }
        return chIds to  startTime
    }

    override fun deleteNvrMessage(
        activity: Activity,
        nvrMessageBean: NVRChannelMessageBean,
        state: Int
    ) {
        // Wraps the NVR bean as both the device info and the message. It passes two empty
        // IntArrays, the bean's cloud-storage flag and a final 2; openMessageDetail passes 0 in
        // that last slot.
        MessageDetailActivity.open(
            activity,
            DeviceBeanForMessageSelect(nvrMessageBean),
            MessageBean(nvrMessageBean),
            state,
            IntArray(0),
            IntArray(0),
            nvrMessageBean.isSupportCloudStorage,
            2
        )
    }

    /**
     * A null list is passed unchanged to setStorageInfoList.
     */
    override fun updateStorageInfo(type: ArrayList<DevStorageInfoForMsg>?) {
        (MessageManagerProxyImp.getInstance() as MessageManagerProxyImp).setStorageInfoList(type)
    }

    override fun openMessageSettings(activity: Activity) {
        CloudReminderMessageRecordActivity.open(activity)
    }

    override fun openMessageFragment(
        activity: Activity,
        fragment: Fragment,
        deviceBeanForMessageSelect: DeviceBeanForMessageSelect
    ) {
        // The activity only supplies the Context. Starting through the fragment throws
        // IllegalStateException if the fragment is not attached.
        val intent: Intent = Intent(activity, MessageEventListActivity::class.java)
        // Any code reading this extra must use the same message_device_info key.
        intent.putExtra("message_device_info", deviceBeanForMessageSelect)
        fragment.startActivity(intent)
    }

    /** A reminder message (the message list's "recent" rows) has a video to play. */
    override fun isPlayableMessage(messageType: Int, messageSubType: IntArray): Boolean =
        MessageTextHelper.isRemindType(messageType, messageSubType)

    /** A general detection message (the message list's "detect" rows) has a picture to load. */
    override fun isPictureMessage(messageType: Int, messageSubType: IntArray): Boolean =
        MessageTextHelper.isGeneralType(messageType, messageSubType)

    override fun getMessageTypeText(type: Int, sub: Int): String {
        // The fourth argument is fixed to true and the fifth to null; the application instance
        // supplies the resources.
        return MessageTextHelper.getSubTypeText(
            type,
            sub,
            BaseApplication.BASEINSTANCE,
            true,
            null
        )
    }

    override fun isChannelSelected(channelId: Int, subType: IntArray): Boolean {
        // Same check as isPictureMessage, with channelId passed in the message-type position of
        // isGeneralType.
        return MessageTextHelper.isGeneralType(channelId, subType)
    }

    override fun loadMessagePage(
        scope: CoroutineScope,
        cloudDeviceId: String,
        streamId: Int,
        msgId: Long,
        callback: (MessageBean?, Int) -> Unit
    ) {
        val instance: MessageManagerProxy = MessageManagerProxyImp.getInstance()
        // msgId is used twice: it goes in ext to the snapshot request, and it goes to
        // MessageByIndexCallback, which then searches list 0 of the manager for the message with
        // that index.
        instance.msgSnapshot(
            scope,
            cloudDeviceId,
            IntArray(0),
            IntArray(0),
            streamId,
            0,
            MessageByIndexCallback(msgId, callback),
            false, false, ext = mutableListOf(msgId)
        )
    }

    override fun clearUnread(cloudDeviceID: String, channelOrAlbum: Int, callback: (Int) -> Unit) {
        val manager: MessageManagerProxyImp =
            MessageManagerProxyImp.getInstance() as MessageManagerProxyImp
        // Forwards two empty IntArrays to requestDeviceMessageCount. CountRequestCallback delivers
        // only the Int result to the lambda.
        manager.requestDeviceMessageCount(
            cloudDeviceID, channelOrAlbum, IntArray(0), IntArray(
                0
            ), CountRequestCallback(callback)
        )
    }

    override fun showMessageItem(
        fragment: Fragment,
        nvrMessageBean: NVRChannelMessageBean,
        windowSize: Int
    ) {
        // Takes the same arguments as deleteNvrMessage but launches from a fragment, with
        // windowSize in the slot where deleteNvrMessage passes state.
        MessageDetailActivity.openFromFragment(
            fragment, DeviceBeanForMessageSelect(
                nvrMessageBean
            ),
            MessageBean(nvrMessageBean),
            windowSize,
            IntArray(0),
            IntArray(
                0
            ),
            nvrMessageBean.isSupportCloudStorage,
            2
        )
    }

    override fun openMessageDetail(
        activity: Activity,
        deviceInfo: DeviceBeanForMessageSelect,
        messageBean: MessageBean,
        modeId: Int,
        index: Boolean
    ) {
        // index fills the slot where the NVR openers pass isSupportCloudStorage, and 0 is the
        // final value.
        MessageDetailActivity.open(
            activity,
            deviceInfo,
            messageBean,
            modeId,
            IntArray(0),
            IntArray(
                0
            ),
            index,
            0
        )
    }

    override fun getDeviceMessageGroup(cloudDeviceID: String, page: Int): IPCDeviceMessageGroup? {
        return MessageManagerProxyImp.getInstance().getDeviceMessageGroup(cloudDeviceID, page)
    }

    override fun countMessages(device: DeviceBean2?, time: Long): Int {
        val singleton: MessageManagerProxy = MessageManagerProxyImp.getInstance()
        // A null device is passed through to getDeviceStorageCount as it is.
        return (singleton as MessageManagerProxyImp).getDeviceStorageCount(device, time)
    }

    override fun loadMessageList(
        scope: CoroutineScope,
        devID: String,
        streamId: IntArray?,
        msgIds: IntArray?,
        channelIdList: List<Int>,
        call: Boolean,
        callback: ResponseHandler<Int>
    ) {
        val manager: MessageManagerProxyImp =
            MessageManagerProxyImp.getInstance() as MessageManagerProxyImp
        manager.requestMessageByChannels(scope, devID, streamId, msgIds, channelIdList, call, callback)
    }
}
