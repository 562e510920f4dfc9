/*
 * Holds the state of a device message list screen and turns user actions into requests on
 * messageManager and ServiceLocator services. Each request reads the cloud id and channel from
 * selectedDevice at call time. It also reads the type, time and channel filters kept in the public
 * fields. Results come back through callbacks that update private MutableLiveData fields, which
 * the screen observes through the read-only getters; all except messageCounts are set with value,
 * so those callbacks must arrive on the main thread. Selection and delete or read operations
 * change the MessageBean items of the current list in place and mirror selection in
 * messageManager.
 */
package app.message2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.MessageTypeBeanForFilterWrapper
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpmsgimplmodule.DevMsgOperaResult
import com.jaltatia.tpmsgimplmodule.ui.MessageListFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.util.TPTimeUtils

import app.res2.ServiceLocator
import app.res2.TaskCallback

import callbacks.ResponseHandler

import device.DeviceBean2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class MessageListViewModel : MessageViewModelBase() {

    /**
     * The list instance that the other methods read and change in place through
     * getCurrentMessages; only setMessages swaps in a new instance.
     */
    private val messageList = MutableLiveData<CopyOnWriteArrayList<MessageBean>>()

    /**
     * Counts keyed by Long, as delivered by reqGetMessageCountByDate; the only field here filled
     * with postValue, so it can be updated from any thread.
     */
    private val messageCounts = MutableLiveData<ConcurrentHashMap<Long, Int>>()

    /**
     * Set true by fetchChannelStorage once the expected number of responses has arrived, and by
     * requestServiceInfoForDevice on any response.
     */
    private val serviceLoaded = MutableLiveData<Boolean>()

    private val storageServiceInfo = MutableLiveData<CloudStorageServiceInfo>()

    /**
     * Receives the result of requestMessageCountsByChannel and is exposed through
     * getErrorCodeLiveData.
     */
    private val messageCount = MutableLiveData<Int>()

    /**
     * Becomes true only when neither request in requestCloudServiceInfo reported a non-zero code.
     */
    private val serviceRequestDone = MutableLiveData<Boolean>()

    private val pushInfo = MutableLiveData<MessageListFragment.PushInfo>()

    /**
     * Carries the operation number after a successful deleteSelectedMessages, set after the list
     * has already been changed.
     */
    private val operationType = MutableLiveData<Int>()

    private val observeInfo = MutableLiveData<LowPowerObserveInfo>()

    private val operationDone = MutableLiveData<Boolean>()

    private val refreshStatus = MutableLiveData<MessageListFragment.RefreshType>()

    /**
     * Job returned by reqLoadMessages for the latest paged request; each call of startPagedRequest
     * overwrites it.
     */
    private var loadMoreJob: Job? = null

    /**
     * Null means no time filter; every list and count request reads it through getTimeFilterValue.
     */
    var timeFilter: Long? = null

    /**
     * Type and subtype filters used by paged loads, channel counts and filtered date counts; the
     * default is the single value 0.
     */
    var msgTypes: IntArray = intArrayOf(0)

    var msgSubTypes: IntArray = intArrayOf(0)

    var filterMsgTypes: IntArray = intArrayOf(0)

    var filterMsgSubTypes: IntArray = intArrayOf(0)

    /**
     * Empty by default, which makes getChannelIdsOrFallback build the ids from the device instead.
     */
    var fallbackChannelIds: IntArray = IntArray(0)

    var channelFilterIds: IntArray = intArrayOf(0)

    var messageTypeFilters: MutableList<MessageTypeBeanForFilterWrapper> = mutableListOf()

    /**
     * Every request reads cloudDeviceID and channelID from here when it is made, so this must
     * point at the intended device before any request.
     */
    var selectedDevice: DeviceBeanForMessageSelect = DeviceBeanForMessageSelect("", -1, 0, "")

    fun getDeviceForList(): DeviceForList {
        // Looks the device up again on every call; nothing is cached.
        return ServiceLocator.devInfoServiceForList
            .getDeviceByChannel(selectedDevice.cloudDeviceID, selectedDevice.channelID, 0)
    }

    fun getMessagesLiveData(): LiveData<CopyOnWriteArrayList<MessageBean>> = messageList

    /**
     * When messageList has no value, a new empty list is returned and not stored, so changes made
     * to it are not kept.
     */
    fun getCurrentMessages(): CopyOnWriteArrayList<MessageBean> = messageList.value ?: CopyOnWriteArrayList()

    /**
     * Counts only the items currently in the list, unlike getMessageCountByTime, which asks
     * messageManager.
     */
    fun getMessageCount(): Int = getCurrentMessages().size

    fun getMessageCountByTime(time: Long): Int {
        return messageManager.getMessageCountByTime(time)
    }

    fun getMessageCountsLiveData(): LiveData<ConcurrentHashMap<Long, Int>> = messageCounts

    fun getServiceLoadedLiveData(): LiveData<Boolean> = serviceLoaded

    fun getStorageServiceInfoLive(): LiveData<CloudStorageServiceInfo> = storageServiceInfo

    fun getErrorCodeLiveData(): LiveData<Int> = messageCount

    fun getServiceRequestDoneLiveData(): LiveData<Boolean> = serviceRequestDone

    fun getPushStatusLiveData(): LiveData<MessageListFragment.PushInfo> = pushInfo

    fun getOperationTypeLiveData(): LiveData<Int> = operationType

    fun getObserveInfoLiveData(): LiveData<LowPowerObserveInfo> = observeInfo

    fun getOperationDoneLiveData(): LiveData<Boolean> = operationDone

    fun getSelectStatusLiveData(): LiveData<MessageListFragment.RefreshType> = refreshStatus

    /**
     * Pairs a list position with the status returned by reqWorkMode, so the observer knows which
     * row the answer belongs to.
     */
    data class LowPowerObserveInfo(val position: Int, val keepAliveStatus: Int)

    fun getMessageCountForDevice(device: DeviceBean2): Int {
        return messageManager.getDeviceMessageCount(device)
    }

    fun getMessageCountsLive(device: DeviceBean2): Int {
        return messageManager.getChannelMessageCount(device, selectedDevice.deviceIDLong)
    }

    fun getStorageList(): ArrayList<DevStorageInfoForMsg> {
        return messageManager.getStorageInfoList()
    }

    fun setStorageList(list: ArrayList<DevStorageInfoForMsg>) {
        messageManager.setStorageInfoList(list)
    }

    fun getStorageServiceInfo(): CloudStorageServiceInfo? {
        // Returns something only when the device supports the AI assistant and
        // hasAiAssistantService is false; in every other case the result is null.
        if (getDeviceForList().isSupportAIAssistant() && !hasAiAssistantService()) {
            val cloudStorage = ServiceLocator.serviceService
                .findCloudStorageInfo(selectedDevice.cloudDeviceID, selectedDevice.channelID)
            val sdStorageService = ServiceLocator.serviceService
                .getCloudStorageServiceByDev(selectedDevice.cloudDeviceID, selectedDevice.channelID)

            // Prefers the cloud storage info when it reports a service; otherwise returns the
            // per-device lookup, which may itself be null.
            return if (cloudStorage != null && cloudStorage.hasService()) {
                cloudStorage
            } else {
                sdStorageService
            }
        }
        return null
    }

    // Uses the explicitly set channel ids, or falls back to the ids derived from the device
    fun getChannelIdsOrFallback(singleChannel: Boolean): IntArray {
        return if (fallbackChannelIds.isEmpty()) {
            buildChannelIds(singleChannel)
        } else {
            // A non-empty array is returned as it is, without checking it against the device.
            fallbackChannelIds
        }
    }

    /**
     * Fetches a page starting at startIndex and then replaces the list. The refresh flag is passed
     * as singleChannel, so refresh true asks for the selected channel only, unless
     * fallbackChannelIds is set.
     */
    fun requestMessages(
        msgType: IntArray,
        msgSubType: IntArray,
        startIndex: Int,
        refresh: Boolean,
        status: MessageListFragment.RefreshType,
        showLoading: Boolean = true,
        forceRefresh: Boolean = false
    ) {
        messageManager.msgSnapshot(
            viewModelScope,
            selectedDevice.cloudDeviceID,
            msgType,
            msgSubType,
            selectedDevice.channelID,
            startIndex,
            object : TaskCallback {
                override fun onStart() {
                    if (showLoading) updateLoadingStatus(loadingText = "")
                }
                override fun onFinish() {
                    // Order matters: the list is reloaded before refreshStatus fires, so observers
                    // of the status already see the new messages.
                    reloadMessages(false)
                    refreshStatus.value = status
                    updateLoadingStatus(isFinished = true)
                }
            },
            timeFilter = getTimeFilterValue(),
            filterChannelIds = getChannelIdsOrFallback(refresh),
            forceRefresh = forceRefresh
        )
    }

    fun getTimeFilterValue(): Long? {
        return timeFilter
    }

    /**
     * Example: a merge-capable device with channels 0 and 1 and singleChannel false gives [0, 1,
     * -1]; when singleChannel is true or merging is unsupported, the result is just the selected
     * channel.
     */
    fun buildChannelIds(singleChannel: Boolean): IntArray {
        val device = getDeviceForList()

        return if (device.isSupportMergeMessage() && !singleChannel) {
            val ids = device.getChannelList().map { it.getChannelID() }.toMutableList().apply {
                add(-1)
            }

            ids.toIntArray()
        } else {
            intArrayOf(selectedDevice.channelID)
        }
    }

    /**
     * Counts messages for the current type filters over the resolved channels; the result is
     * written to messageCount whatever the response code is.
     */
    fun requestMessageCountsByChannel(singleChannel: Boolean) {
        messageManager.reqGetMessageCount(
            selectedDevice.cloudDeviceID,
            getChannelIdsOrFallback(singleChannel),
            msgTypes,
            msgSubTypes,
            object : ResponseHandler<Int> {
                override fun onResponse(code: Int, result: Int, error: String) {
                    updateLoadingStatus(isFinished = true)
                    messageCount.value = result
                }

                override fun onRequest() {
                    updateLoadingStatus(loadingText = "")
                }
            },
            getTimeFilterValue()
        )
    }

    fun hasAiAssistantService(): Boolean {
        // True only when the lookup is non-null and reports a service; a null lookup gives false.
        return ServiceLocator.serviceService.getCloudStorageServiceByDev(selectedDevice.cloudDeviceID, selectedDevice.channelID)?.hasService() == true
    }

    fun clearSelection() {
        // Clears selection both in messageManager and on every loaded bean; the
        // CopyOnWriteArrayList iterator walks a snapshot, so changes made meanwhile do not throw.
        messageManager.unselectAll()
        val current = getCurrentMessages().iterator()
        while (current.hasNext()) {
            current.next().isSelect = false
        }
    }

    // Finds the first message within one day after the given start time
    fun findMessageIndexByTime(devID: String, startTime: Long, index: Int): Int {
        // The window is [startTime, startTime + 86400000) in milliseconds: with startTime 0, a
        // message at 86399999 matches and one at 86400000 does not. The first match in list order
        // wins, and -1 means none.
        val current = getCurrentMessages().iterator()
        var foundIndex = -1
        while (true) {

            val msg = if (current.hasNext()) {
                current.next()
            } else {
                break
            }

            if (msg.time < startTime + 86400000L && msg.time >= startTime) {
                // indexOf searches again from the start and returns the first element equal to
                // msg.
                foundIndex = getCurrentMessages().indexOf(msg)
                break
            }
        }

        return foundIndex
    }

    fun findMessageIndexById(messageId: String): Int {
        val current = getCurrentMessages().iterator()
        // Positions count from 0; -1 is returned when no message id matches.
        var index = 0
        while (current.hasNext()) {
            if (current.next().messageId == messageId) {
                return index
            }
            index++
        }
        return -1
    }

    // Shows the date header when the message is on another day than the previous one
    fun updateDateVisibility(position: Int): MessageBean? {
        var messageBean: MessageBean? = null
        // Out-of-range positions return null and change nothing; position 0 always shows the date.
        if (position < getCurrentMessages().size && position >= 0) {
            messageBean = getCurrentMessages()[position]
            if (position == 0) {
                messageBean!!.showDate = true
            } else {
                val messageBean2 = getCurrentMessages()[position - 1]
                val date: Date = Date(messageBean!!.time)
                val date2: Date = Date(messageBean2.time)
                // Both times are placed in calendars from TPTimeUtils and compared on three
                // fields; the header shows unless all three match.
                val calendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone()
                calendarInGMTByTimeZone.setTime(date)
                val calendarInGMTByTimeZone2 = TPTimeUtils.getCalendarInGMTByTimeZone()
                calendarInGMTByTimeZone2.setTime(date2)
                messageBean!!.showDate =
                    if (calendarInGMTByTimeZone[1] == calendarInGMTByTimeZone2[1]
                        && calendarInGMTByTimeZone[2] == calendarInGMTByTimeZone2[2]
                        && calendarInGMTByTimeZone[5] == calendarInGMTByTimeZone2[5]
                    ) false else true
            }
        }
        return messageBean
    }

    /**
     * Without select-all, returns the number of loaded beans marked selected. With select-all, the
     * total comes from the per-channel counts of messageManager, minus the loaded beans left
     * unselected: channels giving 30 and 20, with 3 unselected loaded beans, yield 47.
     */
    fun countSelected(
        devID: String,
        channelIds: IntArray,
        isSelectAll: Boolean,
        msgTypeIds: IntArray?,
        msgSubTypeIds: IntArray?
    ): Int {
        var selected = 0
        var unselected = 0

        val current = getCurrentMessages().iterator()
        while (current.hasNext()) {
            if (current.next().isSelect) {
                selected++
            } else {
                unselected++
            }
        }

        if (isSelectAll) {
            var total = 0
            channelIds.forEach {
                total += messageManager.getMessageCount(
                    devID,
                    it,
                    msgTypeIds ?: intArrayOf(),
                    msgSubTypeIds ?: intArrayOf(),
                    getTimeFilterValue()
                )
            }
            selected = total - unselected
        }

        return selected
    }

    /**
     * An empty list gives false. Otherwise the loop stops at the first unselected bean, leaving
     * false, and sets true only when the iterator runs out.
     */
    fun isAllSelected(): Boolean {
        val current = getCurrentMessages()
        var all = false
        if (current.size != 0) {
            val current = current.iterator()
            while (true) {
                if (current.hasNext()) {
                    if (current.next().isSelect) {
                        continue
                    }
                    break
                }
                all = true
                break
            }
        }
        return all
    }

    fun loadMessageCounts(withFilter: Boolean, startTime: Long) {
        val device = getDeviceForList()
        // Multi-sensor devices count over all their channels, other devices only over the selected
        // channel; without withFilter the type arrays are sent empty.
        val channelIds: IntArray = if (device.isMultiSensorStrictIPC) {
            device.getChannelList().map { it.getChannelID() }.toIntArray()
        } else {
            intArrayOf(selectedDevice.channelID)
        }

        messageManager.reqGetMessageCountByDate(
            viewModelScope,
            selectedDevice.cloudDeviceID,
            channelIds,
            if (withFilter) msgTypes else intArrayOf(),
            if (withFilter) msgSubTypes else intArrayOf(),
            startTime,
            object : ResponseHandler<ConcurrentHashMap<Long, Int>> {
                override fun onResponse(code: Int, result: ConcurrentHashMap<Long, Int>, error: String) {
                    // postValue lets this callback run on any thread; observers receive the map on
                    // the main thread.
                    messageCounts.postValue(result)
                }
            }
        )
    }

    /**
     * Runs two storage requests side by side and reports one outcome: serviceRequestDone is set to
     * true if neither reported a non-zero code, otherwise an error message for that code is shown.
     */
    fun requestCloudServiceInfo() {
        updateLoadingStatus(loadingText = "")

        viewModelScope.launch(Dispatchers.IO) {
            // Shared by both callbacks; if both fail, the code written last is kept.
            var errorCode = 0

            // supervisorScope returns only after both children complete, and one child failing
            // does not cancel the other.
            supervisorScope {
                launch {
                    ServiceLocator.serviceService.cloudReqStorageServiceList(this, selectedDevice.cloudDeviceID, selectedDevice.channelID, object : ResponseHandler<CloudStorageServiceInfo?> {
                        override fun onResponse(code: Int, result: CloudStorageServiceInfo?, error: String) {
                            if (code != 0) {
                                errorCode = code
                            }
                        }
                    })
                }
                launch {
                    ServiceLocator.serviceService.cloudReqStorageServiceInfo(this, selectedDevice.cloudDeviceID, selectedDevice.channelID, object : ResponseHandler<CloudStorageServiceInfo?> {
                        override fun onResponse(code: Int, result: CloudStorageServiceInfo?, error: String) {
                            if (code != 0) {
                                errorCode = code
                            }
                        }
                    })
                }
            }

            // Loading state and LiveData are touched back on the main thread, since setValue
            // requires it.
            withContext(Dispatchers.Main) {
                updateLoadingStatus(isFinished = true)
                if (errorCode == 0) {
                    serviceRequestDone.value = true
                } else {
                    finishLoading(errorMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    /**
     * Unlike requestMessages, the showLoading flag here is what selects single-channel ids, and
     * onFinish reloads with keepExisting true.
     */
    fun startPagedRequest(startIndex: Int, refresh: Boolean, showLoading: Boolean) {
        loadMoreJob = messageManager.reqLoadMessages(
            viewModelScope,
            selectedDevice.cloudDeviceID,
            msgTypes,
            msgSubTypes,
            selectedDevice.channelID,
            startIndex,
            refresh,
            object : TaskCallback {
                override fun onStart() {
                }

                override fun onFinish() {
                    reloadMessages(true)
                }
            },
            getTimeFilterValue(),
            getChannelIdsOrFallback(showLoading)
        )
    }

    fun requestPushStatus(channelId: Int, messagePushStatusList: ArrayList<MessageListFragment.PushStatus>) {
        // Code 0 maps result true to ON and false to OFF; any other code gives GONE. The given
        // status list is passed through unchanged.
        ServiceLocator.deviceSettingService.queryPushSwitch(viewModelScope, selectedDevice.cloudDeviceID, channelId, object : ResponseHandler<Boolean> {
            override fun onResponse(code: Int, result: Boolean, error: String) {
                updateLoadingStatus(isFinished = true)
                if (code == 0) {
                    pushInfo.value = if (result) MessageListFragment.PushInfo(MessageListFragment.PushStatus.ON, messagePushStatusList) else MessageListFragment.PushInfo(MessageListFragment.PushStatus.OFF, messagePushStatusList)
                } else {
                    pushInfo.value = MessageListFragment.PushInfo(MessageListFragment.PushStatus.GONE, messagePushStatusList)
                }
            }
            override fun onRequest() {
                updateLoadingStatus(loadingText = "")
            }
        })
    }

    /**
     * selectItems are list positions, marked with status 1 after everything is cleared. The
     * operation then runs with no channels, no select-all and no filters, so messageManager
     * receives the index lists built from these marks.
     */
    fun selectAndRequest(devID: String, isSelectAll: Boolean, selectItems: IntArray, operation: Int) {
        if (isSelectAll) {
            selectAll()
        } else {
            clearSelection()
            selectItems.forEach { setSelectState(it, 1) }
        }
        deleteSelectedMessages(
            devID,
            intArrayOf(),
            false,
            null,
            null,
            null,
            operation
        )
    }

    // Operation 1 removes the selected messages from the list, operation 2 marks them as read
    fun deleteSelectedMessages(
        devID: String,
        channelIds: IntArray,
        isSelectAll: Boolean,
        msgTypeIds: IntArray?,
        msgSubTypeIds: IntArray?,
        time: Long?,
        operation: Int
    ) {
        // The index lists and the unselected beans are captured now, before the request; the
        // success callback uses this snapshot, not the state at completion.
        val selectedIndexes = ArrayList<Long>()
        val unselectedIndexes = ArrayList<Long>()
        val unselectedMessages = ArrayList<MessageBean>()
        for (bean in getCurrentMessages()) {
            if (bean.isSelect) {
                selectedIndexes.add(bean.messageIndex)
                continue
            }
            unselectedIndexes.add(bean.messageIndex)
            unselectedMessages.add(bean)
        }
        messageManager.reqOperateMessages(
            devID,
            channelIds,
            isSelectAll,
            msgTypeIds,
            msgSubTypeIds,
            time,
            operation,
            selectedIndexes,
            unselectedIndexes,
            object : DevMsgOperaResult {
                // The list is changed in place, which LiveData does not report, so observers learn
                // of it through operationType. On failure the selection is kept and an error
                // message is shown.
                override fun onFinish(success: Boolean, message: String, errorCode: Int) {
                    if (success) {
                        if (operation == 1) {
                            // For operation 1 the list ends up holding exactly the beans that were
                            // unselected when the request was made.
                            getCurrentMessages().clear()
                            getCurrentMessages().addAll(unselectedMessages)
                        } else if (operation == 2) {
                            for (bean in getCurrentMessages()) {
                                if (bean.isSelect) {
                                    bean.read = true
                                }
                            }
                        }
                        operationType.value = operation
                        clearSelection()
                    } else {
                        finishLoading(errorMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    fun selectAll() {
        // Marks every loaded bean and tells messageManager; beans loaded afterwards are not marked
        // by this loop.
        messageManager.selectAll()
        val current = getCurrentMessages().iterator()
        while (current.hasNext()) {
            current.next().isSelect = true
        }
    }

    fun setSelectState(position: Int, selectStatus: Int) {
        // Status 1 selects and any other value unselects. An out-of-range position is still sent
        // to messageManager but changes no local bean.
        messageManager.setSelectStatus(position, selectStatus)
        getCurrentMessages().getOrNull(position)?.let {
            it.isSelect = selectStatus == 1
        }
    }

    fun clearMessages() {
        // Empties the current list in place, without a LiveData notification, and then the
        // manager's list.
        getCurrentMessages().clear()
        messageManager.clearMessages()
    }

    fun isMessageOperable(operation: Int): Boolean {
        return messageManager.isMessageOperable(operation)
    }

    // Posts every channel's service info and reports loaded once all channels answered
    fun fetchChannelStorage(deviceBean: DeviceBean2) {
        ServiceLocator.serviceService.cloudReqCloudStorageUpdate(
            viewModelScope,
            deviceBean.cloudDeviceID ?: "",
            0,
            object : ResponseHandler<CloudStorageServiceInfo?> {
                // One counter per call, because it lives in this callback object, and every
                // response counts, failed or not. With four channels, serviceLoaded is set on the
                // fourth response; later responses do not set it again, and an empty channel list
                // never matches.
                val atomicInteger = AtomicInteger()

                override fun onResponse(code: Int, result: CloudStorageServiceInfo?, error: String) {
                    // Only successful non-null results are stored, each one replacing the previous
                    // value.
                    if (code == 0 && result != null) {
                        storageServiceInfo.value = result
                    }

                    if (atomicInteger.addAndGet(1) == deviceBean.channelList.size) {
                        serviceLoaded.value = true
                    }
                }

                override fun onRequest() {}
            }
        )
    }

    fun requestDevResponse(callback: (DevResponse) -> Unit) {
        // Passes the caller's callback straight to messageManager for the selected device.
        messageManager.reqGetDevResponse(viewModelScope, selectedDevice.cloudDeviceID, 0, callback)
    }

    fun requestPushSwitch(position: Int) {
        updateLoadingStatus(loadingText = "")
        // The status from reqWorkMode is published with the row position whatever errorCode holds.
        ServiceLocator.deviceSettingService.reqWorkMode(
            viewModelScope,
            selectedDevice.cloudDeviceID,
            selectedDevice.channelID,
            0
        ) { errorCode, status ->
            updateLoadingStatus(isFinished = true)
            observeInfo.value = LowPowerObserveInfo(position, status)
        }
    }

    fun requestServiceInfoForDevice(deviceBean: DeviceBean2) {
        // Sets serviceLoaded on any response, ignoring code and result; the channel comes from
        // deviceBean but the cloud id comes from selectedDevice.
        ServiceLocator.serviceService.cloudReqStorageServiceInfo(
            viewModelScope,
            selectedDevice.cloudDeviceID,
            deviceBean.channelID,
            object: ResponseHandler<CloudStorageServiceInfo?> {
                override fun onResponse(
                    code: Int,
                    cloudStorageServiceInfo: CloudStorageServiceInfo?,
                    error: String
                ) {
                    serviceLoaded.value = true
                }

                override fun onRequest() {
                }
            })
    }

    fun authenticateDevice(cloudDeviceID: String, channelId: Int, password: String, callback: (Int) -> Unit) {
        updateLoadingStatus(loadingText = "")
        // The password check runs on an IO thread; after loading ends, the callback receives the
        // returned code on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode =
                ServiceLocator.deviceSettingService.verifyDevicePassword(cloudDeviceID, channelId, 0, password, false)
            withContext(Dispatchers.Main) {
                updateLoadingStatus(isFinished = true)
                callback(errorCode)
            }
        }
    }

    fun requestCallbackAction(callback: () -> Unit) {
        updateLoadingStatus(loadingText = "")
        // The caller's callback runs when reqDeviceAction invokes its completion lambda.
        messageManager.reqDeviceAction(viewModelScope, selectedDevice.cloudDeviceID, selectedDevice.channelID, 0) {
            callback()
        }
    }

    /**
     * Same snapshot request as requestMessages, but the caller supplies the channel ids directly
     * and completion is reported through operationDone.
     */
    fun setMessagePush(
        msgType: IntArray,
        msgSubType: IntArray,
        startIndex: Int,
        filterChannelIdList: IntArray
    ) {
        messageManager.msgSnapshot(
            viewModelScope,
            selectedDevice.cloudDeviceID,
            msgType,
            msgSubType,
            selectedDevice.channelID,
            startIndex,
            object : TaskCallback {
                override fun onStart() {
                    updateLoadingStatus(loadingText = "")
                }

                override fun onFinish() {
                    reloadMessages(false)
                    operationDone.value = true
                    updateLoadingStatus(isFinished = true)
                }
            },
            false,
            false,
            getTimeFilterValue(),
            filterChannelIdList
        )
    }

    /**
     * With keepExisting false the old list instance is emptied first; either way the LiveData then
     * receives a new copy of messageManager.getMessageList(0).
     */
    fun reloadMessages(keepExisting: Boolean) {
        if (!keepExisting) {
            getCurrentMessages().clear()
        }

        val messages: CopyOnWriteArrayList<MessageBean> = CopyOnWriteArrayList(messageManager.getMessageList(0))
        setMessages(messages)
    }

    fun setMessages(value: CopyOnWriteArrayList<MessageBean>) {
        // Uses setValue, so it must be called on the main thread.
        messageList.value = value
    }

    companion object

}
