package app.devicelist2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.common.HomeTab
import app.device.callback.PairListener
import app.device.callback.ResultListener
import app.device.callback.StatusListener
import app.devicelist.filterActiveChannels
import app.devicelist.getSortedChannels
import callback.LoadingCallback
import callback2.DepositListener
import callbacks.ResponseHandler
import channel.adapter.DevResponseListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.image.PictureUtils
import com.jaltatia.ipc.bean.MessageChannelBeanForFilter
import com.jaltatia.ipc.bean.MessageTypeBeanForFilterWrapper
import com.jaltatia.ipc.bean.MessageTypeListFactory
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.util.TPTimeUtils
import device.DeviceBean2
import devicelist.DeviceListManager
import devicelist.accessAccountService
import devicelist.accessCloudStorageService
import devicelist.accessDepositService
import devicelist.accessDevInfoServiceForMsg
import devicelist.accessDeviceInfoServiceForPlay
import devicelist.accessDeviceSettingService
import devicelist.accessMessageService
import devicelist.getDeviceListManager
import devicelist.getNvrChannelMessageCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import me.DeviceInfo2
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Also serves as the video-change listener for the single player made in initParams' companion
 * initPlayer; of those callbacks only updateStatus does anything, forwarding the player status to
 * playerStatusLiveData.
 */
class NVROverviewViewModel : BaseViewModel2(), IPCMediaPlayer.OnVideoChangeListener {
    /**
     * Number of storages whose status is 0, 5 or 8 in the last loadStorageStats pass; if it equals
     * the storage count, the summary status stays 0.
     */
    private var unknownCount: Int = 0
    /**
     * Summary storage code written by loadStorageStats (0, 1, 2, 3, 6, 7 or 9) and set to 6 when
     * clearStorage fails; isMultiMediaUploadSupported reads it.
     */
    val storageStatusData: MutableLiveData<Int> = MutableLiveData()
    var recordCount: Int = 0
        private set
    /**
     * Smallest rawRecordStartTime seen across storages, where 0 means no value has been taken yet.
     */
    private var earliestRecordTime = 0L
    /**
     * Sum of rawRecordFreeDuration over all storages from the last loadStorageStats pass.
     */
    private var totalFreeDuration = 0L
    var errorCount: Int = 0
        private set
    /**
     * True once any storage reports isLoop; it makes loadDayStatus divide totalSpace instead of
     * freeSpace, and in loadStorageStats it turns status 7 into 2.
     */
    var hasLoopRecord: Boolean = false
        private set
    val cloudEnabledData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set from the second value of the storage-settings result (0 when that is null) and used by
     * loadDayStatus as the index into dayOffsets when cloud storage is on.
     */
    var channelCount: Int = 0
    val timeData: MutableLiveData<Long> = MutableLiveData()
    /**
     * One entry per storage rate from computeStorageDays, with -1 where the rate was not positive.
     */
    var dayOffsets: IntArray = IntArray(0)
        private set
    /**
     * The dayOffsets entry chosen by loadDayStatus, or 0 when the chosen index is out of range.
     */
    val dayIndexData: MutableLiveData<Int> = MutableLiveData()
    var listSize: Int = 0
        private set
    var activeCount: Int = 0
        private set
    var offlineCount: Int = 0
        private set
    /**
     * Filled by loadMoreMessages, whose results also go to the shared message cache; loadMessages
     * writes filteredMessageListData instead and leaves the cache alone.
     */
    val messageListData: MutableLiveData<List<NVRChannelMessageBean>?> = MutableLiveData()
    val filteredMessageListData: MutableLiveData<List<NVRChannelMessageBean>?> = MutableLiveData()
    var messageList: List<NVRChannelMessageBean> = ArrayList()
        private set
    /**
     * The channel and type selections that loadMoreMessages and deleteMessages turn into query
     * filters and that selectMatchingType uses to mark filter items.
     */
    var selectedChannelIdList: MutableList<Int> = ArrayList()
    var selectedTypes: MutableSet<MessageTypeBeanForFilterWrapper> = LinkedHashSet()
    private val playerStatusData: MutableLiveData<IPCAppBaseConstants.PlayerAllStatus?> = MutableLiveData()
    private val recordStartTimeData: MutableLiveData<Long?> = MutableLiveData()
    val deviceManager: DeviceListManager = getDeviceListManager()
    var totalSpace: Double = 0.0
        private set
    var freeSpace: Double = 0.0
    val settingsSavedData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Filled by loadChannelPairs: first a -1 entry with the parent device's alias, then one id and
     * alias per channel.
     */
    private var channelPairs: MutableList<Pair<Int, String?>> = ArrayList<Pair<Int, String?>>()
    /**
     * Mirrors the first component of channelPairs, -1 included, and is the channel list
     * queryMessageCount uses for type items.
     */
    private var channelIds: MutableList<Int> = ArrayList<Int>()
    /**
     * Play-side device info for each active, non-bound channel, in sorted order; getChannelIdAt
     * reads it by position.
     */
    val cachedChannels: MutableList<DeviceInfo2> = ArrayList<DeviceInfo2>()
    /**
     * Preview players registered through addPlayer; releasePlayers stops and releases all of them.
     */
    private val activePlayers: HashSet<IPCMediaPlayer> = HashSet<IPCMediaPlayer>()
    /**
     * Cover bitmaps keyed by channel id only; a concurrent map because loadChannelDetails writes
     * it from an IO coroutine while getThumbnail reads it on the main thread.
     */
    private val thumbnails: ConcurrentHashMap<Int, Bitmap> = ConcurrentHashMap<Int, Bitmap>()
    private val playStatusData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val cloudServiceCountData: MutableLiveData<Int?> = MutableLiveData<Int?>(0)
    private val recordFlagData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val deleteDoneData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val updatingData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * Current page ceiling for messages: loadMessages resets it to 250, each loadMoreMessages adds
     * 250, and canLoadMore compares a list size against it.
     */
    private var messageLimit: Int = 250
    val loadingMoreData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * deviceId, channelId and channelIndex use -1 until initParams, setDeviceIds or
     * loadDeviceInfoCache set them.
     */
    var deviceId: Long = -1
        private set
    var cloudDeviceId: String = ""
        private set
    var channelId: Int = -1
        private set
    var channelIndex: Int = -1
        private set
    val deviceListData: MutableLiveData<DeviceForList?> = MutableLiveData<DeviceForList?>()
    var deviceInfo: DeviceBean2? = null
        private set
    val latestTimeData: MutableLiveData<Long?> = MutableLiveData<Long?>()
    val loadingData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val typeFilterList: MutableList<MessageTypeBeanForFilterWrapper> = ArrayList<MessageTypeBeanForFilterWrapper>()
    private var mediaPlayer: IPCMediaPlayer? = null
    var keyword: String? = null
        private set
    var selectedChannelIds: ArrayList<Int>? = null
    var playEntranceType: HomeTab = HomeTab.Home
        private set
    val channelList: MutableList<ChannelForList> = ArrayList<ChannelForList>()
    var hasFilter: Boolean = false
    /**
     * True when refreshDeviceChannels saw the active-channel count change; updateChannelSelection
     * then takes the syncChannelListMode path instead of rebuilding the list directly.
     */
    private var isRefreshing: Boolean = false
    /**
     * Decides whether updateChannelSelection sends -1 (all channels) or the explicit
     * selectedChannelIds; the failure paths and the sync path set it back to true.
     */
    var selectAllChannels: Boolean = false
    private var storageInfos: ArrayList<DeviceStorageInfo>? = null

