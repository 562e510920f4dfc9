package com.jaltatia.tpmsgimplmodule

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.account.cloud.AccountManagerImpl
import app.message.text.MessageTextHelper
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpmsgimplmodule.bean.CetGet
import com.jaltatia.tpmsgimplmodule.bean.CetInfoGet
import app.res2.TaskCallback
import callbacks.ResponseHandler
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.IPCDeviceMessage
import com.jaltatia.ipc.bean.IPCDeviceMessageGroup
import com.jaltatia.ipc.bean.IPCMessageDevice
import com.jaltatia.ipc.bean.IPCMessageFilter
import com.jaltatia.ipc.bean.IPCMessageTypeFilter
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.MessageExtendBean
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.ipc.bean.ServiceMsgBean
import com.jaltatia.ipc.bean.UndefinedMsgBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpdownloader.MsgResourceDownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpmsgimplmodule.bean.PushTokenBean
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.ClientInfoBean
import com.jaltatia.util.TPTimeUtils
import device.DeviceBean2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import messaging.MessageManagerProxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The message manager: the messages of the signed-in account's devices as the cloud's message
 * service keeps them ("/msg/msgPush/v1/"), their unread counts, the devices that have messages,
 * the messages fetched per device, and the push and update delegates that new messages are handed
 * to. Answers reach callbacks on the main thread.
 */
class MessageManagerProxyImp private constructor() : MessageManagerProxy {

    companion object {
        private const val TAG = "MessageManagerProxyImp"
        const val className = TAG
        private const val SUB_URL = "/msg/msgPush/v1/"
        private const val SERVICE = "service.messageCloud"
        private const val PAGE_SIZE = 20

        private val shared: MessageManagerProxyImp by lazy { MessageManagerProxyImp() }

        fun getInstance(): MessageManagerProxyImp = shared

        /** The manager's sub-type texts from the cloud, for the reply handler that adds to them. */
        fun getUndefinedMsgList(proxy: MessageManagerProxyImp): CopyOnWriteArrayList<UndefinedMsgBean> =
            proxy.undefinedMsgList
    }

    /** The folder of the app's message files, given at the module's start. */
    var messageDir = ""
        private set

    /** The app's client description, given at the module's start. */
    var clientInfo: ClientInfoBean? = null
        private set

    fun initialize(dir: String) {
        messageDir = dir
    }

    fun updateClientInfo(info: ClientInfoBean) {
        clientInfo = info
    }

