/*
 * Manages thumbnail downloads and a per-channel thumbnail disk cache for the recording playback
 * screen, and passes storage-format results to the screen through LiveData. The screen binds a
 * `PlaybackThumbDownloadManager` through attachView or reattachView, and the manager is kept in
 * `presenter`. downloadThumbs checks thumbnail support, the cache state and share permission,
 * builds a cache path and a list of event codes, creates the manager if needed and starts the
 * download. The cursor methods (seekToTime, seekToPosition, changeCursorMode) change the manager's
 * cursor and then restart its auto-block download. cleanThumbCache prunes old and oversized cache
 * files on the IO dispatcher and runs its callback on Main only after pruning finishes.
 */
package com.jaltatia.tpplayimplement.ui.playback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.common.StoragePaths
import app.motor.ServiceLocator
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.DetectionType
import com.jaltatia.tpplayimplement.ui.bean.PlaybackThumbDownloadBean
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storagecallback.FormatCallback
import java.io.File
import java.util.Calendar

class PlaybackViewModel : PlaybackBaseViewModel(), PlaybackThumbDownloadManager.EventDataListener {

    /**
     * Each detection type gets its own bit, so a cursor mask can be tested with `and`. For
     * example, HUMAN (4) against a mask of 6 (MOTION and HUMAN) gives 4, which is greater than 0,
     * so it matches.
     */
    companion object {
        // 回放缓存目录
        val playbackCacheDir = StoragePaths.APP_ROOT + File.separator + "playback"
        // 事件掩码
        val eventTypeFlags = mapOf<DetectionType, Int>(
            DetectionType.TIMING to 1,
            DetectionType.MOTION to 2,
            DetectionType.HUMAN to 4,
            DetectionType.CAR to 8,
            DetectionType.AOV to 16,
            DetectionType.LOW_FPS to 32
        )
    }

    /**
     * Null until attachView, attachPresenterListener or downloadThumbs creates one, and set back
     * to null by releasePresenter. While it is null, every `presenter?.` call here does nothing
     * and the text getters return "".
     */
    var presenter: PlaybackThumbDownloadManager? = null

    /**
     * Written by the download manager's callback in downloadThumbs; isUnsetResult compares it with
     * one fixed code.
     */
    var resultCode: Int = 0

    /**
     * Builds a new PlaybackViewModel whatever class is requested, so the unchecked cast holds only
     * when a PlaybackViewModel is asked for.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PlaybackViewModel() as T
    }

    /**
     * Holds (code, second value) pairs: startThumbDownload posts 0 to 0 while loading and an error
     * code to null on a request result. It is written with `value`, so writes must come on the
     * main thread.
     */
    val resultLiveData: MutableLiveData<Pair<Int, Int?>> = MutableLiveData()

    /**
     * Read once, on first access, from the device with the first id in deviceIDs; later changes to
     * deviceIDs do not change it. An empty deviceIDs array throws on that first access.
     */
    private val thumbSupported: Boolean by lazy {
        ServiceLocator.deviceListService.getDevice(deviceIDs[0]).isSupportPlaybackThumb
    }

    fun getDefaultWindowCount(): Int {
        return 1
    }

    fun isThumbSupported(): Boolean {
        return thumbSupported
    }

    /**
     * True when the device setting service reports the selected window's channel as unavailable;
     * downloadThumbs then returns without downloading.
     */
    fun isCached(): Boolean {
        return deviceSettingService.isChannelUnavailable(getChannelNameAt(getSelectedWindow()), getChannelId(getSelectedWindow()))
    }

    fun isUnsetResult(): Boolean {
        return resultCode == -71119
    }

    fun canShowThumb(): Boolean {
        return isThumbSupported() && isOnlineDevice()
    }

    /**
     * Passes -1 to the manager; seekToTime passes its count, and the other cursor methods pass 10.
     */
    fun resetCursor() {
        presenter?.resetAutoBlockDownload(-1)
    }

    fun refreshPlayback() {
        presenter?.notifyContinueFurther(true)
    }

    /**
     * A window that holds no camera yet (nothing played since the screen opened) is given the
     * screen's cameras, and becomes the selected one, before it plays from the chosen time.
     */
    override fun playOrSeekChannel(windowId: Int, date: Long) {
        if (!isWindowOccupied(windowId)) {
            updateWindowConfig()
            if (getSelectedWindow() != windowId) {
                setSelectedWindow2(windowId)
            }
        }
        super.playOrSeekChannel(windowId, date)
    }