    val playerStatusLiveData: LiveData<IPCAppBaseConstants.PlayerAllStatus?>
        get() = playerStatusData

    val recordStartTimeLiveData: LiveData<Long?>
        get() = recordStartTimeData

    val playStatusLiveData: LiveData<Boolean?>
        get() = playStatusData

    /**
     * Reads the list-mode flag from shared preferences under a key built from the account id and
     * deviceId, default true; saveListMode writes the same key, so the two formats must stay the
     * same.
     */
    fun getListModePreference(): Boolean {
        return SPUtils.getBoolean(
            BaseApplication.getAppInstance(),
            String.format(
                "account%s_deviceID%d_channel_is_list_mode",
                accessAccountService().getAccountId(),
                deviceId
            ), true
        )
    }

    /**
     * True when at least one message type or one channel is selected.
     */
    fun hasSelectedFilters(): Boolean {
        return !this.selectedTypes.isEmpty() || !this.selectedChannelIdList.isEmpty()
    }

    /**
     * Releases the preview players and recycles the thumbnails, then stops the microphone before
     * releasing the single player, since stopMicrophone goes through mediaPlayer.
     */
    override fun onCleared() {
        super.onCleared()
        releasePlayers()
        stopMicrophone()
        this.mediaPlayer?.release()
    }

    val deviceForList: DeviceForList?
        get() = deviceListData.value

