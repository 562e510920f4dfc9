/*
 * Backs the message detail screen. The UI first sets a selected device, a selected message and a
 * list type; the data methods then derive lists and counts from messageManager and ServiceLocator
 * services. These are the full message list, a filtered collect list, call records and storage
 * counts. Actions such as delete, mark, stop alarm, deposit status, storage info, save to album
 * and collect send asynchronous requests, and their callbacks publish results through LiveData
 * fields or updateBaseUIState. Most actions return early while no device is selected. Collecting
 * is a chain: a collect request, optional JPEG-to-TS conversion, a file upload and an upload
 * report, with cloudEvents supplying timestamps for subtype 73 messages.
 */
package app.message2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import channel.adapter.DevResponseListener
import net.melsatia.ResultCallback
import app.device.callback.StatusListener
import app.res2.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.res2.TaskCallback
import app.message.text.MessageTextHelper
import com.jaltatia.applibs.util.TPJpegTrans2MPEGTSJNI
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.CollectMsgResult
import com.jaltatia.tplibcomm.bean.CollectMsgSnapshotInfo
import com.jaltatia.tplibcomm.bean.CollectMsgUploadParam
import com.jaltatia.tplibcomm.bean.CollectMsgUploadState
import com.jaltatia.tplibcomm.bean.CollectMsgVideoFileInfo
import com.jaltatia.tplibcomm.bean.CollectionExtraContentBean
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpmsgimplmodule.DevMsgOperaResult
import com.jaltatia.tpmsgimplmodule.ui.BaseMessageDetailFragment
import com.jaltatia.tpmsgimplmodule.ui.MessageDetailActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageDetailVideoFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import device.DeviceBean2
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * In request callbacks the class calls updateBaseUIState with an empty string when a request
 * starts, and with dismissLoading = true before it reports the result as a toast or LiveData
 * value.
 */
class MessageDetailViewModel : MessageViewModelBase() {
    companion object

    /**
     * Holds an index and a timestamp as one pair, with -1 in both meaning unset. The view model
     * only creates and exposes it; callers of getTimestampCursor read and move it.
     */
    class TimestampCursor {
        private var index: Int = -1
        private var timeStamp: Long = -1L

        fun reset() {
            index = -1
            timeStamp = -1L
        }

        fun getIndex() = index

        fun getTimeStamp() = timeStamp

        /**
         * Sets both fields in one call so the index and the timestamp always come from the same
         * position.
         */
        fun setCursor(index: Int, timeStamp: Long) {
            this.index = index
            this.timeStamp = timeStamp
        }
    }

    /**
     * Selects the data source: 0 and 2 read messages from messageManager, 1 reads call records.
     * Delete and mark use channel-message calls only when the value is 2.
     */
    private var listType: Int = 0
    private var selectedDevice: DeviceBeanForMessageSelect? = null
    private var selectedMessage: MessageBean? = null
    /**
     * Passed as the last argument of reqStopAlarm.
     */
    private val reqStopAlarmKey = MessageDetailActivity.SIMPLE_NAME + "_reqStopAlarm"
    /**
     * Resolved once, when the view model is created. Every later device config query goes through
     * this instance.
     */
    private val devInfoService: DevInfoServiceForMsg = ServiceLocator.devInfoServiceForMsg
    private val timestampCursor: TimestampCursor = TimestampCursor()

    //region LiveData
    private val typeIconData = MutableLiveData<Int>()
    /**
     * Each getter exposes its MutableLiveData as read-only LiveData. The values are set with
     * .value, which LiveData only allows on the main thread, so the callbacks that post them must
     * arrive there.
     */
    fun getTypeIconData(): LiveData<Int> = typeIconData

    data class DeleteInfo(
        val isSuccess: Boolean,
        val msgPosition: Int
    )

    /**
     * Posted only on success: with the list position by deleteMessage, and with position 0 by
     * deleteCallRecord. Failures show a toast instead.
     */
    private val deleteInfoData = MutableLiveData<DeleteInfo>()
    fun getDeleteInfoData(): LiveData<DeleteInfo> = deleteInfoData

    /**
     * Set to true when the snapshot task started by subscribeCloudStorage finishes.
     */
    private val loadingData = MutableLiveData<Boolean>()
    fun getLoadingData(): LiveData<Boolean> = loadingData

    data class SaveInfo(
        val isSuccess: Boolean = false,
        val isSaving: Boolean = false
    )

    /**
     * SaveInfo(false, true) while converting or exporting, SaveInfo(true, false) when the export
     * finishes, and SaveInfo(false, false) when JPEG conversion fails.
     */
    private val saveInfoData = MutableLiveData<SaveInfo>()
    fun getSaveInfoData(): LiveData<SaveInfo> = saveInfoData