    override fun isEventDataReady(): Boolean {
        // Only status 2 counts as not ready; every other status counts as ready.
        return eventsCache.status != 2
    }

    /**
     * Formats the first storage disk listed for the selected window's channel and list type, and
     * reports progress and the result through resultLiveData.
     */
    fun startThumbDownload() {
        val window = getSelectedWindow()
        val deviceName = getChannelNameAt(window)
        val channelId = getChannelId(window)
        val listType = getCurrentListType()
        val diskList = deviceSettingService.getDeviceStorageInfoList(deviceName, channelId, listType)
        if (diskList.isNotEmpty()) {
            deviceSettingService.formatStorage(
                getDevice(window).deviceID,
                listType,
                arrayListOf(diskList[0].diskName),
                object : FormatCallback {
                    override fun onLoading() {
                        resultLiveData.value = 0 to 0
                    }

                    override fun onRequest(errorCode: Int) {
                        resultLiveData.value = errorCode to null
                    }
                },
                "PlaybackViewModel"
            )
        } else {
            // With no disk listed, the format service is never called and this fixed code is
            // posted instead.
            resultLiveData.value = -40209 to null
        }
    }

    // 单个窗口开始下载缩略图
    fun downloadThumbs(calendar: Calendar) {
        if (!isThumbSupported() || isCached()) {
            return
        }
        // The window spans one day from the calendar's instant. For example, a start of 0 gives an
        // end of 86400000.
        val startTime = calendar.timeInMillis
        // 一天的毫秒数
        val endTime = calendar.timeInMillis + 86400000
        val window = getSelectedWindow()
        val deviceBean = getDevice(window)
        // Only devices shared by others need permission for this channel; owned devices skip the
        // check.
        if (deviceBean.isShareFromOthers) {
            if (!shareService.hasSharePermission(deviceBean.cloudDeviceID, getChannelId(window))) {
                return
            }
        }
        //带有通道、回放日期信息的缓存路径
        val cachePath = playbackCacheDir + "/" + getChannelNameAt(window) + getChannelId(
            window
        ) + startTime

        // Codes 1 and 2 are always requested; the others are added only when the matching
        // hasXxxEvents check is true.
        val events = arrayListOf(1, 2)
        if (hasHumanEvents()) {
            events.add(26)
        }
        if (hasAovEvents()) {
            events.add(144)
        }
        if (hasLowFpsEvents()) {
            events.add(148)
        }
        // Creates a manager only when none exists; an existing one is reused with its listeners
        // and cursor settings.
        presenter ?: createPresenter().also { presenter = it }
        //开始下载缩略图
        presenter?.startDownloadPlaybackThumb(
            getChannelNameAt(window),
            getChannelId(window),
            getCurrentListType(),
            startTime,
            endTime,
            cachePath,
            events.toIntArray()
        ) {
            resultCode = it
        }
    }

    fun downloadThumbsIfNeeded(calendar: Calendar, delete: Boolean) {
        if (delete) {
            cleanThumbCache(calendar) {
                downloadThumbs(calendar)
            }
        } else {
            downloadThumbs(calendar)
        }
    }

    // 缩略图下载监听器
    fun createPresenterWithListener(listener: PlaybackThumbDownloadManager.ThumbDownloadListener) {
        // The old manager's cursor mode and order carry over to the new one, defaulting to
        // CURSOR_TIME and BIDIRECTIONAL when there is no old manager.
        val cursorMode =
            presenter?.cursorMode ?: PlaybackThumbDownloadManager.CursorMode.CURSOR_TIME
        val cursorOrder =
            presenter?.cursorOrder ?: PlaybackThumbDownloadManager.CursorOrder.BIDIRECTIONAL
        // The old manager's tasks are cancelled before it is replaced, so its work stops before
        // the new manager starts.
        releasePresenter()
        presenter = createPresenter()
        // The screen receives the thumbnail callbacks, and this view model receives the event data
        // callbacks.
        presenter?.setListeners(listener, this)
        presenter?.cursorMode = cursorMode
        presenter?.cursorOrder = cursorOrder
    }

    /**
     * Unlike createPresenterWithListener, this keeps an existing manager and its cursor state and
     * only rebinds the listeners.
     */
    fun attachPresenterListener(listener: PlaybackThumbDownloadManager.ThumbDownloadListener) {
        if (presenter == null) {
            presenter = createPresenter()
        }
        presenter?.setListeners(listener, this)
    }

    fun seekToMinute(minute: Int) {
        // Sets the manager's window size in seconds: 5 minutes gives 300.
        presenter?.windowSize = minute * 60
    }