    /**
     * Returns how many days before the day of time the nearest earlier day with messages lies,
     * looking back no further than seven days before today's start, or -1. countUnreadInDay gives
     * 1 for a day with only read messages and 2 when one is unread, so any message counts.
     * Example: today starts at T and time falls on T-2d, so daysDiff is 5 and the days T-3d
     * through T-7d are checked in order.
     */
    fun findPreviousDayWithMessages(messageList: List<NVRChannelMessageBean>, time: Long): Int {
        val dayStart = TPTimeUtils.ignoreTimeInADay(time)
        // 604800000 ms is seven days, so minTime is the start of today minus a week.
        val minTime = TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis).timeInMillis - 604800000L
        if (dayStart.timeInMillis <= minTime) {
            return -1
        }
        // Whole days between the start of the given day and the lower bound; this caps how far
        // back the loop may go.
        val daysDiff = ((dayStart.timeInMillis - minTime) / 86400000).toInt()
        if (daysDiff <= 0) {
            return -1
        }
        var day = 1
        while (day <= daysDiff) {
            // day is at most 7 here, so day * 86400000 stays within Int range before being
            // subtracted from the Long day start.
            if (countUnreadInDay(messageList, dayStart.timeInMillis - day * 86400000) > 0) {
                return day
            }
            day++
        }
        return -1
    }

    /**
     * Counterpart of findPreviousDayWithMessages going forward: it returns how many days after the
     * day of time the nearest later day with messages lies, up to and including today, or -1.
     * Example: time falls on T-3d where today starts at T, so daysDiff is 3 and T-2d, T-1d and T
     * are checked.
     */
    fun findNextDayWithMessages(messageList: List<NVRChannelMessageBean>, time: Long): Int {
        val dayStart = TPTimeUtils.ignoreTimeInADay(time)
        // The upper bound is the start of today, so a time already on today returns -1 right away.
        val maxTime = TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis).timeInMillis
        if (dayStart.timeInMillis >= maxTime) {
            return -1
        }
        val daysDiff = ((maxTime - dayStart.timeInMillis) / 86400000).toInt()
        if (daysDiff <= 0) {
            return -1
        }
        var day = 1
        while (day <= daysDiff) {
            if (countUnreadInDay(messageList, dayStart.timeInMillis + day * 86400000) > 0) {
                return day
            }
            day++
        }
        return -1
    }

    /**
     * True when the list has grown past the previous page ceiling. Example: after loadMessages the
     * limit is 250, so any non-empty list gives true; after one loadMoreMessages it is 500, and
     * 250 messages give 250 < 250, which is false.
     */
    fun canLoadMore(messageListSize: Int): Boolean {
        return this.messageLimit - messageListSize < 250
    }

    /**
     * A device shared from another account is looked up with findDeposit, otherwise with
     * getDepositDevice, both by cloudDeviceId.
     */
    fun getDepositDeviceInfo(): DepositDeviceBean? {
        return if (this.deviceListData.value?.isDepositFromOthers == true) {
            accessDepositService().findDeposit(this.cloudDeviceId)
        } else {
            accessDepositService().getDepositDevice(this.cloudDeviceId)
        }
    }

    /**
     * False until storageStatusData has a value; after that it needs the upload capability,
     * channelIndex 0 and a storage status of 2, 3 or 7.
     */
    val isMultiMediaUploadSupported: Boolean
        get() {
            val code = this.storageStatusData.value ?: return false
            return this.deviceForList?.isSupportMultiMediaUploadCapability == true && this.channelIndex == 0 && (code == 2 || code == 3 || code == 7)
        }

    /**
     * Stores the screen arguments, resolves cloudDeviceId from the manager by deviceId and
     * channel, and then builds the channel list with refreshChannels. Call it before the other
     * loaders, since most of them read these fields.
     */
    fun initParams(
        channel: Int,
        deviceId: Long,
        keyword: String?,
        selectedChannelIds: ArrayList<Int>?,
        playEntranceType: HomeTab
    ) {
        this.channelIndex = channel
        this.deviceId = deviceId
        this.keyword = keyword
        this.selectedChannelIds = selectedChannelIds
        this.playEntranceType = playEntranceType
        this.cloudDeviceId =
            getDeviceListManager().getDeviceByIdAndType(deviceId, channel).getCloudDeviceID()
        // A non-empty keyword turns hasFilter on; an empty one leaves whatever value it already
        // had.
        if (!TextUtils.isEmpty(keyword)) {
            this.hasFilter = true
        }
        refreshChannels(this.hasFilter)
    }

    fun setDeviceIds(channelIndex: Int, cloudDeviceId: String) {
        this.channelIndex = channelIndex
        this.cloudDeviceId = cloudDeviceId
    }

    /**
     * Reads the recorder from the message-side device service and replaces deviceId with the id
     * from the returned bean, so later preference keys and counts use that id.
     */
    fun loadDeviceInfoCache() {
        val deviceBean: DeviceBean2 = accessDevInfoServiceForMsg().queryMessagesByDevice(
            this.cloudDeviceId, this.channelId, 0
        )
        this.deviceId = deviceBean.deviceID.toLong()
        this.deviceInfo = deviceBean
    }

    /** The message list's state: -1 not loaded, 0 normal, 1 the recorder is offline. */
    val listStateData: MutableLiveData<Int> = MutableLiveData(-1)
    /**
     * Falls back to -1 (not loaded) while listStateData has no value.
     */
    val listState: Int
        get() = listStateData.value ?: -1

    /** Loads the recorder from the message cache and sets the list state from it. */
    fun loadDevice() {
        loadDeviceInfoCache()
        // Only a device that is known and offline gives 1; a null deviceInfo counts as normal and
        // gives 0.
        listStateData.value = if (deviceInfo?.isOnline == false) 1 else 0
    }

    /**
     * Despite its name this runs deleteChannel for the current device and channelId once the
     * account is verified. An unverified account first asks for its verification status, then
     * either deletes, shows the error, or starts account binding in the given fragment with tag.
     */
    fun startPlayback(context: Context, fragment: CommonBaseFragment<*>, channelId: Int, tag: String) {
        if (accessAccountService().isVerified()) {
            val devID = this.deviceListData.value?.getDevID()
            if (devID != null) {
                deleteChannel(devID, channelId)
            }
        } else {
            // Opens the loading state; each callback branch closes it with dismissLoading, either
            // directly or through deleteChannel's onFinish.
            updateBaseUIState("")
            accessAccountService().requestVerificationStatus(viewModelScope, context) { errorCode, (verified) ->
                if (errorCode != 0) {
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                } else if (verified) {
                    val devID1 = deviceListData.value?.getDevID()
                    if (devID1 != null) {
                        deleteChannel(devID1, channelId)
                    } else {
                        updateBaseUIState(dismissLoading = true)
                    }
                } else {
                    updateBaseUIState(dismissLoading = true)
                    accessAccountService().bindAccountInFragment(
                        viewModelScope,
                        fragment,
                        tag
                    )
                }
            }
        }
    }

    /**
     * Besides the id, takes a mutable copy of the messages in the shared message cache as
     * messageList.
     */
    fun setDeviceId(deviceId: String) {
        this.cloudDeviceId = deviceId
        this.messageList = getNvrChannelMessageCache().getMessages().toMutableList()
    }

    fun setMediaUploadEnabled(enabled: Boolean = false) {
        NVRMediaUploadManager.clearUploadState(this.cloudDeviceId, enabled)
    }

    /**
     * Rebuilds the storage totals and the summary code from the per-storage info list of
     * channelIndex. All recording gives 1, all idle 3, all stopped 9. Otherwise, when not every
     * storage is unknown and totalSpace is not zero, some storage not recording plus an error
     * gives 2 (free space or loop) or 7, and anything else gives 6; the rest keep 0. Example:
     * statuses 1, 1, 2 with free space give recordCount 2 of 3 and errorCount 1, so the code is 2.
     */
    @SuppressLint("NewApi")
    fun loadStorageStats() {
        // Zeroes the totals first so that repeated calls do not pile onto the last pass.
        resetStorageStats()
        storageInfos = accessDeviceSettingService().getDeviceStorageInfoList(
            this.cloudDeviceId,
            -1,
            this.channelIndex
        )
        // No storage at all yields code 0 with every total left at zero.
        if (storageInfos.isNullOrEmpty()) {
            this.storageStatusData.value = 0
            return
        }
        var status = 0
        var recordingCount = 0
        var idleCount = 0
        var stopCount = 0
        if (!storageInfos.isNullOrEmpty()) {
            for (storageInfo in storageInfos.orEmpty()) {
                // Only storages whose status is not 1 add to totalSpace and freeSpace.
                if (storageInfo.status != 1) {
                    this.totalSpace += storageInfo.totalSpace.toDouble()
                    this.freeSpace += storageInfo.freeSpace.toDouble()
                }
                // Keeps the smallest start time; 0 means unset, so the first storage always seeds
                // it.
                if (this.earliestRecordTime != 0L) {
                    if (storageInfo.rawRecordStartTime.toLong() <
                        this.earliestRecordTime
                    ) {
                        this.earliestRecordTime = storageInfo.rawRecordStartTime.toLong()
                    }
                } else {
                    this.earliestRecordTime = storageInfo.rawRecordStartTime.toLong()
                }
                // Statuses 0, 5 and 8 count as unknown and 2, 4, 7 and 10 as errors; every other
                // status, including 1, 3, 9 and unlisted ones, adds to recordCount.
                when (storageInfo.status) {
                    0, 5, 8 -> {
                        this.unknownCount++
                    }

                    1 -> {
                        this.recordCount++
                        recordingCount++
                    }

                    2, 4, 7, 10 -> {
                        this.errorCount++
                    }

                    3 -> {
                        this.recordCount++
                        idleCount++
                    }

                    9 -> {
                        this.recordCount++
                        stopCount++
                    }

                    else -> this.recordCount++
                }
                this.totalFreeDuration += storageInfo.rawRecordFreeDuration.toLong()
                if (storageInfo.isLoop) {
                    this.hasLoopRecord = true
                }
            }
        }
        val totalStorageCount = storageInfos?.size ?: 0
        // The per-kind counters are compared with the total storage count, so a uniform state wins
        // before the mixed rules below are tried.
        if (recordingCount == totalStorageCount) {
            status = 1
        } else if (idleCount == totalStorageCount) {
            status = 3
        } else if (stopCount == totalStorageCount) {
            status = 9
        } else if (this.unknownCount != totalStorageCount && this.totalSpace != 0.0) {
            status = if (this.recordCount < totalStorageCount && this.errorCount > 0) {
                if (this.freeSpace > 0.0 || this.hasLoopRecord) {
                    2
                } else {
                    7
                }
            } else {
                6
            }
        }
        this.storageStatusData.value = status
    }

    fun resetStorageStats() {
        this.totalSpace = 0.0
        this.freeSpace = 0.0
        this.errorCount = 0
        this.recordCount = 0
        this.unknownCount = 0
        this.earliestRecordTime = 0L
        this.totalFreeDuration = 0L
        this.hasLoopRecord = false
    }

    /**
     * Loads the storage settings; on success it stores the channel count (0 when null), marks
     * cloud storage as on only when the first value equals 1, and chains loadDayStatus and
     * loadLatestTime, so a failed settings call skips both.
     */
    fun loadCloudStorage() {
        accessDeviceSettingService().getStorageSettings(viewModelScope,
            this.cloudDeviceId,
            this.channelIndex,
            object : PairListener<Int> {
                override fun onResult(errorCode: Int, pair: Pair<Int?, Int?>) {
                    if (errorCode != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    } else {
                        val channelCount = pair.second
                        if (channelCount != null) {
                            this@NVROverviewViewModel.channelCount = channelCount
                        } else {
                            this@NVROverviewViewModel.channelCount = 0
                        }
                        this@NVROverviewViewModel.cloudEnabledData.value =
                            pair.first != null && pair.first == 1
                        loadDayStatus()
                        loadLatestTime()
                    }
                }
            })
    }

    // Converts each storage rate into the number of days the given space lasts
    @SuppressLint("NewApi")
    private fun computeStorageDays(ds: DoubleArray, basePerDay: Double) {
        val values = ArrayList<Int>()
        for (size in ds) {
            values.add(if (size > 0.0) (basePerDay / 1048576L / size).toInt() else -1)
        }
        this.dayOffsets = values.toIntArray()
    }

    /**
     * Asks the device for a fresh status and reloads the storage stats on success; on failure it
     * shows the error and forces the summary code to 6.
     */
    fun clearStorage() {
        accessDeviceSettingService().reqDeviceStatus(viewModelScope,
            this.cloudDeviceId,
            this.channelIndex,
            object : StatusListener {
                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        storageStatusData.value = 6
                    } else {
                        loadStorageStats()
                    }
                }

                override fun onLoading() {
                }
            })
    }

    /**
     * Loads the storage rates and turns them into dayOffsets. It relies on a prior
     * loadStorageStats for the space totals and on loadCloudStorage for channelCount and the cloud
     * flag. Example: offsets [20, 10, 5] with cloud on and channelCount 1 give 10, with cloud off
     * they give 20, and an index past the end gives 0.
     */
    fun loadDayStatus() {
        accessDeviceSettingService().loadStorageRatios(viewModelScope,
            this.cloudDeviceId,
            this.channelIndex,
            object : ResultListener<DoubleArray> {
                override fun onResult(errorCode: Int, data: DoubleArray?, errorMsg: String?) {
                    // Null or empty data counts as a failure and shows the error text for
                    // errorCode.
                    if (data != null && data.isNotEmpty() && errorCode == 0) {
                        computeStorageDays(
                            data,
                            (if (this@NVROverviewViewModel.hasLoopRecord) this@NVROverviewViewModel.totalSpace else this@NVROverviewViewModel.freeSpace)
                        )
                        dayIndexData.value =
                            if ((cloudEnabledData.value == true)) dayOffsets.getOrNull(
                                channelCount
                            ) ?: 0 else dayOffsets.getOrNull(
                                0
                            ) ?: 0
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    /**
     * Loads the recording start time into timeData; a null or 0 result leaves the previous value
     * in place.
     */
    fun loadLatestTime() {
        accessDeviceSettingService().loadRecordStartTime(viewModelScope,
            this.cloudDeviceId,
            this.channelIndex,
            object : ResultListener<Long?> {
                override fun onResult(errorCode: Int, data: Long?, errorMsg: String?) {
                    if (errorCode == 0) {
                        if (data != null && data != 0L) {
                            timeData.value = data
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }

            })
    }

    /**
     * Always queries channel 0, not channelIndex; on success it hands the setting service's
     * storage info to the message service and sets playStatusData to true, while a failure is
     * ignored.
     */
    fun syncStorage() {
        accessDeviceSettingService().reqDeviceStatus(viewModelScope,
            this.cloudDeviceId,
            0,
            object : StatusListener {
                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        accessMessageService().updateStorageInfo(
                            accessDeviceSettingService().getDevStorageInfoForMsgList()
                        )
                        playStatusData.setValue(true)
                    }
                }

                override fun onLoading() {
                }
            })
    }

    val messageCount: Int
        get() = accessMessageService().countMessages(this.deviceInfo, this.deviceId)

    @SuppressLint("NewApi")
    fun buildTypePair(typeBean: MessageTypeBeanForFilterWrapper): Pair<IntArray, IntArray> {
        val types = ArrayList<Int>()
        val subTypes = ArrayList<Int>()
        for (subType in typeBean.getSubType()) {
            if (subType == -1) {
                val channelRange =
                    accessMessageService().getChannelRange(typeBean.getType())
                types.addAll(channelRange.first.toList())
                subTypes.addAll(channelRange.second.toList())
            } else {
                types.add(typeBean.getType())
                subTypes.add(subType)
            }
        }
        return Pair(types.toIntArray(), subTypes.toIntArray())
    }

    @SuppressLint("NewApi")
    fun buildTypeFilterPairs(typeBeanList: Set<MessageTypeBeanForFilterWrapper>): List<Pair<IntArray, IntArray>> {
        val typePairs = ArrayList<Pair<IntArray, IntArray>>()
        for (typeBean in typeBeanList) {
            typePairs.add(buildTypePair(typeBean))
        }
        return typePairs
    }

    /**
     * Starts a fresh filtered query with no cursor and resets the page ceiling; results go only to
     * filteredMessageListData.
     */
    fun loadMessages(
        channelIdList: List<Int>,
        messageTypeList: List<Pair<IntArray, IntArray>>
    ) {
        this.messageLimit = 250
        accessMessageService().queryMessagesByFilter(viewModelScope,
            this.cloudDeviceId,
            channelIdList,
            messageTypeList,
            null,
            object : MessageService.LoadCallback {
                override fun onLoading() {
                    loadingMoreData.value = true
                }

                override fun afterLoad(messageList: MutableList<NVRChannelMessageBean>) {
                    loadingMoreData.value = false
                    filteredMessageListData.value = messageList
                }
            })
    }

    /**
     * Queries with the current channel and type selections. A null cursor means a fresh load: it
     * shows the loading flag and replaces the shared cache, or clears it when the result is empty.
     * A cursor appends to the cache. The page ceiling grows by 250 on every call.
     */
    fun loadMoreMessages(cursor: Long?) {
        this.messageLimit += 250
        accessMessageService().queryMessagesByFilter(viewModelScope,
            this.cloudDeviceId,
            this.selectedChannelIdList,
            buildTypeFilterPairs(this.selectedTypes),
            cursor,
            object : MessageService.LoadCallback {
                override fun onLoading() {
                    if (cursor == null) {
                        loadingMoreData.value = true
                    }
                }

                override fun afterLoad(messageList: MutableList<NVRChannelMessageBean>) {
                    loadingMoreData.value = false
                    messageListData.value = messageList
                    if (messageList.isNotEmpty()) {
                        if (cursor == null) {
                            getNvrChannelMessageCache().replaceMessages(messageList)
                        } else {
                            getNvrChannelMessageCache()
                                .addMessages(messageList)
                        }
                    } else if (cursor == null) {
                        getNvrChannelMessageCache().clear()
                    }
                }
            })
    }

    /**
     * Sends the given messages with the current type and channel filters to the message service;
     * success sets deleteDoneData, and failure passes the error text to updateBaseUIState.
     */
    fun deleteMessages(messageList: List<NVRChannelMessageBean>, includeNonAlarm: Boolean, channelType: Int) {
        accessMessageService().queryNvrMessages(messageList,
            includeNonAlarm,
            buildTypeFilterPairs(this.selectedTypes),
            this.selectedChannelIdList,
            channelType,
            object : MessageService.FinishCallback {
                override fun onFinish(success: Boolean, msgText: String, error: Int) {
                    if (success) {
                        deleteDoneData.setValue(true)
                    } else {
                        updateBaseUIState(TPNetworkContext.getErrorMessage(error))
                    }
                }
            })
    }

    // Counts the channels whose cloud storage service is active
    @SuppressLint("NewApi")
    fun loadServiceInfo() {
        // Any coroutine the service launches in the passed supervisorScope must finish before that
        // scope returns, so the count is published after every channel's reply; under a
        // supervisor, one failing child does not cancel the others.
        viewModelScope.launch {
            var serviceCount = 0
            supervisorScope {
                for (channel in channelList) {
                    accessCloudStorageService().cloudReqCloudStorageUpdate(
                        this,
                        cloudDeviceId,
                        channel.getChannelID(),
                        object : ResponseHandler<CloudStorageServiceInfo?> {
                            override fun onResponse(errorCode: Int, info: CloudStorageServiceInfo?, errorMsg: String) {
                                if (errorCode == 0 && info != null && info.state == 1) {
                                    serviceCount++
                                }
                            }
                        })
                }
            }
            cloudServiceCountData.value = serviceCount
        }
    }

    @SuppressLint("NewApi")
    fun loadChannelPairs() {
        this.channelPairs.clear()
        this.channelIds.clear()
        val parentDevice =
            getDeviceListManager().getDeviceByChannel(this.cloudDeviceId, -1, 0)
        val allChannel = Pair<Int, String?>(-1, parentDevice.getAlias())
        this.channelPairs.add(allChannel)
        this.channelIds.add(allChannel.first)
        for (channel in parentDevice.getChannelList()) {
            val channelPair =
                Pair<Int, String?>(channel.getChannelID(), channel.getAlias())
            this.channelPairs.add(channelPair)
            this.channelIds.add(channelPair.first)
        }
    }

    @SuppressLint("NewApi")
    fun selectMatchingType(typeBean: MessageTypeBeanForFilterWrapper) {
        if (typeBean.messageFilterItemType == 1) {
            for (selectedChannelId in this.selectedChannelIdList) {
                if (typeBean.getChannelId() == selectedChannelId) {
                    typeBean.setSelect(true)
                }
            }
            return
        }
        for (selectedType in this.selectedTypes) {
            if (typeBean.getType() == selectedType.getType() && typeBean.getSubType().contentEquals(
                    selectedType.getSubType()
                )
            ) {
                typeBean.setSelect(true)
            }
        }
    }

    @SuppressLint("NewApi")
    fun loadFilterTypes(factory: MessageTypeListFactory) {
        loadChannelPairs()
        this.typeFilterList.clear()
        this.typeFilterList.addAll(
            factory.getTypeList(this.cloudDeviceId, 8, 8, -1)
        )
        for (channelBean in this.channelPairs) {
            this.typeFilterList.add(
                MessageTypeBeanForFilterWrapper(
                    MessageChannelBeanForFilter(
                        channelBean.first,
                        channelBean.second.orEmpty()
                    ), 1
                )
            )
        }
        for (filterWrapper in this.typeFilterList) {
            if (filterWrapper.listItemType == 1) {
                selectMatchingType(filterWrapper)
            }
        }
    }

    /**
     * Saves the record setting and shows a loading state while it runs; settingsSavedData becomes
     * true only on success.
     */
    fun setSettings(enabled: Boolean, mode: Int) {
        accessDeviceSettingService().setRecordMode(viewModelScope,
            this.cloudDeviceId,
            this.channelIndex,
            enabled,
            mode,
            object : StatusListener {
                override fun onLoading() {
                    updateBaseUIState("")
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        settingsSavedData.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    /**
     * On success multiplies the returned value by 1048576 (3 gives 3,145,728) and posts it to
     * recordStartTimeLiveData; loading is dismissed on both paths.
     */
    fun loadStorageUsage() {
        updateBaseUIState("")
        accessDeviceSettingService().loadStorageSize(viewModelScope,
            this.cloudDeviceId,
            this.channelIndex
        ) { errorCode, usedMB ->
            if (errorCode == 0) {
                updateBaseUIState(dismissLoading = true)
                recordStartTimeData.value = usedMB * 1048576L
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * postValue is used because LiveData allows it from any thread, unlike setValue.
     */
    fun refreshLatestTime() {
        accessDepositService().queryDepositStatus(this.cloudDeviceId, object : DepositListener {
            override fun onResult(time: Long) {
                latestTimeData.postValue(time)
            }
        })
    }

    /**
     * Writes the flag under the same key getListModePreference reads; prefix is the application
     * instance used as the preferences context.
     */
    fun saveListMode(isGrid: Boolean) {
        val prefix = BaseApplication.getAppInstance()
        SPUtils.putBoolean(
            prefix, String.format(
                "account%s_deviceID%d_channel_is_list_mode",
                accessAccountService().getAccountId(),
                deviceId
            ), isGrid
        )
    }

    /**
     * Channel items count messages for that one channel with no type filter; type items use the
     * expanded type pair over channelIds, which stays empty until loadChannelPairs or
     * loadFilterTypes has run.
     */
    fun queryMessageCount(
        typeBean: MessageTypeBeanForFilterWrapper,
        callback: ResponseHandler<Int>
    ) {
        if (typeBean.messageFilterItemType == 1) {
            accessMessageService().loadMessageList(viewModelScope,
                this.cloudDeviceId,
                null,
                null,
                mutableListOf(typeBean.getChannelId()),
                true,
                callback)
        } else {
            val filters = buildTypePair(typeBean)
            accessMessageService().loadMessageList(viewModelScope,
                this.cloudDeviceId,
                filters.first,
                filters.second,
                this.channelIds,
                true,
                callback)
        }
    }

    /**
     * Sends -1 when all channels are selected, else the explicit ids, or an empty list when there
     * are none. On success with a partial selection and no count change it rebuilds the list;
     * otherwise it goes through syncChannelListMode and sets select-all. Then each selected
     * channel that supports VAD gets status code 1. On failure it stops loading, shows the error
     * and sets select-all again.
     */
    private fun updateChannelSelection() {
        val channels = ArrayList<Int>()
        if (this.selectAllChannels) {
            channels.add(-1)
        } else if (this.selectedChannelIds != null) {
            channels.addAll(this.selectedChannelIds.orEmpty())
        }
        val currentDevice =
            getDeviceListManager().getDeviceByIdAndType(this.deviceId, this.channelIndex)
        getDeviceListManager().requestChannelSelection(
            viewModelScope, currentDevice.getDevID(),
            channels, this.channelIndex, object : LoadingCallback {
                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        if (!selectAllChannels && !isRefreshing) {
                            loadingData.value = false
                            refreshChannels(hasFilter)
                        } else {
                            syncChannelListMode()
                            selectAllChannels = true
                        }
                        for (selectedId in selectedChannelIds.orEmpty()) {
                            if (getDeviceListManager().getDeviceByChannel(
                                    cloudDeviceId,
                                    selectedId,
                                    channelIndex
                                ).isDeviceSupportVAD
                            ) {
                                getDeviceListManager().setDeviceStatusCode(
                                    cloudDeviceId,
                                    selectedId,
                                    1
                                )
                            }
                        }
                    } else {
                        loadingData.value = false
                        updateBaseUIState(TPNetworkContext.getErrorMessage(errorCode))
                        selectAllChannels = true
                    }
                }

                override fun onLoading() {
                }
            })
    }

    /**
     * Captures the device before the check so the active-channel counts before and after can be
     * compared. The result sets isRefreshing, stops loading early when all channels are selected
     * and nothing changed, applies the sort mode, and moves on to updateChannelSelection. A
     * failure resets select-all and shows the error.
     */
    fun refreshDeviceChannels() {
        val currentDevice =
            getDeviceListManager().getDeviceByIdAndType(this.deviceId, this.channelIndex)
        getDeviceListManager().requestDeviceCheck(viewModelScope,
            currentDevice.getDevID(),
            this.channelIndex,
            object : DevResponseListener {
                override fun onLoading() {
                    loadingData.value = true
                }

                override fun onDevResponse(res: DevResponse) {
                    if (res.error == 0) {
                        val refreshedDevice = getDeviceListManager().getDeviceByIdAndType(
                            deviceId,
                            channelIndex
                        )
                        val isRefreshing1 =
                            currentDevice.getChannelList().filterActiveChannels().size != refreshedDevice
                                .getChannelList().filterActiveChannels()
                                .size
                        this@NVROverviewViewModel.isRefreshing = isRefreshing1
                        if (selectAllChannels && !isRefreshing1) {
                            loadingData.value = false
                        }
                        getDeviceListManager().setDeviceSortMode(channelIndex)
                        updateChannelSelection()
                    } else {
                        selectAllChannels = true
                        loadingData.value = false
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(res.error))
                    }
                }
            })
    }

    /**
     * For channelIndex 0 it fetches the device count and subscribes to the device list only when
     * that count is exactly 1, or when the fetch failed; other indexes set the sort mode and
     * subscribe directly. Both paths end in refreshChannels.
     */
    private fun syncChannelListMode() {
        if (this.channelIndex == 0) {
            getDeviceListManager().fetchDeviceCount(true, object : ResponseHandler<Int> {
                override fun onResponse(errorCode: Int, deviceCount: Int, errorMsg: String) {
                    loadingData.value = false
                    if (errorCode == 0) {
                        if (deviceCount == 1) {
                            getDeviceListManager().subscribeDeviceList(
                                channelIndex,
                                playEntranceType
                            )
                        }
                    } else {
                        getDeviceListManager().subscribeDeviceList(
                            channelIndex,
                            playEntranceType
                        )
                    }
                    refreshChannels(this@NVROverviewViewModel.hasFilter)
                }

                override fun onRequest() {
                }
            })
        } else {
            loadingData.value = false
            getDeviceListManager().setDeviceSortMode(this.channelIndex)
            getDeviceListManager().subscribeDeviceList(this.channelIndex, this.playEntranceType)
            refreshChannels(this.hasFilter)
        }
    }

    /**
     * Rebuilds channelList and republishes the device, then recounts. Without a keyword it takes
     * the device's children. With a keyword and hasKeyword it takes the keyword-matched channels
     * and sets hasFilter when they are fewer than all children. Example: 8 children with 3 matches
     * set hasFilter to true, and 8 of 8 clear it.
     */
    fun refreshChannels(hasKeyword: Boolean) {
        var refreshedDevice: DeviceForList
        this.channelList.clear()
        if (TextUtils.isEmpty(this.keyword)) {
            refreshedDevice = getDeviceListManager().getDeviceByIdAndType(this.deviceId, this.channelIndex)
            refreshedDevice.children?.let {
                this.channelList.addAll(it as Collection<ChannelForList>)
            }
        } else {
            // With a keyword the device is looked up by cloud id with channel -1 rather than by
            // deviceId.
            refreshedDevice = getDeviceListManager().getDeviceByChannel(
                this.cloudDeviceId,
                -1, this.channelIndex
            )
            if (hasKeyword) {
                val filteredChannels =
                    getDeviceListManager().getChannelList(this.cloudDeviceId, this.keyword ?: "")
                this@NVROverviewViewModel.hasFilter =
                    filteredChannels.size < refreshedDevice.children.orEmpty().size
                this.channelList.addAll(
                    getDeviceListManager().getChannelList(
                        this.cloudDeviceId,
                        this.keyword ?: ""
                    )
                )
            } else {
                refreshedDevice.children?.let {
                    this.channelList.addAll(it as Collection<ChannelForList>)
                }
            }
        }
        this.deviceListData.value = refreshedDevice
        updateChannelCounts()
    }

    @SuppressLint("NewApi")
    fun updateChannelCounts() {
        updatingData.value = false
        this.listSize = this.channelList.size
        this.activeCount = 0
        this.offlineCount = 0
        for (channel in this.channelList) {
            if (channel.isActive()) {
                this.activeCount++
                if (!channel.isOnline()) {
                    this.offlineCount++
                }
            }
        }
        updatingData.value = true
        loadServiceInfo()
    }

    /**
     * Sends the device's current hide-inactive flag, with deviceID 0 when no device is loaded, and
     * rebuilds the channel list on success.
     */
    private fun hideInactiveChannels() {
        getDeviceListManager().requestChannelStatus(viewModelScope,
            this.deviceListData.value?.deviceID ?: 0,
            this.channelIndex,
            this.deviceListData.value?.isHideInactiveChannels == true,
            object : DevResponseListener {
                override fun onLoading() {
                }

                override fun onDevResponse(res: DevResponse) {
                    loadingData.value = false
                    if (res.error == 0) {
                        refreshChannels(this@NVROverviewViewModel.hasFilter)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(res.error))
                    }
                }
            })
    }

    @SuppressLint("NewApi")
    fun loadChannelDetails() {
        cachedChannels.clear()
        releasePlayers()
        val onlineChannelList =
            deviceForList?.let { getSortedChannels(it, channelList) }?.filter { channel ->
                channel.isActive() &&
                        channel.getChannelBindedDevSubType() == 0
            }
        if (onlineChannelList != null) {
            for (channel in onlineChannelList) {
                val deviceInfo = accessDeviceInfoServiceForPlay().getDeviceInfo(
                    channel.getDeviceId(),
                    channel.getChannelID(), this.channelIndex
                )
                cachedChannels.add(deviceInfo)
            }
        }
        val channelIds = cachedChannels.map { it.devID to it.channelID }

        // Decode the channel cover thumbnails off the main thread
        viewModelScope.launch(Dispatchers.IO) {
            for (pair in channelIds) {
                val deviceCover = IPCPlayerManager.getDeviceCover(pair.first, pair.second)
                if (!TextUtils.isEmpty(deviceCover)) {
                    // Covers are decoded to 160 by 120; channels with an empty cover path or a
                    // failed decode get no thumbnail.
                    PictureUtils.decodeSampledBitmapFromUrl(deviceCover, 160, 120, true)?.let {
                        thumbnails[pair.second] = it
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun releasePlayers() {
        if (!this.activePlayers.isNullOrEmpty()) {
            for (player in this.activePlayers) {
                if ((!player.isInStopStatus())) {
                    player.playStop()
                }
                player.release()
            }
            this.activePlayers.clear()
        }
        if (!this.thumbnails.isEmpty()) {
            for (thumbnail in this.thumbnails.entries) {
                thumbnail.value.recycle()
            }
            this.thumbnails.clear()
        }
    }

    fun getThumbnail(channelId: Int): Bitmap? {
        return this.thumbnails.get(channelId)
    }

    /**
     * Returns freeSpace as summed by the last loadStorageStats pass.
     */
    fun getDoubleSpaceInfo(): Double {
        return this.freeSpace
    }

    /**
     * On success deletes the channel's local cover file when the channel is found, then refreshes
     * through hideInactiveChannels; loading is dismissed on both paths.
     */
    fun deleteChannel(devID: String, channelId: Int) {
        getDeviceListManager().queryDeviceChannel(viewModelScope,
            devID,
            this.channelIndex,
            channelId,
            object : LoadingCallback {
                override fun onLoading() {
                    updateBaseUIState("")
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        val channelBean = deviceListData.value?.getChannelBeanByID(channelId)
                        if (channelBean != null) {
                            TPFileUtils.deleteFile(channelBean.getCoverUri())
                        }
                        hideInactiveChannels()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    /**
     * Treats the list as newest first: it stops at the first message older than the day start. It
     * returns 2 when a message in the 24-hour window from time is unread, 1 when the window holds
     * only read messages, and 0 when it is empty. Example: with time 0, messages at 90,000,000
     * (skipped), 50,000,000 read and 10,000,000 unread give 2.
     */
    fun countUnreadInDay(messageList: List<NVRChannelMessageBean>, time: Long): Int {
        val MESSAGE_DATE_FILTER_SPAN = 86400000
        var count = 0
        var localMessageUnreadFlag = false
        for (messageBean in messageList) {
            val messageTime = messageBean.time
            if (messageTime < time) {
                break
            } else if (messageTime < (MESSAGE_DATE_FILTER_SPAN + time)) {
                if (!messageBean.isRead) {
                    localMessageUnreadFlag = true
                }
                count++
                if (localMessageUnreadFlag) {
                    break
                }
            }
        }
        if (localMessageUnreadFlag) return 2
        return if (count != 0) 1 else 0
    }

    /**
     * Returns the position of the first message in the 24-hour window starting at time, or -1.
     * Example: times [90,000,000, 50,000,000] with time 0 give 1.
     */
    fun countMessagesAtIndex(messageList: List<NVRChannelMessageBean>, time: Long): Int {
        val MESSAGE_DATE_FILTER_SPAN = 86400000
        for (messageBean in messageList) {
            val messageTime = messageBean.time
            if (messageTime < (MESSAGE_DATE_FILTER_SPAN + time) && messageTime >= time) {
                return messageList.indexOf(messageBean)
            }
        }
        return -1
    }

    fun clearMessageCache() {
        getNvrChannelMessageCache().clear()
    }

    /**
     * Calls setMediaUploadEnabled(true) only when isMultiMediaUploadSupported is false.
     */
    fun enableUploadIfNeeded() {
        if (!isMultiMediaUploadSupported) {
            setMediaUploadEnabled(true)
        }
    }

    /**
     * Passes a maximum file name length of 0 when the device has no upload capability.
     */
    fun updateUploadConfig() {
        NVRMediaUploadManager.createTask(
            this.cloudDeviceId,
            this.channelIndex,
            this.deviceForList?.multiMediaUploadCapability?.maxFileNameLength ?: 0
        )
    }

    fun getMediaUploadLiveData(): LiveData<Int>? {
        return NVRMediaUploadManager.getProgressLive(this.cloudDeviceId)
    }

    fun getMediaUploadTaskStatus(): NVRMediaUploadTaskStatus? {
        return NVRMediaUploadManager.getTaskStatus(this.cloudDeviceId)
    }

    /**
     * Returns null for a position outside cachedChannels, so stale adapter positions after
     * loadChannelDetails do not throw.
     */
    fun getChannelIdAt(position: Int): Int? {
        if (position !in 0..<this.cachedChannels.size) {
            return null
        }
        return this.cachedChannels.get(position).channelID
    }

    /**
     * Creates the single player only once, using the device mac (empty when no device is loaded),
     * and registers this ViewModel as its video listener on every call.
     */
    fun initPlayer(context: Context) {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = IPCMediaPlayer(
                context, this.deviceListData.value?.mac.orEmpty(),
                -1, false, this.channelIndex
            )
        }
        this.mediaPlayer?.videoViewChangeListener = this
    }

    /**
     * Players added here are owned by this ViewModel from then on and are released in
     * releasePlayers.
     */
    fun addPlayer(player: IPCMediaPlayer) {
        this.activePlayers.add(player)
    }

    /**
     * These video callbacks are left empty; only updateStatus forwards anything.
     */
    override fun onVideoViewAdd(view: TPTextureGLRenderView?, player: IPCMediaPlayer) {
    }

    override fun onVideoViewRemove() {
    }

    override fun onMapViewAdd(view: RobotMapView, player: IPCMediaPlayer) {
    }

    override fun onRestartPlay() {
    }

    /**
     * Forwards every player status change to playerStatusLiveData.
     */
    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        this.playerStatusData.value = playerAllStatus
    }

    override fun onDataReceived() {
    }

    override fun onVideoProgressUpdate(progress: Long) {
    }

    override fun onRecording(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
    }

    override fun onVolumeChange(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
    }

    /**
     * Like the other talk and microphone calls, this does nothing until initPlayer has created the
     * player.
     */
    fun startSpeak() {
        this.mediaPlayer?.startSpeak()
    }

    fun stopSpeak() {
        this.mediaPlayer?.stopSpeak()
    }

    /**
     * Clears both selections, so hasSelectedFilters returns false and the next loadMoreMessages is
     * unfiltered.
     */
    fun clearSelection() {
        this.selectedTypes.clear()
        this.selectedChannelIdList.clear()
    }

    /**
     * Starts the microphone on the single player with the fixed arguments 0 and 1 and the shared
     * media delegate.
     */
    fun startMicrophone() {
        this.mediaPlayer?.startMicrophone(
            0, 1,
            TPDeviceInfoStorageContext.getIPCBizMediaDelegate()
        )
    }

    fun stopMicrophone() {
        this.mediaPlayer?.stopMicrophone()
    }


    companion object
}