    private val selectionModeData = MutableLiveData<Boolean>()
    fun getSelectionModeData(): LiveData<Boolean> = selectionModeData

    data class MarkInfo(val msgType: Int, val msgPosition: Int)

    /**
     * Carries the list type (0 or 2) and the position of a message that was marked successfully.
     */
    private val markInfoData = MutableLiveData<MarkInfo>()
    fun getMarkInfoData(): LiveData<MarkInfo> = markInfoData

    data class CloudStorageStatusInfo(
        val isSuccess: Boolean,
        val timeStamp: Long
    )

    /**
     * Pairs the deposit result with the timestamp that was passed to queryDepositStatus.
     */
    private val cloudStatusData = MutableLiveData<CloudStorageStatusInfo>()
    fun getCloudStatusData(): LiveData<CloudStorageStatusInfo> = cloudStatusData

    /**
     * Receives the raw collect error codes -86052 or -86051, which are handled without a toast.
     */
    private val collectStatusData = MutableLiveData<Int>()
    fun getCollectStatusData(): LiveData<Int> = collectStatusData

    /**
     * Set from getStorageCount once new storage info has been stored.
     */
    private val storageCountData = MutableLiveData<Int>()
    fun getStorageCountData(): LiveData<Int> = storageCountData
    //endregion

    private val cloudEvents: ConcurrentHashMap<Long, CloudStorageEvent> = ConcurrentHashMap()

    // region Data operation
    fun getDeviceForList(): DeviceForList? {
        // With no selected device there is nothing to look up, so the result is null; otherwise
        // the device is looked up by cloud ID and channel.
        val device = selectedDevice ?: return null
        val deviceListService = ServiceLocator.deviceListService
        return deviceListService.getDevice(device.cloudDeviceID, device.channelID, 0)
    }
    fun getMessageListForType(isCollect: Boolean): List<Any> {
        // Types 0 and 2 share the message path and type 1 returns call records. Any other value
        // gives an empty list, not an error.
        return when (listType) {
            0, 2 -> getMessageList(isCollect)
            1 -> getCallRecords()
            else -> emptyList()
        }
    }
    fun getMessageList(isCollect: Boolean): List<MessageBean> {
        // The collect list is the full list run through shouldShowMessage, rebuilt on every call.
        return if (isCollect) getCollectableMessages()
        else getMessagesFromService()
    }
    fun getMessageCount(isCollect: Boolean): Int {
        return getMessageList(isCollect).size
    }
    fun getLastIndex(): Int {
        // Size minus one, so an empty list gives -1, and a missing device also gives -1. Example:
        // 5 call records with listType 1 gives 4.
        val size = if (listType == 1) {
            getCallRecords().size
        } else {
            val device = selectedDevice ?: return -1
            messageManager.getMessageSize(device.cloudDeviceID, device.channelID, listType)
        }
        return size - 1
    }
    fun getMessageAt(index: Int, isCollect: Boolean): MessageBean? {
        val messages = getMessageList(isCollect)
        return messages.getOrNull(index)
    }
    fun getMessagesFromService(): List<MessageBean> {
        return messageManager.getMessages(listType)
    }
    fun getCollectableMessages(): List<MessageBean> {
        // The smart-lock flag becomes the pushable argument of shouldShowMessage. A device that
        // can't be found counts as not a smart lock.
        val isSmartLock = getDeviceForList()?.isSmartLock() ?: false
        return getMessagesFromService().filter { message -> shouldShowMessage(message, isSmartLock) }
    }
    /**
     * Finds the index of a message in a destination list that matches the message ID of a message
     * in the source list at the given index.
     *
     * @param index The index of the message in the source list.
     * @param fromFullToCollect If true, searches in collectable list for the full list message.
     * If false, searches in full list for the collectable list message.
     * @return The index of the matching message in the destination list, or -1 if not
     * found or the input index is invalid.
     */
    fun findMatchingIndex(index: Int, fromFullToCollect: Boolean): Int {
        // The direction flag swaps source and destination. Both lists are rebuilt here, so indexes
        // are only valid against lists of the same moment.
        val sourceList = if (fromFullToCollect) getMessagesFromService() else getCollectableMessages()
        val destList = if (fromFullToCollect) getCollectableMessages() else getMessagesFromService()
        if (index < 0 || index >= sourceList.size) return -1

        // Matches by messageId, so a message whose ID is null or empty never matches and the
        // result is -1. Example: full [A, B, C] and collect [A, C]: findMatchingIndex(2, true)
        // finds C and returns 1, while findMatchingIndex(1, true) returns -1 for B.
        val messageId = sourceList[index].messageId
        destList.forEachIndexed { idx, msg ->
            if (msg.messageId == messageId && !messageId.isNullOrEmpty()) return idx
        }
        return -1
    }
    /**
     * Resolves a given [index] to the correct message index in the full message list.
     *
     * If [isCollect] is true, [index] refers to the collectable list and the matching index in the
     * full list is looked up. If no match is found, the original [index] is returned.
     *
     * If [isCollect] is false, it simply returns the original [index].
     *
     * @param index The index of the selected message, from the collectable list or full list.
     * @param isCollect True if the index is from the collectable list.
     * @return The corresponding index in the full message list, or the original index if a match can't
     * be determined or [isCollect] is false.
     */
    fun resolveIndex(index: Int, isCollect: Boolean): Int {
        // Only collect-list indexes are translated; a failed lookup falls back to the given index.
        // Example: with collect [A, C] and full [A, B, C], resolveIndex(1, true) returns 2.
        return if (isCollect) findMatchingIndex(index, false).takeIf { it >= 0 }
            ?: index else index
    }
    /**
     * NVR devices count per channel from the config. Other devices count by deviceIDLong, using 0
     * when no device is selected.
     */
    fun getStorageCount(): Int = if (isNvrDevice())
        messageManager.getChannelStorageCount(getDeviceConfig())
    else
        messageManager.getDeviceStorageCount(getDeviceConfig(), selectedDevice?.deviceIDLong ?: 0L)
    fun getTimestampCursor(): TimestampCursor = timestampCursor
    //endregion