    fun seekToTime(time: Long, count: Int) {
        presenter?.let {
            // The cursor takes the time's seconds within its day and a LINEAR order, and the
            // download restarts with the given count.
            it.cursorTaskTime = TPTimeUtils.getSecondsInDay(time)
            it.cursorOrder = PlaybackThumbDownloadManager.CursorOrder.LINEAR
            it.resetAutoBlockDownload(count)
        }
    }

    // 各事件类型的录像片段
    fun getEventListMap(): HashMap<DetectionType, ArrayList<IntArray>>? {
        // Returns null when thumbnails are unsupported, so callers must handle null.
        if (!this.isThumbSupported()) {
            return null
        }
        val map = HashMap<DetectionType, ArrayList<IntArray>>()
        val removeResult = eventsCache.eventInfo
        // All six types are read from list index 0 of the cached event info.
        map[DetectionType.MOTION] = removeResult.getLists(0, DetectionType.MOTION)
        map[DetectionType.TIMING] = removeResult.getLists(0, DetectionType.TIMING)
        map[DetectionType.HUMAN] = removeResult.getLists(0, DetectionType.HUMAN)
        map[DetectionType.CAR] = removeResult.getLists(0, DetectionType.CAR)
        map[DetectionType.AOV] = removeResult.getLists(0, DetectionType.AOV)
        map[DetectionType.LOW_FPS] = removeResult.getLists(0, DetectionType.LOW_FPS)
        return map
    }

    fun seekToPosition(position: Int, before: Boolean) {
        presenter?.let {
            // The cursor time always moves. Only when `before` is true does the order switch to
            // BIDIRECTIONAL and the download restart with 10.
            it.updateCursorTime(position)
            if (before) {
                it.cursorOrder = PlaybackThumbDownloadManager.CursorOrder.BIDIRECTIONAL
                it.resetAutoBlockDownload(10)
            }
        }
    }

    fun getErrorInfo(channel: Int, index: Int): Pair<Int, Triple<String, Int, String>>? {
        val window = getSelectedWindow()
        val deviceName = getChannelNameAt(window)
        val deviceId = getDeviceIdAt(window)
        val errorCodeToShow = ServiceLocator.deviceListService.getChannelId(
            deviceName, getCurrentListType(), deviceId, getDefaultWindowCount()
        )
        // The error is hidden when the device list service reports this same index. Otherwise the
        // playback channel at this index is switched to.
        if (errorCodeToShow == index) {
            return null
        }
        return ServiceLocator.deviceListService.getDeviceChannelInfo(channel, index, getCurrentListType())
    }

    fun isSupportMultiWindow(): Boolean {
        // createPresenter reads this flag to choose 5 or 1 for the manager.
        return getSelectedDevice().isOtaSupported
    }

    /** A strict recorder pages its windows one channel a page. */
    var strictNvr = false

    /** Windows of several cameras play in step (the synchronous playback screen's mode, not this one's). */
    fun isSyncWindowMode(): Boolean = false

    /** The thumbnail manager reports to the screen (a new manager on the screen's first start). */
    fun attachView(listener: PlaybackThumbDownloadManager.ThumbDownloadListener) {
        createPresenterWithListener(listener)
    }

    /** The thumbnail manager reports to the screen again after the day or the cards changed. */
    fun reattachView(listener: PlaybackThumbDownloadManager.ThumbDownloadListener) {
        attachPresenterListener(listener)
    }

    /** Touches on the video drag the time only while it plays a day that has recordings. */
    fun isTouchInterceptEnabled(): Boolean = eventsCache.eventInfo.getAllRecordList(0).isNotEmpty()

    /** Statistics of a tapped control name the device when the window holds one. */
    fun needsDeviceTrackParam(windowIndex: Int): Boolean = isWindowOccupied(windowIndex)

    /** Whether any of the recordings is of one of the types (the device's record types). */
    fun hasRecordsOfTypes(types: List<DetectionType>, items: List<PlaybackSearchVideoItemInfo>): Boolean {
        val device = getSelectedDevice()
        // True as soon as one item matches one type. An empty list of items or of types gives
        // false, and types other than AOV, LOW_FPS and HUMAN never match.
        return items.any { item ->
            types.any { type ->
                when (type) {
                    DetectionType.AOV -> item.type == 144
                    DetectionType.LOW_FPS -> item.type == 145
                    DetectionType.HUMAN -> isHumanEventType(device, item.type)
                    else -> false
                }
            }
        }
    }


