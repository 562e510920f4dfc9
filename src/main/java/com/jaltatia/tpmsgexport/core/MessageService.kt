/*
 * Defines the message-center service that other modules look up as an IProvider. Its members cover
 * screen navigation, channel-filter helpers, paged and filtered message loading, NVR message
 * queries, and deletion and unread counts. The asynchronous members take the caller's
 * CoroutineScope and report through a lambda, a ResponseHandler, or one of the nested
 * FinishCallback and LoadCallback interfaces instead of returning a value. Channel filters use a
 * Pair of IntArray, the type getChannelRange returns and the element type of the filter lists
 * passed to queryNvrMessages and queryMessagesByFilter.
 */
package com.jaltatia.tpmsgexport.core

import android.app.Activity
import androidx.fragment.app.Fragment
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.IPCDeviceMessage
import com.jaltatia.ipc.bean.IPCDeviceMessageGroup
import com.jaltatia.ipc.bean.IPCMessageDevice
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import device.DeviceBean2
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope

interface MessageService : IProvider {
    fun openMessageSettings(activity: Activity)

    fun openMessageFragment(activity: Activity, messageServiceFragment: Fragment, deviceListAllData: DeviceBeanForMessageSelect)
    fun openMessageCenter(activity: Activity)

    fun isChannelSelected(channelId: Int, channel: IntArray): Boolean
    /**
     * Returns the Pair<IntArray, IntArray> shape that queryNvrMessages and queryMessagesByFilter
     * accept as elements of their filter lists.
     */
    fun getChannelRange(channelId: Int): Pair<IntArray, IntArray>
    fun hasMessageForChannels(channelId: Int, selectChannel: IntArray): Boolean
    fun findChannelIndex(channelId: Int, selectColorResId: IntArray, selectTextColor: Int, unselectTextColor: Int): Int
    /**
     * The result is delivered to the clearUnread lambda as an unread count instead of being
     * returned.
     */
    fun clearUnread(deviceId: String, channelId: Int, clearUnread: (unreadCount: Int) -> Unit)
    /**
     * The page arrives as a nullable MessageBean together with an Int, so callers must handle a
     * missing page.
     */
    fun loadMessagePage(scope: CoroutineScope, deviceId: String, messageType: Int, timestamp: Long, callback: (MessageBean?, Int) -> Unit)
    /**
     * Both filter arrays are nullable, and results come back as an Int through ResponseHandler;
     * reload is passed by the caller.
     */
    fun loadMessageList(scope: CoroutineScope, deviceId: String, deviceMessageType: IntArray?, channel: IntArray?, selectColorResId: List<Int>, reload: Boolean, callback: ResponseHandler<Int>)
    /**
     * The return is nullable, so callers must handle no matching message.
     */
    fun getDeviceMessage(filterDeviceId: String, messageType: Int, msgFilterChannel: Int): IPCDeviceMessage?
    fun getDeviceMessageGroup(kind: String, channel: Int): IPCDeviceMessageGroup?
    fun getMessageTypeText(messageType: Int, eventType: Int): String
    fun isPlayableMessage(messageType: Int, messageSubType: IntArray): Boolean
    fun isPictureMessage(messageType: Int, messageSubType: IntArray): Boolean

    /**
     * A single completion report carrying a success flag, an error message and a selectNumber
     * count; queryNvrMessages delivers its result through it.
     */
    interface FinishCallback {
        fun onFinish(isSuccess: Boolean, errorMessage: String, selectNumber: Int)
    }

    fun updateStorageInfo(storageInfoList: ArrayList<DevStorageInfoForMsg>?)
    fun deleteNvrMessage(context: Activity, messageBean: NVRChannelMessageBean, notifyDeleteAdapter: Int)
    fun openMessageDetail(context: Activity, deviceListAllData: DeviceBeanForMessageSelect, data: MessageBean, position: Int, isFullScreen: Boolean)
    fun openCallRecord(context: Activity, deviceListAllData: DeviceBeanForMessageSelect, data: CallRecordBean, position: Int, flag: Int)
    fun queryNvrMessages(listData: List<NVRChannelMessageBean>, finishAllLoad: Boolean, nvrMsgFilterChannel: List<Pair<IntArray, IntArray>>?, mSelectColorResId: List<Int>, messageType: Int, callback: MessageService.FinishCallback)
    fun saveDeviceList(devices: List<IPCMessageDevice>)
    fun getMessageDescription(messageRecord: NVRChannelMessageBean): String
    fun showMessageItem(fragment: Fragment, messageBean: NVRChannelMessageBean, messageType: Int)

    /**
     * queryMessagesByFilter reports through these two hooks: onLoading takes no data, and
     * afterLoad carries a mutable list of NVR channel messages.
     */
    interface LoadCallback {
        fun onLoading()
        fun afterLoad(messageBeanList: MutableList<NVRChannelMessageBean>)
    }

    /**
     * Only topMessageId and filterChannel may be null.
     */
    fun queryMessagesByFilter(scope: CoroutineScope, deviceId: String, deviceMessageType: List<Int>, filterChannel: List<Pair<IntArray, IntArray>>?, topMessageId: Long?, callback: MessageService.LoadCallback)
    /**
     * The handler is nullable, and the time comes back as a Long through it.
     */
    fun queryMessageTime(scope: CoroutineScope, handler: ResponseHandler<Long>?)
    /**
     * Unlike the loaders, this returns its count directly, and it accepts a null device.
     */
    fun countMessages(deviceBean: DeviceBean2?, gmtTime: Long): Int

    /**
     * Deletion runs in the caller's scope, while getUnreadCount takes no scope and reports only
     * through its lambda.
     */
    fun deleteMessages(scope: CoroutineScope, cloudDeviceID: String, track: Int, callback: (Int) -> Unit)
    fun getUnreadCount(cloudDeviceID: String, track: Int, callback: (Int) -> Unit)
}