    //region Type checks
    fun isCallRecord(): Boolean {
        // True for type 1 when the first subtype is 20, or when it is 65 and the config subType is
        // not 0; a null config also passes that test. Only the first subtype entry is checked
        // here, while the other checks search the whole array.
        val config = getDeviceConfig()
        val messageType = selectedMessage?.getMessageType() ?: 0
        val subTypes = selectedMessage?.messageSubType ?: IntArray(20)

        return messageType == 1 &&
                (subTypes.getOrNull(0) == 20 ||
                        (subTypes.getOrNull(0) == 65 &&
                                config?.subType != 0))
    }
    /**
     * Looks for 59 at any position in the subtype array; false when no message is selected.
     */
    fun isSubType59Message(): Boolean {
        val msg = selectedMessage ?: return false
        return msg.messageSubType.contains(59)
    }
    /**
     * True for type 1 messages carrying subtype 20, 41 or 73 anywhere in the array. canCollect
     * uses 41, 69 and 73 instead.
     */
    fun isCollectableType(message: MessageBean?): Boolean {
        return isAlarmSubType20(message)
                || isAlarmSubType41(message)
                || isAlarmSubType73(message)
    }
    /**
     * Unlike the sibling checks, this one has no default, so callers must pass the message.
     */
    fun isAlarmSubType20(message: MessageBean?): Boolean {
        return message != null &&
                message.getMessageType() == 1 &&
                message.messageSubType.contains(20)
    }
    /**
     * Defaults to the selected message, so calling it with no arguments checks the message on
     * screen.
     */
    fun isAlarmSubType41(message: MessageBean? = selectedMessage): Boolean {
        return message != null &&
                message.getMessageType() == 1 &&
                message.messageSubType.contains(41)
    }
    fun isAlarmSubType69(message: MessageBean? = selectedMessage): Boolean {
        return message != null &&
                message.getMessageType() == 1 &&
                message.messageSubType.contains(69)
    }
    fun isAlarmSubType73(message: MessageBean? = selectedMessage): Boolean {
        return message != null &&
                message.getMessageType() == 1 &&
                message.messageSubType.contains(73)
    }
    fun isCollectableEvent(message: MessageBean? = selectedMessage): Boolean {
        return isAlarmSubType41(message) || isAlarmSubType69(message)
    }
    /**
     * Only applies while listType is 0; a missing message reads as type 0 and fails.
     */
    fun isLandingMessage(): Boolean {
        val messageType = selectedMessage?.messageType ?: 0
        val subTypes = selectedMessage?.messageSubType ?: IntArray(20)
        return listType == 0 && messageType == 1 &&
                subTypes.contains(30)
    }
    /**
     * Equal sizes mean the filter removed nothing. Both lists are rebuilt for the comparison.
     */
    fun isAllMessagesShown(): Boolean {
        return getMessagesFromService().size == getCollectableMessages().size
    }
    fun canCollect(message: MessageBean? = selectedMessage): Boolean {
        return isCollectableEvent(message) || isAlarmSubType73(message)
    }
    /**
     * True when the device has cloud storage and checkServiceState for state 2 reports false.
     * Without a device it is false.
     */
    fun hasRecordStorage(): Boolean {
        val device = selectedDevice ?: return false
        return ServiceLocator.shareService.hasCloudStorage(device.cloudDeviceID, device.channelID) &&
                !ServiceLocator.shareService.checkServiceState(device.cloudDeviceID, device.channelID, 2)
    }
    /**
     * Determines whether a message item should be shown to the user
     *
     * @return true if the message should be displayed,
     */
    fun shouldShowMessage(bean: MessageBean, pushable: Boolean): Boolean {
        // A message is kept only when all of these hold: not the call-record list, a device is
        // selected, collectable types only when the device has no record storage, and type 12 or a
        // general type that isn't a pushable alert. Because && binds tighter than ||, type 12
        // skips the general and pushable checks. hasRecordStorage runs for each message.
        return listType != 1
                && (!isCollectableType(bean) || !hasRecordStorage())
                && selectedDevice != null
                && (bean.getMessageType() == 12 ||
                        MessageTextHelper.isGeneralType(bean.getMessageType(), bean.messageSubType) &&
                        !MessageTextHelper.isPushableAlert(pushable, bean.getMessageType(), bean.messageSubType))
    }
    fun isNvrDevice(): Boolean {
        val device = selectedDevice ?: return false
        // Counts as NVR when deviceType is 0 or deviceSubType is 3.
        return device.deviceType == 0 ||
                device.deviceSubType == 3
    }
    fun isMeshCallSupported(): Boolean {
        val device = selectedDevice ?: return false
        // Reads the support flag from the per-channel DeviceBean2 config returned by
        // queryMessageCount.
        val config = devInfoService.queryMessageCount(device.deviceIDLong, device.channelID, 0)
        return config.isSupportMeshCall
    }
    //endregion