    /** Each window's recordings of the day, the windows that have any. */
    fun getSearchResultGroups(): List<List<PlaybackSearchVideoItemInfo>> {
        val groups = ArrayList<List<PlaybackSearchVideoItemInfo>>()
        // Walks videoList in valueAt order and skips null or empty entries, so the group positions
        // need not match window indices.
        for (i in 0 until videoList.size()) {
            videoList.valueAt(i)?.takeIf { it.isNotEmpty() }?.let { groups.add(it) }
        }
        return groups
    }

    private val inquiryDone: LiveData<Boolean> by lazy {
        androidx.lifecycle.MediatorLiveData<Boolean>().apply {
            // Created on first use; a calendar inquiry code of 0 maps to true and any other code
            // to false.
            addSource(inquireCalendarLive) { value = it == 0 }
        }
    }

    /** The calendar's answer: true when the device told which days hold recordings. */
    fun getInquiryDoneLive(): LiveData<Boolean> = inquiryDone

    /** A card the device reports unformatted must be formatted before it lists recordings. */
    fun needsFormatTip(): Boolean = firstStorage()?.status == com.jaltatia.ipc.bean.DeviceStorageInfo.STATUS_UNFORMATTED

    /** A drag of the time axis ends the long-press fast play. */
    fun onTimeAxisDragSeek() {
        longPressPlaying = false
    }


    /** A recreated screen searches its day again. */
    fun onRecreate() {
        searchVideoByDate(playbackTime)
    }

    /** The time the recording download opens at: the frame shown (milliseconds). */
    fun getDownloadFilter(): Long = playbackTime

    /** Playing several cameras that watch one scene side by side (sensors of one device). */
    fun isLinkagePlaybackSupported(): Boolean = getSelectedDevice().isSupportMultiSensor && !videoConfig.isLockInSinglePage

    fun showAlarmEvent(timestamp: Int) {
        // The timestamp is passed as the service's first argument, and the window index is
        // getDefaultWindowCount() - 1, which is 0. The second part of the result supplies the
        // device id, channel id and group id.
        ServiceLocator.deviceListService.getDeviceChannelInfo(
            timestamp,
            getDefaultWindowCount() - 1,
            getCurrentListType()
        ).let {
            // The device is switched before the window config, so the page opens on the device
            // from the fetched info.
            deviceIDs = arrayOf(it.second.first)
            channelIDs = intArrayOf(it.second.second)
            groupIDs = arrayOf(it.second.third)
            updateWindowConfig(it)
        }
    }

    //更新游标定位方式
    fun changeCursorMode(mode: PlaybackThumbDownloadManager.CursorMode) {
        // Event mode uses LINEAR order and first moves the cursor to playbackTime. Every mode then
        // restarts the download with 10.
        presenter?.let {
            it.cursorMode = mode
            it.cursorOrder =
                if (mode == PlaybackThumbDownloadManager.CursorMode.CURSOR_EVENT) {
                    PlaybackThumbDownloadManager.CursorOrder.LINEAR
                } else {
                    PlaybackThumbDownloadManager.CursorOrder.BIDIRECTIONAL
                }
            if (mode == PlaybackThumbDownloadManager.CursorMode.CURSOR_EVENT) {
                seekToTime(playbackTime, 10)
            }
            it.resetAutoBlockDownload(10)
        }
    }

    fun getEventText(time: Int, events: List<DetectionType>): String {
        return presenter?.getNearestThumbPath(time, events) ?: ""
    }

    fun getTimeText(time: Int): String {
        return presenter?.formatTime(time, isExact = true) ?: ""
    }

    fun releasePresenter() {
        presenter?.cancelTasks()
        presenter = null
    }

    fun createPresenter(): PlaybackThumbDownloadManager {
        // The manager runs in viewModelScope, so its coroutines end when this view model is
        // cleared. The filter keeps a bean when any of its types has a bit in getEventTypeMask().
        // For example, with mask 2, a bean with TIMING (1) and HUMAN (4) gives 1 and 2 = 0 and 4
        // and 2 = 0, so it is dropped. Types missing from the map use 0 and never match.
        return PlaybackThumbDownloadManager(
            viewModelScope,
            PlaybackThumbDownloadManager.EventFilterConfig(true, true),
            if (isSupportMultiWindow()) 5 else 1,
            { bean: PlaybackThumbDownloadBean ->
                val cursorEventTypes = getEventTypeMask()
                bean.containTypes.any {
                    val eventFlag = eventTypeFlags.getOrDefault(it, 0)
                    (eventFlag and cursorEventTypes) > 0
                }
            }
        )
    }

