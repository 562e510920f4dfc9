/*
 * Backs a message screen by keeping the device list and the first service message in
 * MutableLiveData, which observers see read-only. Both are filled through the messageManager
 * inherited from MessageViewModelBase. Loads are asynchronous: loadDeviceList and loadServiceMsg
 * hand callbacks to the manager and publish into the LiveData only when those callbacks run. Each
 * service-message operation (mark all, mark by position, delete all) ends by calling
 * loadServiceMsg. Device-message deletes and marks end in onDeleteOrMarkDeviceMsgComplete, which
 * reloads the device list. Badge changes are announced by posting a MESSASGE_BADGE_NUM_UPDATE
 * event on the application bus.
 */
package app.message2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.message.MessageUpdate
import app.message.MessageUpdateType
import app.res2.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.res2.TaskCallback
import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageExtendBean
import com.jaltatia.ipc.bean.ServiceMsgBean
import com.jaltatia.ipc.bean.UndefinedMsgBean
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpmsgimplmodule.DevMsgOperaResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageFragmentViewModel : MessageViewModelBase() {

    // 设备列表
    private val deviceListMutable: MutableLiveData<MutableList<DeviceBeanForMessageSelect>> = MutableLiveData()

    // 服务消息
    private val serviceMsgMutable: MutableLiveData<ServiceMsgBean?> = MutableLiveData()

    // 账号服务
    val accountService: AccountService = ServiceLocator.accountService

    // 监听服务消息 LiveData
    val serviceMsgLiveData: LiveData<ServiceMsgBean?>
        get() = serviceMsgMutable

    val serviceMsg: ServiceMsgBean?
        get() = serviceMsgMutable.value

    val deviceCount: Int
        get() = deviceList.size

    /**
     * Falls back to an empty list while no device load has succeeded, so deviceCount reads 0 then.
     */
    val deviceList: List<DeviceBeanForMessageSelect>
        get() = deviceListMutable.value ?: emptyList()

    // 监听设备列表 LiveData
    val deviceListLiveData: LiveData<MutableList<DeviceBeanForMessageSelect>>
        get() = deviceListMutable

    /**
     * Starts both loads back to back without waiting, so the two LiveData values may update in
     * either order.
     */
    fun refreshAll() {
        loadServiceMsg()
        loadDeviceList()
    }

    fun loadDeviceList() {

        messageManager.msgReqGetDevList(result = object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
                // Only a successful result with error code 0 replaces the list, and on any failure
                // the previously published list stays. The manager's copy is turned into a
                // MutableList, which clearDeviceList relies on to empty it in place.
                if (result && errorCode == 0) {
                    deviceListMutable.value = messageManager.getDeviceSelectListCopy().toMutableList()
                }
            }
        }, scope = viewModelScope)
    }

    fun loadServiceMsg() {

        messageManager.syncServiceMessages(viewModelScope, object : TaskCallback {
            override fun onFinish() {
                // Publishes the service message at index 0, or null when the manager holds none,
                // so an emptied list also clears serviceMsg.
                if (messageManager.getServiceMsgCount() > 0) {
                    serviceMsgMutable.value = messageManager.getServiceMsgAt(0)
                } else {
                    serviceMsgMutable.value = null
                }
                // The badge update is posted after every sync callback, whether or not any service
                // message exists.
                BaseApplication.getInstance().getBusManager()
                    .postEvent(MessageUpdate(MessageUpdateType.MESSASGE_BADGE_NUM_UPDATE, 0, "", -1))
            }
        })
    }

    fun setServiceMsg(serviceMsgBean: ServiceMsgBean?) {
        serviceMsgMutable.value = serviceMsgBean
    }

    // 操作所有服务消息
    fun operateAll(readState: Boolean) {

        // The callback ignores result and error code, so the service message is reloaded after
        // success and failure alike.
        messageManager.markAllServiceMessages(readState, object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
                loadServiceMsg()
            }
        })
    }

    // 操作系统消息，参数：读写 index 列表
    fun operatePositions(positions: IntArray, readState: Boolean) {

        // positions are indexes into the manager's service message list; the reload runs whatever
        // the outcome.
        messageManager.markServiceMessagesByPosition(positions, readState, callback = object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
                loadServiceMsg()
            }
        })
    }

    fun runAndRefresh() {

        // Deletes the service messages and then reloads; once the manager holds none,
        // loadServiceMsg publishes null.
        messageManager.deleteAllServiceMessages(callback = object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
                loadServiceMsg()
            }
        })
    }

    fun setFilterTag(tag: String) {

        messageManager.cancelJobs(listOf(tag))
    }

    fun clearDeviceList() {
        // Empties the held list in place; if no list has loaded yet, the value is null and only
        // the service message is reset.
        deviceListMutable.value?.clear()
        setServiceMsg(null)
    }

    fun changeCurrentFamily(currentHomeId: String) {
        ServiceLocator.deviceListService.switchCurrentFamily(currentHomeId, object : ResponseHandler<String> {
            override fun onResponse(code: Int, data: String, errorMessage: String) {

                // The response is handled in a coroutine in viewModelScope. Code 0 shows the
                // success toast and reloads both the device list and the service message, while
                // any other code shows the failure toast and reloads nothing.
                viewModelScope.launch {
                    if (code == 0) {
                        updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.getInstance().getString(StringRes.change_family_success))
                        refreshAll()
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.getInstance().getString(StringRes.change_family_fail))
                    }
                }

            }

            override fun onRequest() {
                // Runs before the switch request; onResponse later passes dismissLoading = true in
                // both branches.
                updateBaseUIState("")
            }
        })
    }

    // 清除单设备消息
    fun deleteMessage(deviceID: String, appCid: Int) {

        messageManager.deleteAllDeviceMessages(deviceID, appCid, object: DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
                onDeleteOrMarkDeviceMsgComplete(result, errorMessage)
            }
        })
    }

    fun getDeviceCover(device: DeviceForList, channelId: Int): String {
        // Dual doorbell devices always request channel 0, so channelId 3 on such a device becomes
        // 0; a null cover comes back as an empty string.
        return IPCPlayerManager.getDeviceCover(device.mac,
            if (!device.isDoorbellDualDevice)
                channelId else 0).orEmpty()
    }

    fun queryChannelMessages(deviceID: String, channelIdList: IntArray, callback: ResponseHandler<Int>) {

        messageManager.msgGetUnreadMessageCount(deviceID, channelIdList, true, callback, scope = viewModelScope)
    }

    fun queryUndefinedMessages(rid: Int, id: Int, tag: String, callback: (Boolean, UndefinedMsgBean) -> Unit) {

        messageManager.msgQueryUndefinedMsg(rid, id, tag, callback)
    }

    fun queryMessageCount(isPage: Boolean, callback: ResponseHandler<Int>) {

        messageManager.requestServiceUnreadCount(viewModelScope, isPage, callback)
    }

    fun hasUnread(): Boolean {
        return messageManager.isNotSyncing()
    }

    fun saveMessageExtend(eventAddress: Int, appCid: Int, msgExtend: MessageExtendBean): Boolean {
        return messageManager.msgCheckExtend(eventAddress, appCid, msgExtend)
    }

    fun deleteDeviceMessages(deviceID: String, channelIdList: IntArray) {

        // Asks for the unread count of the given channels first, then passes retValue > 0 as the
        // flag to markDeviceMessagesRead: 3 unread gives true and 0 gives false. A non-zero
        // errorCode only dismisses the loading state and marks nothing.
        messageManager.msgGetUnreadMessageCount(deviceID, channelIdList, true, object: ResponseHandler<Int> {
            override fun onResponse(errorCode: Int, retValue: Int, errorMessage: String) {

                updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    messageManager.markDeviceMessagesRead(deviceID, retValue > 0, channelIdList, object: DevMsgOperaResult {
                        override fun onFinish(success: Boolean, errorMessage: String, errorCode: Int) {
                            onDeleteOrMarkDeviceMsgComplete(success, errorMessage)
                        }
                    })
                }
            }
            override fun onRequest() {
                updateBaseUIState("")
            }
        })
    }

    private fun onDeleteOrMarkDeviceMsgComplete(success: Boolean, errorMessage: String) {
        // Success reloads the device list and posts a badge update; failure reloads nothing and
        // shows errorMessage as a toast from a coroutine on Dispatchers.Main.
        if (success) {
            loadDeviceList()
            BaseApplication.getInstance().getBusManager().postEvent(
                MessageUpdate(MessageUpdateType.MESSASGE_BADGE_NUM_UPDATE, 0, "", -1))
        } else {
            viewModelScope.launch(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true, showToastMsg = errorMessage)
            }
        }
    }

    // 根据服务消息未读数标记服务消息
    fun resetMessages() {

        // Queries the paged service unread count. With 5 unread, all service messages are marked
        // with true; with 0, only position 0 is marked with false. A non-zero errorCode leaves
        // everything unchanged.
        messageManager.requestServiceUnreadCount(viewModelScope, true, object : ResponseHandler<Int> {
            override fun onResponse(errorCode: Int, retValue: Int, errorMessage: String) {
                if (errorCode != 0) return
                if (retValue > 0) {
                    operateAll(true)
                } else {
                    operatePositions(intArrayOf(0), false)
                }
            }
        })
    }
}