    //region Actions and API Calls
    /**
     * Maps an alarm sub type to the icon type shown for it; -1 when there is none.
     */
    fun updateTypeIcon(type: Int, subType: Int) {
        // Types other than 1 and 12 leave typeIconData unchanged, so observers keep the previous
        // icon. Subtype 69 maps to -1 under type 12, as does any unlisted subtype.
        if (type != 1 && type != 12) return
        val iconResId = when (subType) {
            27 -> 20
            29 -> 24
            32 -> 25
            41 -> 23
            58 -> 29
            69 -> if (type == 1) 33 else -1
            73 -> 37
            89 -> 32
            63, 64 -> 31
            2 -> 0
            3 -> 1
            4 -> 4
            5 -> 2
            6 -> 5
            7 -> 6
            8 -> 7
            9 -> 8
            10 -> 9
            11 -> 10
            12 -> 11
            13 -> 12
            14 -> 16
            15 -> 14
            16 -> 15
            17 -> 17
            21 -> 3
            22 -> 18
            23 -> 13
            24 -> 22
            25 -> 19
            else -> -1
        }
        typeIconData.value = iconResId
    }

    /**
     * Either branch posts a DeleteInfo only on success; failures show the network error text and
     * post nothing.
     */
    fun deleteMessage(position: Int) {
        val device = selectedDevice ?: return
        if (listType == 2) {
            // Channel lists delete by position through deleteChannelMessage.
            messageManager.deleteChannelMessage(device.cloudDeviceID, position, object : MessageService.FinishCallback {
                override fun onFinish(success: Boolean, message: String, errorCode: Int) {
                    if (success) {
                        deleteInfoData.value = DeleteInfo(true, position)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
        } else {
            // Device lists send operation 1 with a one-element position array.
            messageManager.operateDeviceMessages(device.cloudDeviceID, false, intArrayOf(position), 1, object : DevMsgOperaResult {
                override fun onFinish(success: Boolean, message: String, errorCode: Int) {
                    if (success) {
                        deleteInfoData.value = DeleteInfo(true, position)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
        }
    }
    fun deleteCallRecord(recordId: Long, tag: String) {
        val device = selectedDevice ?: return
        // A channel of -1 is sent as 0. One record ID is sent, together with the caller's tag.
        ServiceLocator.cloudService.deleteCallRecords(
            device.cloudDeviceID,
            if (device.channelID == -1) 0 else device.channelID,
            1,
            longArrayOf(recordId),
            tag,
            object : ResponseHandler<String> {
                // Loading is dismissed before the error or success is reported.
                override fun onResponse(errorCode: Int, result: String, message: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    } else {
                        // A call record is identified by its ID, so the position posted is always
                        // 0.
                        deleteInfoData.value = DeleteInfo(true, 0)
                    }
                }

                override fun onRequest() {
                    updateBaseUIState(BaseApplication.instance.getString(StringRes.deleting))
                }
            }
        )
    }
    fun getCallRecordAt(index: Int): CallRecordBean? {
        return getCallRecords().getOrNull(index)
    }
    fun getCallRecords(): List<CallRecordBean> {
        return ServiceLocator.cloudService.getCallRecords()
    }
    fun stopAlarm() {
        val device = selectedDevice ?: return
        // Sent for channel 0. The onLoading callback shows the loading state, and onDevResponse
        // dismisses it and then toasts either the done text or the error.
        messageManager.reqStopAlarm(
            device.cloudDeviceID,
            0,
            object : DevResponseListener {
                override fun onDevResponse(res: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (res.error == 0) {
                        updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.stop_alarm_done))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(res.error))
                    }
                }
                override fun onLoading() { updateBaseUIState("") }
            },
            reqStopAlarmKey
        )
    }
    fun queryDepositStatus(timeStamp: Long) {
        val device = selectedDevice ?: return
        // The config supplies isDepositFromOthers. A channel ID of -1 is sent as 0.
        val config = devInfoService.queryMessageCount(device.deviceIDLong, device.channelID, 0)
        val channelId = if (device.channelID != -1) device.channelID else 0
        messageManager.reqDepositStatus(
            viewModelScope,
            device.cloudDeviceID,
            channelId,
            config.isDepositFromOthers,
            object : ResponseHandler<Boolean> {
                override fun onResponse(
                    errorCode: Int,
                    result: Boolean,
                    message: String
                ) {
                    // The result is published together with the caller's timestamp, without
                    // checking errorCode.
                    updateBaseUIState(dismissLoading = true)
                    cloudStatusData.value =
                        CloudStorageStatusInfo(result, timeStamp)
                }
                override fun onRequest() { updateBaseUIState("") }
            }
        )
    }

    fun loadStorageInfo() {
        // One callback serves both request paths. onRequest clears the stored list; on success the
        // new list is stored before getStorageCount reads it, so the order matters.
        val callback = object : ResultCallback<ArrayList<DevStorageInfoForMsg>> {
            override fun onResult(errorCode: Int, result: ArrayList<DevStorageInfoForMsg>, message: String) {
                if (errorCode == 0) {
                    messageManager.setStorageInfoList(result)
                    storageCountData.value = getStorageCount()
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }

            override fun onRequest() {
                messageManager.setStorageInfoList(null)
            }
        }
        // Nothing is requested without a selected device. NVR devices ask for channel storage,
        // others for device storage.
        selectedDevice?.let { device ->
            if (isNvrDevice()) {
                ServiceLocator.deviceSettingService.reqChannelStorageInfo(
                    viewModelScope,
                    device.cloudDeviceID, device.channelID, 0, callback)
            } else {
                ServiceLocator.deviceSettingService.reqDeviceStorageInfo(
                    viewModelScope,
                    device.cloudDeviceID, 0, callback)
            }
        }
    }

    fun saveCachedFile(result: MessageDetailActivity.CachedFileInfo?) {
        if (result == null) return
        // Resource types 1 and 3 export as file type 1, and everything else as 0.
        val fileType = when (result.resourceType) {
            1, 3 -> 1
            else -> 0
        }
        // Type 3 files are converted by JNI first, and the same path is exported only after
        // onTransSuccess. A null path stops the save silently.
        if (result.resourceType == 3) {
            val jpgPath = result.path ?: return
            TPJpegTrans2MPEGTSJNI.pelreRexJpegTrans2MPEGTS(jpgPath, object : TPJpegTrans2MPEGTSJNI.TransCallback {
                override fun onTransFail() { saveInfoData.value = SaveInfo(false, false) }
                override fun onTransStart() { saveInfoData.value = SaveInfo(false, true) }
                override fun onTransSuccess() { saveVideoToAlbum(jpgPath, fileType) }
            })
        } else {
            saveVideoToAlbum(result.path ?: return, fileType)
        }
    }

    fun saveVideoToAlbum(filePath: String, fileType: Int) {
        val device = selectedDevice ?: return
        // The privacy-cover flag is passed to exportFiles. It also decides whether the finish
        // callback asks for a media scan: only when the flag is false.
        val config = devInfoService.queryMessageCount(device.deviceIDLong, device.channelID, 0)
        val recordSupportCover = config.isSupportPrivacyCover
        val albumService = ServiceLocator.albumService
        // The start callback posts the saving state, and the finish callback posts success. The
        // message time is used when present, otherwise 0.
        albumService.exportFiles(filePath, fileType, device.macDeviceID,
            device.channelID, recordSupportCover, false, selectedMessage?.getTime() ?: 0L,
            0, {
                // on start.
                saveInfoData.value = SaveInfo(false, true)
            }) {
            // on finish
            if (!recordSupportCover) {
                ServiceLocator.albumService.notifyMediaScan(it, fileType)
            }
            saveInfoData.value = SaveInfo(true, false)
        }
    }

    fun subscribeCloudStorage() {
        val device = selectedDevice ?: return
        // Requests a snapshot with an empty subtype filter. Only the finish callback does
        // anything, setting loadingData.
        messageManager.msgSnapshotAsync(
            viewModelScope,
            device.cloudDeviceID,
            device.channelID,
            0,
            object : TaskCallback {
                override fun onStart() {}
                override fun onFinish() {
                    loadingData.value = true
                }
            },
            subTypes = IntArray(0)
        )
    }
    /**
     * List type 1 and unknown types do nothing. Failures post no MarkInfo.
     */
    fun markMessage(position: Int) {
        val device = selectedDevice ?: return
        when (listType) {
            0 -> {
                // Device lists send operation 2 for the single position.
                messageManager.operateDeviceMessages(device.cloudDeviceID, false, intArrayOf(position), 2, object : DevMsgOperaResult {
                    override fun onFinish(success: Boolean, message: String, errorCode: Int) {
                        if (success) {
                            markInfoData.value = MarkInfo(0, position)
                        }
                    }
                })
            }
            2 -> {
                // Channel lists wrap the selected message in a selected NVRChannelMessageBean;
                // without a selected message nothing is sent. On success the message itself is
                // also flagged selected.
                val list = ArrayList<NVRChannelMessageBean>()
                selectedMessage?.let {
                    list.add(NVRChannelMessageBean(device.cloudDeviceID, device.channelID, it).apply { setSelect(true) })
                    messageManager.operateChannelMessages(
                        list,
                        false,
                        null,
                        ArrayList<String>(),
                        2,
                        object : MessageService.FinishCallback {
                            override fun onFinish(success: Boolean, message: String, errorCode: Int) {
                                if (success) {
                                    it.setSelect(true)
                                    markInfoData.value = MarkInfo(2, position)
                                }
                            }
                        }
                    )
                }
            }
        }
    }
    fun clearAllMessages() {
        messageManager.clearMessages()
    }
    /**
     * Builds a collect request for the selected message and cached file, then handles the server's
     * answer. Collectable types send video info (videoFileType 1, snapshot type 0). Other messages
     * send snapshot info built from a local file that must exist.
     */
    fun collectMessageFile(
        cachedFile: MessageDetailActivity.CachedFileInfo,
        deviceBean: DeviceForList
    ) {
        val message = selectedMessage
        if (message == null) {
            updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
            return
        }
        // The subtype checks further on read selectedMessage again rather than this local.
        val collectTypeMessage: Boolean = isCollectableType(message)
        var videoFileInfo: CollectMsgVideoFileInfo? = null
        var snapshotInfo: CollectMsgSnapshotInfo? = null
        var snapshotFileType: Int
        var videoFileType = 1
        if (collectTypeMessage) {
            videoFileInfo = getCollectVideoFileInfo()
            snapshotFileType = 0
        } else {
            var path: String = cachedFile.path ?: ""
            // For resource type 3 the paths path_1 to path_5 are tried, and the first one that
            // exists is used. If none exists the loop ends on path_5 and the existence check below
            // fails the collect.
            if (cachedFile.resourceType == 3) {
                for (i in 1..5) {
                    path = "${cachedFile.path}_$i"
                    if (File(path).exists()) break
                }
            }
            val file = File(path)
            if (!file.exists()) {
                updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
                return
            }
            // Type 3 sizes are five times the file found. Example: a 200,000 byte part gives
            // 1,000,000.
            val size = if (cachedFile.resourceType == 3) {
                file.length() * 5
            } else {
                file.length()
            }
            // Resource type 2 gives snapshot type 1, and other resource types give 2.
            snapshotFileType = if (cachedFile.resourceType == 2) 1 else 2
            snapshotInfo = buildSnapshotInfo(cachedFile, size)
            videoFileType = 2
        }
        // 5 for doorbell devices, otherwise 1.
        val recordSupportCover = if (deviceBean.isDoorbellDevice) 5 else 1
        val collectExtendInfo = CollectionExtraContentBean(
            isAlarmSubType41(),
            isCollectableEvent(),
            deviceBean.isSupportDualStitch(),
            deviceBean.isSupportFishEye(),
            deviceBean.isOnlySupport4To3Ratio(),
            deviceBean.isStream9to16Ratio(),
            recordSupportCover,
            deviceBean.playerHeightWidthRatio,
            snapshotFileType,
            if (message.isVoiceMessage) {
                // Voice text is sent only for voice messages and is null otherwise.
                message.messageExtend.getVoiceText()
            } else null,
            deviceBean.isSupportCorridor()
        )
        // Without a device the request still goes out, with an empty cloud ID and channel -1.
        ServiceLocator.fileListService.collectMessage(
            viewModelScope,
            selectedDevice?.cloudDeviceID ?: "",
            selectedDevice?.channelID ?: -1,
            message.messageIndex,
            message.time,
            videoFileType,
            videoFileInfo,
            snapshotInfo,
            collectExtendInfo,
            object : ResponseHandler<CollectMsgResult?> {
                override fun onResponse(
                    errorCode: Int,
                    result: CollectMsgResult?,
                    msg: String
                ) {
                    // On code 0 with collectStatus 0, collecting is done and the toast text
                    // depends on subtype 20. A nonzero status fails for collectable types. Other
                    // types upload the cached file with the returned upload parameters. Loading
                    // stays visible through the upload chain.
                    when (errorCode) {
                        0 -> {
                            if (result != null) {
                                val status = result.collectStatus
                                if (status == 0) {
                                    updateBaseUIState(dismissLoading = true)
                                    if (isAlarmSubType20(selectedMessage)) {
                                        updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.collect_recording_done))
                                    } else {
                                        updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.collect_done))
                                    }
                                    return
                                }

                                if (isCollectableType(selectedMessage)) {
                                    updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
                                    return
                                }
                                val param = CollectMsgUploadParam(
                                    result.fileId,
                                    result.presignedUrl,
                                    result.bucketName,
                                    result.objectName,
                                    result.taskTime,
                                    result.encryptParam
                                )
                                uploadCollectMessageFile(param, cachedFile)
                            } else {
                                updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
                            }
                        }
                        -86052,
                        -86051 -> {
                            updateBaseUIState(dismissLoading = true)
                            collectStatusData.value = errorCode
                        }
                        else -> updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }

                override fun onRequest() { updateBaseUIState("") }
            }
        )
    }

    /**
     * Type 3 files are converted by JNI before upload; a failed conversion ends the chain with a
     * fail toast. Both branches upload result.path.
     */
    private fun uploadCollectMessageFile(
        param: CollectMsgUploadParam,
        result: MessageDetailActivity.CachedFileInfo
    ) {
        if (result.resourceType == 3) {
            TPJpegTrans2MPEGTSJNI.pelreRexJpegTrans2MPEGTS(result.path ?: "", object : TPJpegTrans2MPEGTSJNI.TransCallback {
                override fun onTransFail() {
                    updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
                }
                override fun onTransStart() {}
                override fun onTransSuccess() { uploadCollectMessage(param, result.path, result.resourceType) }
            })
        } else {
            uploadCollectMessage(param, result.path, result.resourceType)
        }
    }

    /**
     * The chain stops with a fail toast if the selected message was cleared. Only errorCode 200
     * from the upload moves on to the report step.
     */
    private fun uploadCollectMessage(
        param: CollectMsgUploadParam,
        fileUrl: String?,
        fileType: Int
    ) {
        if (selectedMessage != null) {
            messageManager.uploadCollectFile(
                viewModelScope, param,
                fileUrl ?: "", fileType, object : ResponseHandler<Int> {
                    override fun onResponse(
                        errorCode: Int,
                        result: Int,
                        message: String
                    ) {
                        if (errorCode == 200) {
                            uploadCollectMessage(param)
                        } else {
                            updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
                        }
                    }

                    override fun onRequest() {}
                }
            )
        } else {
            updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
        }
    }

    /**
     * Reports the finished upload for the message's messageIndex with operation 0. Loading is
     * dismissed first; collect_done needs errorCode 0 and uploadStatus 0.
     */
    private fun uploadCollectMessage(param: CollectMsgUploadParam) {
        val message = selectedMessage
        if (message != null) {
            val fileListService = ServiceLocator.fileListService
            fileListService.reportCollectUpload(
                viewModelScope,
                message.messageIndex,
                selectedDevice?.cloudDeviceID ?: "",
                selectedDevice?.channelID ?: -1,
                param,
                0,
                object : ResponseHandler<CollectMsgUploadState?> {
                    override fun onResponse(
                        errorCode: Int,
                        result: CollectMsgUploadState?,
                        msg: String
                    ) {
                        updateBaseUIState(dismissLoading = true)
                        if (errorCode == 0) {
                            if (result != null
                                && result.uploadStatus == 0
                            ) {
                                updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.collect_done))
                            } else {
                                updateBaseUIState(showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
                            }
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        }
                    }

                    override fun onRequest() {}
                })
        } else {
            updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.instance.getString(StringRes.collect_fail))
        }
    }