    /**
     * Every flag here is fixed except speed, which follows the device's multi-sensor support.
     */
    fun createVideoConfig() = VideoConfigureBean().apply {
        setSupportSwitchWindowNum(false)
        setSupportShare(false)
        setSupportSetting(false)
        setLockInSinglePage(true)
        setSupportSpeed(getSelectedDevice().isSupportMultiSensor)
        setDefaultSingleWindow(true)
        setSupportMultiSensor(true)
        setUpdateDatabase(false)
    }

    /**
     * Always returns a new bean and takes only isSupportSetting from `config`. Settings are on
     * only for a multi-sensor device that is not an NVR and whose config enables them; a null
     * config gives false.
     */
    fun mergeVideoConfig(config: VideoConfigureBean?): VideoConfigureBean? {
        val deviceBean = getSelectedDevice()
        return VideoConfigureBean().apply {
            setSupportSwitchWindowNum(false)
            setLockInSinglePage(true)
            setDefaultSingleWindow(true)
            setSupportMultiSensor(true)
            setSupportSetting(deviceBean.isSupportMultiSensor && !deviceBean.isNVR &&
                    config?.isSupportSetting() ?: false)
        }
    }

    fun getResults(): LiveData<Pair<Int, Int?>> {
        return resultLiveData
    }

    override fun getChannelId(window: Int): Int {
        // With at most one channel id, the base value is used. Otherwise the window controller's
        // id is used unless it is negative. For example, with channelIDs [3, 5] and a controller
        // id of -1, the base value is used.
        return if (channelIDs.size <= 1) {
            super.getChannelId(window)
        } else {
            if (windowController.getChannelId(window) < 0) {
                super.getChannelId(window)
            } else {
                windowController.getChannelId(window)
            }
        }
    }

    fun resetPlaybackType() {
        windowController.setPlaybackType(0)
    }

    // 清理缩略图
    fun cleanThumbCache(date: Calendar, delete: () -> Unit) {
        // The cutoff is midnight six days before `date`. For example, the 10th gives the 4th at
        // 00:00:00.000, so the cache keeps seven days including that date.
        val beforeDate = TPTimeUtils.getCalendarInGMTByTimeZone()
        // 只保留最近7天的缓存
        beforeDate.set(
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH),
            date.get(Calendar.DATE) - 7 + 1,
            0,
            0,
            0
        )
        // set(year, month, day, hour, minute, second) leaves the millisecond field untouched, so
        // it is cleared here.
        beforeDate.set(Calendar.MILLISECOND, 0)
        val file = File(playbackCacheDir)
        val window = getSelectedWindow()
        // The name-plus-id prefix matches the cache paths built in downloadThumbs and is tested
        // with contains on the full path.
        val prefix = getChannelNameAt(window) + getChannelId(window)
        // Deletion runs on IO, and the callback runs on Main only after both passes. If
        // viewModelScope is cancelled first, the callback never runs.
        viewModelScope.launch(Dispatchers.IO) {
            deleteFilesBefore(file, prefix, beforeDate)
            trimCacheBySize(file, prefix)
            withContext(Dispatchers.Main) {
                delete.invoke()
            }
        }
    }

    fun deleteFilesBefore(file: File, prefix: String, date: Calendar) {
        // listFiles returns null for a missing directory, in which case nothing is deleted.
        file.listFiles()?.filter {
            it.path.contains(prefix) && it.isFile && it.lastModified() < date.timeInMillis
        }?.forEach {
            it.delete()
        }
    }

    fun trimCacheBySize(file: File, prefix: String) {
        // Sums the prefix files' sizes. Above the limit, it deletes the oldest files first until
        // the total is at or below the limit; a failed delete does not lower the total. `return`
        // leaves the whole method, because forEach is inline.
        file.listFiles()?.filter {
            it.path.contains(prefix) && it.isFile
        }?.let {
            var size = 0L
            it.forEach { file ->
                size += file.length()
            }
            // 超过200M，移除最旧的缓存文件
            if (size > 209715200L) {
                it.sortedWith(LastModifiedComparator()).forEach { file ->
                    val length = file.length()
                    if (file.delete()) {
                        size -= length
                    }
                    if (size <= 209715200L) {
                        return
                    }
                }
            }
        }
    }

    /**
     * Sorts in ascending last-modified order, so the oldest file comes first.
     */
    class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return compareValues(o1.lastModified(), o2.lastModified())
        }
    }
}