    /**
     * The cloud's message channel that pushes to the registered delegates while the app runs; no
     * server here opens it, so pushes reach the app only through the phone's push service.
     */
    fun connectLongConnection() {
        TPLog.d(TAG, "connectLongConnection: no message channel server")
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The devices that have messages, in the cloud's order. */
    val deviceSelectList = CopyOnWriteArrayList<DeviceBeanForMessageSelect>()

    /** The messages fetched per device id (msgSnapshot), newest first. */
    val messageList = ConcurrentHashMap<String, List<MessageBean>>()

    /** The last messages fetched per list type (msgSnapshot's flags; 0 is the message list). */
    private val typeLists = ConcurrentHashMap<Int, List<MessageBean>>()

    /** The NVR messages loaded by loadNvrMessages (NvrMessageCallbackCoroutine), oldest page last. */
    val nvrMessageList = CopyOnWriteArrayList<NVRChannelMessageBean>()

    /** The account's devices and channels as the device list hands them on (saveDeviceList). */
    val messageDevices = CopyOnWriteArrayList<IPCMessageDevice>()

    private val undefinedMsgList = CopyOnWriteArrayList<UndefinedMsgBean>()
    private val storageInfoList = ArrayList<DevStorageInfoForMsg>()
    private val pushDelegates = ConcurrentHashMap<String, PushMsgCallback>()
    private val updateDelegates = ConcurrentHashMap<String, UpdateMsgCallback>()

    /** The account's unread message count as the app shows it. */
    val unreadCount = MutableLiveData(0)

    private suspend fun request(method: String, params: Any): Pair<Int, String> =
        TPNetworkContext.submitCloudReqWithSubUrl(SUB_URL, method, params, serviceID = SERVICE)

    private fun <T> launchRequest(scope: CoroutineScope?, request: suspend () -> T, onResult: (T) -> Unit): Job =
        (scope ?: this.scope).launch {
            val result = withContext(Dispatchers.IO) { request() }
            onResult(result)
        }

    private fun countParams(deviceId: String?, channels: IntArray?, types: IntArray?, ids: IntArray?, unread: Boolean) =
        JsonObject().apply {
            deviceId?.takeIf { it.isNotEmpty() }?.let { addProperty("deviceId", it) }
            channels?.takeIf { it.isNotEmpty() }?.let { add("channelIds", jsonArray(it)) }
            types?.takeIf { it.isNotEmpty() }?.let { add("msgTypes", jsonArray(it)) }
            ids?.takeIf { it.isNotEmpty() }?.let { add("msgIds", jsonArray(it)) }
            addProperty("onlyUnread", unread)
        }

    private fun jsonArray(values: IntArray) = JsonArray().apply { values.forEach { add(it) } }

    private fun count(body: String): Int =
        runCatching { JsonParser.parseString(body).asJsonObject.get("count").asInt }.getOrDefault(0)

    private fun countRequest(params: JsonObject, handler: ResponseHandler<Int>, scope: CoroutineScope?,
                             method: String = "getMsgCount") {
        handler.onRequest()
        launchRequest(scope, { request(method, params) }) { (code, body) ->
            handler.onResponse(code, if (code == 0) count(body) else 0, TPNetworkContext.getErrorMessage(code))
        }
    }

    override fun msgReqGetDevList(result: DevMsgOperaResult, scope: CoroutineScope?) {
        syncing = true
        launchRequest(scope, { request("getMsgDeviceList", JsonObject()) }) { (code, body) ->
            syncing = false
            if (code == 0) {
                val devices = runCatching {
                    JsonParser.parseString(body).asJsonObject.getAsJsonArray("deviceList").map {
                        val item = it.asJsonObject
                        DeviceBeanForMessageSelect(item.get("deviceId").asString,
                            item.get("channelId")?.asInt ?: 0, 0L, "").apply {
                            alias = item.get("alias")?.asString ?: ""
                            unreadCount = item.get("unreadCount")?.asInt ?: 0
                            item.getAsJsonObject("latestMsg")?.let { toMessage(it) }?.let { latest ->
                                latestTime = latest.time
                                latestType = latest.messageType
                                latestSubType = latest.messageSubType
                            }
                        }
                    }
                }.getOrDefault(emptyList())
                deviceSelectList.clear()
                deviceSelectList.addAll(devices)
            }
            result.onFinish(code == 0, TPNetworkContext.getErrorMessage(code), code)
        }
    }

    override fun msgGetUnreadMessageCount(deviceId: String, channels: IntArray, isAlarm: Boolean,
                                          handler: ResponseHandler<Int>, flags: Long?, scope: CoroutineScope?) {
        countRequest(countParams(deviceId, channels, null, null, true).apply { addProperty("alarm", isAlarm) },
            handler, scope)
    }

    override fun msgGetCountStats(scope: CoroutineScope, deviceId: String, channels: IntArray,
                                  callback: (Triple<ArrayList<Int>, ArrayList<Int>, List<Int>>) -> Unit) {
        launchRequest(scope, { request("getMsgCountStats", countParams(deviceId, channels, null, null, false)) }) { (code, body) ->
            val stats = if (code == 0) runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() else null
            fun list(key: String) = stats?.getAsJsonArray(key)?.mapTo(ArrayList()) { it.asInt } ?: ArrayList()
            callback(Triple(list("unreadCounts"), list("totalCounts"), list("msgTypes")))
        }
    }

    override fun msgGetUnreadMessageCount(deviceId: String, channels: IntArray, types: IntArray, page: Int,
                                          handler: ResponseHandler<Int>, flags: Long?, scope: CoroutineScope?) {
        countRequest(countParams(deviceId, channels, types, null, true), handler, scope)
    }

    /** The account's unread count over all devices; the handler gets it as its data. */
    override fun msgSetReadState(handler: ResponseHandler<Int>) {
        countRequest(countParams(null, null, null, null, true), object : ResponseHandler<Int> {
            override fun onRequest() = handler.onRequest()

            override fun onResponse(code: Int, response: Int, message: String) {
                if (code == 0) {
                    unreadCount.value = response
                }
                handler.onResponse(code, response, message)
            }
        }, null)
    }

    override fun msgDownloadResource(id: Long, channel: Int, type: Int, message: MessageBean, deviceId: String,
                                     path: String, callback: MsgResourceDownloadCallback): Long =
        TPDownloadManager.downloadMsgResource(AccountManagerImpl.getToken(), channel, type.toString(), message.baseUrl,
            false, true, false, false, false, false, false, message.time, message.messageIndex,
            intArrayOf(channel), path, callback)

    /** Fetches the device's newest messages of a channel and type into messageList. */
    override fun msgSnapshot(context: CoroutineScope?, deviceId: String, channel: Int, type: Int, callback: TaskCallback,
                             flags: Long?, arr: IntArray) {
        msgSnapshot(context ?: scope, deviceId, intArrayOf(channel), if (type == 0) arr else intArrayOf(type), 0,
            mode = callback)
    }

    override fun msgSnapshot(context: CoroutineScope, deviceId: String, channels: IntArray, types: IntArray, type: Int,
                             flags: Int, mode: TaskCallback, hasSound: Boolean, isAnimated: Boolean, timestamp: Long?,
                             idList: IntArray, ext: List<Long>, debug: Boolean): Job {
        mode.onStart()
        val params = countParams(deviceId, channels, types, idList, false).apply {
            if (ext.isNotEmpty()) add("msgIds", JsonArray().apply { ext.forEach { add(it) } })
            addProperty("page", 0)
            addProperty("pageSize", PAGE_SIZE)
            timestamp?.let { addProperty("endTime", it) }
        }
        return launchRequest(context, { request("getMsgListByPage", params) }) { (code, body) ->
            if (code == 0) {
                val messages = runCatching {
                    JsonParser.parseString(body).asJsonObject.getAsJsonArray("msgList").map { toMessage(it.asJsonObject) }
                }.getOrDefault(emptyList())
                messageList[deviceId] = messages
                typeLists[flags] = messages
                updateDelegates.values.forEach { it.onMsgUpdated(code, deviceId, messages.size) }
            } else {
                TPLog.e(TAG, "message list of $deviceId: $code")
            }
            mode.onFinish()
        }
    }

    private fun toMessage(item: JsonObject): MessageBean {
        val subTypes = item.getAsJsonArray("msgSubTypes")?.map { it.asInt }?.toIntArray() ?: IntArray(0)
        val resources = item.getAsJsonArray("resources")?.map { it.asString } ?: emptyList()
        return MessageBean(item.get("msgId").asString, item.get("index").asLong, item.get("time").asLong,
            item.get("time").asLong, item.get("msgType").asInt, subTypes, if (item.get("read").asBoolean) 1 else 0, 0, 0,
            resources, 0, false, false, item.get("content")?.asString ?: "", item.get("baseUrl")?.asString ?: "",
            emptyList(), item.get("channelId").asInt, MessageExtendBean())
    }

    /** The sub-type queries under way, by the tag their callers gave (msgQueryUndefinedMsg's third value). */
    private val undefinedMsgJobs = ConcurrentHashMap<String, CopyOnWriteArrayList<Job>>()

    /** Cancels the sub-type queries made under the tags. */
    fun msgReqCancel(tags: List<String>) = tags.forEach { tag -> undefinedMsgJobs.remove(tag)?.forEach { it.cancel() } }

    /** The cloud's title, text and picture for a message sub type the app has no text of. */
    override fun msgQueryUndefinedMsg(channel: Int, type: Int, deviceId: String, onResult: (Boolean, UndefinedMsgBean) -> Unit) {
        undefinedMsgList.firstOrNull { it.msgType == channel && it.msgSubType == type }?.let {
            onResult(true, it)
            return
        }
        val params = JsonObject().apply {
            addProperty("msgType", channel)
            add("msgSubTypes", jsonArray(intArrayOf(type)))
        }
        undefinedMsgJobs.getOrPut(deviceId) { CopyOnWriteArrayList() } += launchRequest(null,
            { request("getInfoListByMsgSubTypes", params) }, UndefinedMsgResponseHandler({
                val bean = undefinedMsgList.firstOrNull { it.msgType == channel && it.msgSubType == type }
                onResult(bean != null, bean ?: UndefinedMsgBean(channel, type, "", "", ""))
            }, channel, this))
    }

    override fun registerPushVoiceMailMsgDelegate(key: String, callback: PushMsgCallback) {
        pushDelegates[key] = callback
    }

    /**
     * True when the app has to ask the cloud about the sub type: no title came with the message and
     * the app has no text of its own for it.
     */
    override fun msgCheckExtend(channel: Int, type: Int, bean: MessageExtendBean): Boolean =
        bean.msgTitle.isEmpty() && MessageTextHelper.getSubTypeText(channel, type, BaseApplication.BASEINSTANCE, false, bean).isEmpty()

    override fun registerPushEventMsgDelegate(key: String, callback: PushMsgCallback) {
        pushDelegates[key] = callback
    }

    override fun msgGetUnreadCountByIds(deviceId: String, channels: IntArray, types: IntArray, ids: IntArray,
                                        handler: ResponseHandler<Int>, flags: Long?, scope: CoroutineScope?) {
        countRequest(countParams(deviceId, channels, types, ids, true), handler, scope)
    }

    override fun registerUpdateMsgDelegate(key: String, update: UpdateMsgCallback?) {
        if (update == null) updateDelegates.remove(key) else updateDelegates[key] = update
    }

    override fun registerPushTpdsMsgDelegate(key: String, delegate: PushMsgCallback) {
        pushDelegates[key] = delegate
    }

    override fun registerPushBannerMsgDelegate(key: String, delegate: PushMsgCallback) {
        pushDelegates[key] = delegate
    }

    override fun registerPushRingMsgDelegate(key: String, callback: PushMsgCallback) {
        pushDelegates[key] = callback
    }

    override fun scheduleJob(unreadCount: Int) {
        mainHandler.post { this.unreadCount.value = unreadCount }
    }

    override fun resyncMessages() {
        msgReqGetDevList(object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
            }
        })
        msgSetReadState(object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) {
            }
        })
    }

    /** Uploads the phone's push token for the signed-in account; the answer's body goes to the handler. */
    fun requestPushToken(pushTokenBean: PushTokenBean, handler: ResponseHandler<String>) {
        handler.onRequest()
        launchRequest(null, { PostPushTokenRequest(pushTokenBean)() }) { (code, body) ->
            handler.onResponse(code ?: -1, body ?: "", TPNetworkContext.getErrorMessage(code ?: -1))
        }
    }

    override fun getStorageInfoList(): ArrayList<DevStorageInfoForMsg> = storageInfoList

    override fun setStorageInfoList(list: List<DevStorageInfoForMsg>?) {
        storageInfoList.clear()
        list?.let { storageInfoList.addAll(it) }
    }

    /** A filter for the given message types, each with the given sub types. */
    fun buildDeviceFilter(types: IntArray, subTypes: IntArray): IPCMessageFilter =
        IPCMessageFilter(typesFilter = types.mapTo(ArrayList()) { IPCMessageTypeFilter(it, subTypes.toMutableList()) })

    /** The cloud's count of a device channel's messages that the filter lets through (0 on error). */
    suspend fun countDeviceMessagesStatic(deviceId: String, channel: Int, filter: IPCMessageFilter): Int {
        val types = filter.typesFilter.map { it.messageType }.toIntArray()
        val params = countParams(deviceId, intArrayOf(channel), types, null, filter.isOnlyUnread).apply {
            if (filter.greaterThanOrEqualToTime >= 0) addProperty("startTime", filter.greaterThanOrEqualToTime)
            if (filter.lessThanTime >= 0) addProperty("endTime", filter.lessThanTime)
        }
        val (code, body) = request("getMsgCount", params)
        return if (code == 0) count(body) else 0
    }

    /** The number of a device's messages of the types over the channels, on the given day if time is set. */
    fun reqGetMessageCount(deviceId: String, channels: IntArray, types: IntArray, subTypes: IntArray,
                           handler: ResponseHandler<Int>, time: Long?) {
        handler.onRequest()
        scope.launch(Dispatchers.IO) {
            totalNumOfMessageInfoCoroutine(types, subTypes, this@MessageManagerProxyImp, time, channels, deviceId, handler)
        }
    }

    /**
     * The message state of each day asked for by reqGetMessageCountByDate, by the day's start:
     * 2 unread messages, 1 only read messages, 0 none (the date picker's marks).
     */
    val dateStateMap = ConcurrentHashMap<Long, Int>()

    /** The state of a day (its start) in dateStateMap; 0 when it wasn't asked for. */
    fun getMessageCountByTime(time: Long): Int = dateStateMap[time] ?: 0

    /** Works out the message state of a device channel's day (DayStateCoroutine) in the scope. */
    fun batchDeleteDeviceMessages(scope: CoroutineScope, deviceId: String, channel: Int, types: IntArray,
                                  subTypes: IntArray, time: Long) {
        scope.launch { DayStateCoroutine(types, subTypes, this@MessageManagerProxyImp, time, deviceId, channel).run(this) }
    }

    /**
     * The message states of the day starting at startTime and the seven days before it, over the
     * device's channels (WeekStateCoroutine), in place of the states asked before (another
     * device's, or before messages were read or deleted); the handler gets dateStateMap once all
     * are known.
     */
    fun reqGetMessageCountByDate(scope: CoroutineScope, deviceId: String, channels: IntArray, types: IntArray,
                                 subTypes: IntArray, startTime: Long, handler: ResponseHandler<ConcurrentHashMap<Long, Int>>) {
        handler.onRequest()
        dateStateMap.clear()
        scope.launch(Dispatchers.IO) {
            supervisorScope { WeekStateCoroutine(channels, this@MessageManagerProxyImp, deviceId, types, subTypes, startTime).run(this) }
            withContext(Dispatchers.Main) { handler.onResponse(0, dateStateMap, "") }
        }
    }

    /**
     * Fetches a page of the device's messages of the types (a leading 0: all) over the channels
     * (the device's channel when none are given) into messageList: those of the day starting at
     * timeFilter when it is set, else the newest.
     */
    fun msgSnapshot(context: CoroutineScope, deviceId: String, msgType: IntArray, msgSubType: IntArray, channelId: Int,
                    startIndex: Int, callback: TaskCallback, timeFilter: Long?, filterChannelIds: IntArray,
                    forceRefresh: Boolean): Job {
        callback.onStart()
        val channels = if (filterChannelIds.isEmpty()) intArrayOf(channelId) else filterChannelIds
        val types = msgType.takeUnless { it.isNotEmpty() && it[0] == 0 }
        val params = countParams(deviceId, channels, types, null, false).apply {
            addProperty("page", startIndex / PAGE_SIZE)
            addProperty("pageSize", PAGE_SIZE)
            timeFilter?.let {
                addProperty("startTime", it)
                addProperty("endTime", it + 86400000L - 1)
            }
        }
        return launchRequest(context, { request("getMsgListByPage", params) }) { (code, body) ->
            if (code == 0) {
                val messages = pageMessages(deviceId, channels, body)
                messageList[deviceId] = messages
                typeLists[0] = messages
            } else {
                TPLog.e(TAG, "message list of $deviceId: $code")
            }
            callback.onFinish()
        }
    }

    /** The cloud's total of the messages the last page request of a device channel asked for, by "deviceId/channel". */
    private val pageTotals = ConcurrentHashMap<String, Int>()

    /** A page answer's messages; its total is kept for the asked channel when only one was asked. */
    private fun pageMessages(deviceId: String, channels: IntArray, body: String): List<MessageBean> =
        runCatching {
            val answer = JsonParser.parseString(body).asJsonObject
            if (channels.size == 1) {
                answer.get("total")?.let { pageTotals["$deviceId/${channels[0]}"] = it.asInt }
            }
            answer.getAsJsonArray("msgList").map { toMessage(it.asJsonObject) }
        }.getOrDefault(emptyList())

    private fun pageParams(deviceId: String, channels: IntArray, msgType: IntArray, startIndex: Int, timeFilter: Long?) =
        countParams(deviceId, channels, msgType.takeUnless { it.isNotEmpty() && it[0] == 0 }, null, false).apply {
            addProperty("page", startIndex / PAGE_SIZE)
            addProperty("pageSize", PAGE_SIZE)
            timeFilter?.let {
                addProperty("startTime", it)
                addProperty("endTime", it + 86400000L - 1)
            }
        }

    /**
     * Fetches the page of the device's messages at startIndex (as msgSnapshot) into the message
     * list (getMessageList(0)): appended to the loaded ones, or in their place when refresh is set.
     */
    fun reqLoadMessages(scope: CoroutineScope, deviceId: String, msgType: IntArray, msgSubType: IntArray, channelId: Int,
                        startIndex: Int, refresh: Boolean, callback: TaskCallback, timeFilter: Long?,
                        filterChannelIds: IntArray): Job {
        callback.onStart()
        val channels = if (filterChannelIds.isEmpty()) intArrayOf(channelId) else filterChannelIds
        return launchRequest(scope, { request("getMsgListByPage", pageParams(deviceId, channels, msgType, startIndex, timeFilter)) }) { (code, body) ->
            if (code == 0) {
                val page = pageMessages(deviceId, channels, body)
                val messages = if (refresh) page else getMessageList(0) + page.filter { new ->
                    getMessageList(0).none { it.messageIndex == new.messageIndex }
                }
                typeLists[0] = messages
                messageList[deviceId] = messages
            } else {
                TPLog.e(TAG, "message list of $deviceId: $code")
            }
            callback.onFinish()
        }
    }

    /** The message list's selection: all its messages but the unselected positions, or the selected positions. */
    @Volatile
    private var allSelected = false
    private val selectedPositions = ConcurrentHashMap.newKeySet<Int>()
    private val unselectedPositions = ConcurrentHashMap.newKeySet<Int>()

    fun selectAll() {
        allSelected = true
        selectedPositions.clear()
        unselectedPositions.clear()
    }

    fun unselectAll() {
        allSelected = false
        selectedPositions.clear()
        unselectedPositions.clear()
    }

    /** Status 1 selects the message list's message at the position, any other unselects it. */
    fun setSelectStatus(position: Int, selectStatus: Int) {
        if (selectStatus == 1) {
            selectedPositions.add(position)
            unselectedPositions.remove(position)
        } else {
            selectedPositions.remove(position)
            unselectedPositions.add(position)
        }
    }

    private fun isSelected(position: Int): Boolean =
        if (allSelected) !unselectedPositions.contains(position) else selectedPositions.contains(position)

    /** Whether the operation (1 delete, 2 mark read) has messages to work on: some selected, for 2 an unread one. */
    fun isMessageOperable(operation: Int): Boolean {
        val selected = getMessageList(0).filterIndexed { index, _ -> isSelected(index) }
        return if (operation == 2) selected.any { !it.isRead } else selected.isNotEmpty()
    }

    /** Empties the message list and its selection. */
    fun clearMessages() {
        typeLists.remove(0)
        unselectAll()
    }

    /** The messages of the last msgSnapshot with these flags (0: the message list). */
    fun getMessageList(type: Int): List<MessageBean> = typeLists[type] ?: emptyList()

    /**
     * The cloud's total of a device channel's messages, as its last page answered (the types,
     * sub types and day of that request).
     */
    fun getMessageCount(deviceId: String, channelId: Int, msgTypes: IntArray, msgSubTypes: IntArray, time: Long?): Int =
        pageTotals["$deviceId/$channelId"] ?: 0

    /** The unread count of a device's channels among the devices that have messages. */
    fun getDeviceMessageCount(device: DeviceBean2): Int =
        deviceSelectList.filter { it.cloudDeviceID == device.cloudDeviceID }.sumOf { it.unreadCount }

    /** The unread count of the device's channel among the devices that have messages. */
    fun getChannelMessageCount(device: DeviceBean2, deviceId: Long): Int =
        deviceSelectList.firstOrNull { it.cloudDeviceID == device.cloudDeviceID && it.channelID == device.channelID }?.unreadCount ?: 0

    /**
     * Operation 1 deletes, 2 marks read, a device's messages: with isSelectAll all of the types
     * (and the day of time) on the channels but the unselected indexes, else the selected indexes.
     * Deleted ones leave the message list.
     */
    fun reqOperateMessages(deviceId: String, channelIds: IntArray, isSelectAll: Boolean, msgTypes: IntArray?,
                           msgSubTypes: IntArray?, time: Long?, operation: Int, selectedIndexes: ArrayList<Long>,
                           unselectedIndexes: ArrayList<Long>, result: DevMsgOperaResult) {
        val params = countParams(deviceId, channelIds, msgTypes?.takeUnless { it.isNotEmpty() && it[0] == 0 }, null, false).apply {
            addProperty("operation", operation)
            addProperty("all", isSelectAll)
            if (isSelectAll) {
                add("exceptMsgIds", JsonArray().apply { unselectedIndexes.forEach { add(it) } })
                time?.let {
                    addProperty("startTime", it)
                    addProperty("endTime", it + 86400000L - 1)
                }
            } else {
                add("msgIds", JsonArray().apply { selectedIndexes.forEach { add(it) } })
            }
        }
        launchRequest(null, { request("operateMsgs", params) }) { (code, _) ->
            if (code == 0 && operation == 1) {
                typeLists[0] = getMessageList(0).filter {
                    if (isSelectAll) unselectedIndexes.contains(it.messageIndex) else !selectedIndexes.contains(it.messageIndex)
                }
            }
            result.onFinish(code == 0, TPNetworkContext.getErrorMessage(code), code)
        }
    }

    /** The device's answer on its media encryption (cet's media_encrypt), handed to the callback on the main thread. */
    fun reqGetDevResponse(scope: CoroutineScope, deviceId: String, listType: Int, callback: (DevResponse) -> Unit) {
        launchRequest(scope, {
            TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, listType, CetGet(CetInfoGet("media_encrypt")))
        }, callback)
    }

    /** The device's action (DeviceSettingManagerImpl.reqDeviceAction); the callback runs when it ends. */
    fun reqDeviceAction(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: () -> Unit) {
        DeviceSettingManagerImpl.reqDeviceAction(deviceId, listType, object : callback.LoadingCallback {
            override fun onLoading() {
            }

            override fun onFinish(errorCode: Int) = callback()
        })
    }

    /** The account's service messages (plans, orders, shares, ...) of the last sync, newest first. */
    private val serviceMessages = CopyOnWriteArrayList<ServiceMsgBean>()

    /** Set while the devices that have messages are asked for. */
    @Volatile
    private var syncing = false

    fun isNotSyncing(): Boolean = !syncing

    fun getDeviceSelectListCopy(): List<DeviceBeanForMessageSelect> = ArrayList(deviceSelectList)

    fun syncServiceMessages(scope: CoroutineScope, callback: TaskCallback) {
        callback.onStart()
        launchRequest(scope, { request("getServiceMsgList", JsonObject()) }) { (code, body) ->
            if (code == 0) {
                val messages = runCatching {
                    JsonParser.parseString(body).asJsonObject.getAsJsonArray("msgList").map {
                        TPGson.fromJson(it.toString(), ServiceMsgBean::class.java)!!
                    }
                }.getOrDefault(emptyList())
                serviceMessages.clear()
                serviceMessages.addAll(messages.sortedByDescending { it.cloudTime })
            }
            callback.onFinish()
        }
    }

    fun getServiceMsgCount(): Int = serviceMessages.size

    fun getServiceMsgAt(index: Int): ServiceMsgBean = serviceMessages[index]

    /** The account's unread service messages. */
    fun requestServiceUnreadCount(scope: CoroutineScope, onlyUnread: Boolean, handler: ResponseHandler<Int>) {
        countRequest(JsonObject().apply { addProperty("onlyUnread", onlyUnread) }, handler, scope, "getServiceMsgCount")
    }

    private fun operateService(params: JsonObject, result: DevMsgOperaResult) {
        launchRequest(null, { request("operateServiceMsgs", params) }) { (code, _) ->
            result.onFinish(code == 0, TPNetworkContext.getErrorMessage(code), code)
        }
    }

    fun markAllServiceMessages(read: Boolean, result: DevMsgOperaResult) =
        operateService(JsonObject().apply { addProperty("operation", if (read) 2 else 3); addProperty("all", true) }, result)

    fun markServiceMessagesByPosition(positions: IntArray, read: Boolean, callback: DevMsgOperaResult) =
        operateService(JsonObject().apply {
            addProperty("operation", if (read) 2 else 3)
            add("msgIds", JsonArray().apply { positions.forEach { serviceMessages.getOrNull(it)?.let { msg -> add(msg.msgId) } } })
        }, callback)

    fun deleteServiceMessagesByPosition(positions: IntArray, callback: DevMsgOperaResult) =
        operateService(JsonObject().apply {
            addProperty("operation", 1)
            add("msgIds", JsonArray().apply { positions.forEach { serviceMessages.getOrNull(it)?.let { msg -> add(msg.msgId) } } })
        }, callback)

    fun deleteAllServiceMessages(callback: DevMsgOperaResult) =
        operateService(JsonObject().apply { addProperty("operation", 1); addProperty("all", true) }, callback)

    private fun operateDevice(deviceId: String, channels: IntArray, operation: Int, result: DevMsgOperaResult) {
        val params = countParams(deviceId, channels, null, null, false).apply {
            addProperty("operation", operation)
            addProperty("all", true)
        }
        launchRequest(null, { request("operateMsgs", params) }) { (code, _) ->
            result.onFinish(code == 0, TPNetworkContext.getErrorMessage(code), code)
        }
    }

    /** Deletes all messages of a device channel. */
    fun deleteAllDeviceMessages(deviceId: String, channel: Int, result: DevMsgOperaResult) =
        operateDevice(deviceId, intArrayOf(channel), 1, result)

    /** Marks all messages of the device's channels read (when some are unread) or else unread. */
    fun markDeviceMessagesRead(deviceId: String, read: Boolean, channels: IntArray, result: DevMsgOperaResult) =
        operateDevice(deviceId, channels, if (read) 2 else 3, result)

    fun updateDeviceList(devices: List<IPCMessageDevice>) {
        messageDevices.clear()
        messageDevices.addAll(devices)
    }

    private fun toDeviceMessage(deviceId: String, message: MessageBean) = IPCDeviceMessage(deviceId, message.channelId,
        message.messageId, message.messageIndex, message.time, message.devTime, message.messageType,
        message.messageSubType.toList(), message.isRead, resources = message.resources, content = message.content,
        cloudBaseUrl = message.baseUrl ?: "")

    /** The newest fetched message of a device of the type (0: any) on the channel (-1: any); null if none. */
    fun getFirstDeviceMessage(deviceId: String, type: Int, channel: Int): IPCDeviceMessage? =
        messageList[deviceId]?.firstOrNull {
            (type == 0 || it.messageType == type) && (channel == -1 || it.channelId == channel)
        }?.let { toDeviceMessage(deviceId, it) }

    /** The newest fetched message of a device channel (-1: any) of the type and sub type; null if none. */
    fun getDeviceMessageAt(deviceId: String, channel: Int, type: Int, subType: Int): IPCDeviceMessage? =
        messageList[deviceId]?.firstOrNull {
            it.messageType == type && it.messageSubType.contains(subType) && (channel == -1 || it.channelId == channel)
        }?.let { toDeviceMessage(deviceId, it) }

    /** A device channel's unread count and newest message among the fetched ones; null if it has none. */
    fun getDeviceMessageGroup(deviceId: String, channel: Int): IPCDeviceMessageGroup? {
        val messages = messageList[deviceId]?.filter { channel == -1 || it.channelId == channel } ?: return null
        val latest = messages.firstOrNull() ?: return null
        return IPCDeviceMessageGroup(deviceId, channel, messages.count { !it.isRead }, toDeviceMessage(deviceId, latest))
    }

    /** The number of storages (disks) of the device that setStorageInfoList holds (the shown device's). */
    fun getDeviceStorageCount(device: DeviceBean2?, deviceId: Long): Int = storageInfoList.size

    /** The count of a device's messages (unread only if asked) over the channels, of the types when given. */
    fun requestMessageByChannels(scope: CoroutineScope, deviceId: String, types: IntArray?, subTypes: IntArray?,
                                 channels: List<Int>, onlyUnread: Boolean, handler: ResponseHandler<Int>) {
        countRequest(countParams(deviceId, channels.toIntArray(), types, null, onlyUnread).apply {
            subTypes?.takeIf { it.isNotEmpty() }?.let { add("msgSubTypes", jsonArray(it)) }
        }, handler, scope)
    }

    /**
     * A device channel's unread count, of the types when given. The channel's newest messages are
     * fetched first, so that its message group (getDeviceMessageGroup), which the home tab reads
     * on the count, is known when the count comes.
     */
    fun requestDeviceMessageCount(deviceId: String, channel: Int, types: IntArray, subTypes: IntArray,
                                  handler: ResponseHandler<Int>) {
        msgSnapshot(scope, deviceId, intArrayOf(channel), types, 0, mode = object : TaskCallback {
            override fun onFinish() =
                requestMessageByChannels(scope, deviceId, types, subTypes, listOf(channel), true, handler)
        })
    }

    /** The count of a device channel's messages of today. */
    fun requestTodayMessageCount(scope: CoroutineScope, deviceId: String, channel: Int, handler: ResponseHandler<Int>) {
        val dayStart = TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis
        countRequest(countParams(deviceId, intArrayOf(channel), null, null, false).apply {
            addProperty("startTime", dayStart)
        }, handler, scope)
    }

    private fun typeFilter(filter: List<Pair<IntArray, IntArray>>?) =
        filter?.flatMap { it.first.toList() }?.distinct()?.toIntArray()

    /**
     * A device's messages on the channels of the filter's types, older than the cursor time when
     * given (NVR list), made NVR channel messages with their devices by NvrMessageResultHandler.
     */
    fun loadNvrMessages(scope: CoroutineScope, deviceId: String, channels: List<Int>, filter: List<Pair<IntArray, IntArray>>?,
                        since: Long?, callback: MessageService.LoadCallback) {
        callback.onLoading()
        val params = countParams(deviceId, channels.toIntArray(), typeFilter(filter), null, false).apply {
            addProperty("page", 0)
            addProperty("pageSize", PAGE_SIZE)
            since?.let { addProperty("endTime", it - 1) }
        }
        launchRequest(scope, { request("getMsgListByPage", params) }) { (code, body) ->
            val messages = if (code == 0) runCatching {
                JsonParser.parseString(body).asJsonObject.getAsJsonArray("msgList").map {
                    toDeviceMessage(deviceId, toMessage(it.asJsonObject))
                }
            }.getOrDefault(emptyList()) else emptyList()
            NvrMessageResultHandler(scope, ArrayList(), since, this, callback)(messages)
        }
    }

    /**
     * Operates on a device's NVR messages: operation 1 deletes, 2 marks read; the selected ones of
     * the list, or all of the filter's on the channels.
     */
    fun processNvrMessages(messages: List<NVRChannelMessageBean>, all: Boolean, filter: List<Pair<IntArray, IntArray>>?,
                           channels: List<Int>, operation: Int, callback: MessageService.FinishCallback) {
        val deviceId = messages.firstOrNull()?.cloudDeviceId ?: ""
        val params = countParams(deviceId, channels.toIntArray(), if (all) typeFilter(filter) else null, null, false).apply {
            addProperty("operation", operation)
            addProperty("all", all)
            if (!all) add("msgIds", JsonArray().apply { messages.filter { it.isSelect }.forEach { add(it.messageIndex) } })
        }
        launchRequest(null, { request("operateMsgs", params) }) { (code, _) ->
            callback.onFinish(code == 0, TPNetworkContext.getErrorMessage(code), code)
        }
    }
}