    /**
     * Gives null without a selected message. For resource type 3 the record type stays 1 with no
     * URL. Otherwise the download type decides: 3 gives 2, 1 gives 3 for resource type 1 and 4 for
     * others, 2 gives 5 plus the TS resource URL, and anything else gives 0.
     */
    fun buildSnapshotInfo(
        result: MessageDetailActivity.CachedFileInfo,
        fileSize: Long
    ): CollectMsgSnapshotInfo? {
        val message = selectedMessage ?: return null
        var recordFileType = 1
        var fileUrl: String? = null
        if (result.resourceType != 3) {
            if (result.downloadType == 3) {
                recordFileType = 2
            } else if (result.downloadType == 1) {
                recordFileType = if (result.resourceType == 1) 3 else 4
            } else if (result.downloadType == 2) {
                fileUrl = getTsResourceString(message.resources)
                recordFileType = 5
            } else {
                recordFileType = 0
            }
        }
        val fileInfo = CollectMsgSnapshotInfo(recordFileType, fileSize, fileUrl)
        return fileInfo
    }

    /**
     * The first match wins: 41 gives type 1, 69 gives 2, 73 gives 5 and 20 gives 3. A message with
     * both 41 and 73 gets type 1 but still takes its timestamp from the cloud event below.
     */
    fun getCollectVideoFileInfo(): CollectMsgVideoFileInfo? {
        val message = selectedMessage ?: return null
        var recordFileType: Int? = null
        var duration: Long? = null
        when {
            isAlarmSubType41() -> recordFileType = 1
            isAlarmSubType69() -> recordFileType = 2
            isAlarmSubType73() -> recordFileType = 5
            isAlarmSubType20(selectedMessage) -> {
                recordFileType = 3
                // Example: devTime 1,000,000 gives 1,015,000.
                duration = message.devTime + 15 * 1000
            }
        }

        // Messages with none of these subtypes give null. Subtype 73 messages also give null until
        // cacheCloudEvent has stored their event.
        val fileType = recordFileType ?: return null
        val timeStamp = if (isAlarmSubType73()) {
            cloudEvents[message.messageIndex]?.startTimeStamp ?: return null
        } else {
            message.devTime
        }
        val fileInfo = CollectMsgVideoFileInfo(fileType, timeStamp, duration)
        return fileInfo
    }

    /**
     * Wraps the caller's listener. Loading is dismissed and any error is shown as a toast before
     * the error code, including 0, is forwarded to the caller. The device is addressed by
     * macDeviceID.
     */
    fun requestDeviceOperation(operation: Int, callback: StatusListener) {
        val device = selectedDevice ?: return
        ServiceLocator.deviceSettingService.reqDeviceOperation(
            viewModelScope,
            device.macDeviceID,
            device.channelID,
            0,
            operation,
            object : StatusListener {
                override fun onFinish(error: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (error != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                    }
                    callback.onFinish(error)
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Does nothing while no device is selected.
     */
    fun updateMessageFlags(alarmMode: Int, alertMode: Int) {
        selectedDevice ?: return
        messageManager.updateMessageFlags(alarmMode, alertMode)
    }

    /**
     * Null without a selected device; otherwise the per-channel config used across the type checks
     * and actions.
     */
    fun getDeviceConfig(): DeviceBean2? {
        val device = selectedDevice ?: return null
        return devInfoService.queryMessageCount(device.deviceIDLong, device.channelID, 0)
    }

    /**
     * Clears the cache, which only happens when a device is selected, and then cancels the jobs
     * held in MessageDetailActivity.jobs.
     */
    fun refreshMessageList() {
        clearMessageCache()
        messageManager.cancelRequests(listOf(MessageDetailActivity.jobs))
    }
    /**
     * A later event for the same messageIndex replaces the earlier one.
     */
    fun cacheCloudEvent(event: CloudStorageEvent) {
        val message = selectedMessage
        if (message != null && isAlarmSubType73()) {
            cloudEvents[message.messageIndex] = event
        }
    }

    //endregion
    //region Update Data
    fun setSelectedMessage(message: MessageBean?) { selectedMessage = message }
    fun setListType(type: Int) { listType = type }
    fun setSelectedDevice(device: DeviceBeanForMessageSelect?) { selectedDevice = device }
    fun getListType(): Int = listType
    fun getSelectedMessage(): MessageBean? = selectedMessage
    fun getSelectedDevice(): DeviceBeanForMessageSelect? = selectedDevice
    /**
     * An empty or null ID gives null without asking messageManager.
     */
    fun findDeviceByCloudId(id: String?): DeviceBeanForMessageSelect? {
        if(id.isNullOrEmpty()) return null
        return messageManager.findDevice(id)
    }
    fun clearMessageCache() {
        if (selectedDevice == null) return
        messageManager.clearCache()
    }

    /**
     * Update state of a container fragment of player.
     */
    fun updateFragmentButtons(fragment: BaseMessageDetailFragment) {
        // Only video fragments are updated. The player is released first, selection mode is turned
        // off when the filter hides some messages, and the display mode follows the first subtype
        // that matches: 41, then 69, then 73.
        if (fragment is MessageDetailVideoFragment) {
            fragment.releasePlayer()
            if (getMessageCount(true) != getMessageCount(false))
                selectionModeData.value = false
            if (isAlarmSubType41())
                fragment.setDisplayMode(3)
            else if (isAlarmSubType69())
                fragment.setDisplayMode(5)
            else if (isAlarmSubType73())
                fragment.setDisplayMode(0)
            else
                fragment.resetPlayerState()
        }
    }

    //endregion
}
