/*
 * Plays security-bulletin highlight events on top of CloudStorageViewModel. Events are loaded per
 * day, per month or per hour through SecurityBulletinManager and base-class requests, grouped into
 * CloudStorageRecordGroupInfo lists, and the chosen event is played. Frame stepping maps play time
 * to a frame index using either the fetched highlight timestamps or the event duration split by
 * frameInterval. It then seeks and watches render swaps and player status in updateStatus, calling
 * onSidePlayPauseClick once the target frame is reached. Downloads go through TPDownloadManager,
 * with results pushed into LiveData or posted on the app bus, and deletions prune the displayed
 * groups.
 */
package sytato

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import playback.cache.PlaybackDataCache
import app.obrazo.CloudStorageManager
import app.obrazo.SecurityBulletinManager
import cloudstorage.viewmodel2.CloudStorageViewModel
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.filelistplaybackimpl.bean.FileDeleteResultBean
import com.jaltatia.filelistplaybackimpl.bean.FramePicture
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.tpdownloader.CSDownloadItem
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import app.playback.timeline.HighlightType
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import res.R

/**
 * 录像回放 Presenter
 */
class SytaToPresenter : CloudStorageViewModel() {

    /**
     * The displayed groups come straight from the base class's recordListForDisplay, so the
     * deletion pruning and collect toggles below change that same list in place.
     */
    override fun getSubRecordList() = recordListForDisplay
    /**
     * Fixed at 6 and passed into every CSDownloadItem built here.
     */
    val cloudMaxRecords: Int get() = 6
    override fun onStopSytaTo() {}
    fun onDisplayModeChanged(oldMode: Int, newMode: Int) {}
    override fun startPlayWithDelay() {}
    /**
     * Asks the server to delete the given start timestamps of this channel's SECURITY_BULLETIN
     * highlights. In the callback, only the timestamps not listed in failTs are pruned from the
     * displayed list, and the delete result LiveData reports the total size and the failure count.
     */
    override fun deleteCloudEvents(timeStamps: LongArray) {
        CloudStorageManager.reqDeleteCloudRecord(
            deviceId, channelIdClamped, HighlightType.SECURITY_BULLETIN,
            timeStamps, viewModelScope
        ) { allTs, failTs, totalSize ->
            removeDeletedEvents2(allTs, failTs)
            getDeleteResultLive().value = FileDeleteResultBean(totalSize, failTs.size, false)
        }
    }

    /**
     * Only the first event of the first group is checked, and startTime must fall in its inclusive
     * start..end range. For an event spanning 1000..5000, both 1000 and 5000 match but 5001 does
     * not; no groups or no events gives null.
     */
    fun getEvent(startTime: Long): CloudStorageEvent? {
        val event = groupInfos.firstOrNull()?.getItemInfos()?.firstOrNull() ?: return null
        return if (startTime in event.getStartTimeStamp()..event.getEndTimeStamp()) event else null
    }

    override fun getEventByTimeStamp(startTime: Long, singleEvent: Boolean): CloudStorageEvent? {
        // A single-event lookup always yields null here; otherwise the first-group check of
        // getEvent decides.
        if (singleEvent) return null
        return getEvent(startTime)
    }

    /**
     * Returns null for any group and time.
     */
    fun getEventNext(groupId: Int, startTime: Long): CloudStorageEvent? = null

    @SuppressLint("NewApi")
    override fun downloadCloudEvents(
        events: ArrayList<CloudStorageDownloadItem>,
        totalSize: Long
    ): Int {
        // Refuses the whole batch with -1 when the items already counted by the manager plus the
        // new ones would pass 50; for example, 45 plus 6 gives 51. Otherwise 0 is returned at once
        // and results arrive later through the callbacks.
        if (TPDownloadManager.getCloudItemsNum() + events.size > 50) return -1

        // These counters are shared by every item's callback, so the totals below cover the whole
        // batch rather than one item.
        var successCount = 0
        var failCount = 0
        // Each event becomes its own download request, using the channel's secret key or an empty
        // string when there is none.
        events.forEach { evt ->
            TPDownloadManager.downloadCloudVideo(
                deviceId, channelId, deviceInfo.isDepositFromOthers(),
                getSecretKey() ?: "",
                CSDownloadItem(
                    deviceId, channelId, evt.getStartTimeStamp(), evt.getVideoTimeStamp(),
                    evt.getEncryptKey(), evt.getBaseUrl(), evt.coverImgpath,
                    evt.getDuration(), evt.getFileSize(), evt.getFilePath(), 1,
                    cloudMaxRecords, 0, extraContent = evt.buildExtraContent()
                ),
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        type: Int, progress: Int, fileSize: Long, path: String, downloadSize: Long
                    ) {
                        // Only types 0 and 2 are counted: 2 counts as a success and saves the
                        // file, 0 counts as a failure, and any other type is ignored.
                        when (type) {
                            0, 2 -> {
                                if (type == 2) {
                                    successCount++
                                    val recBean = PlaybackDataCache.cloudRecords.firstOrNull {
                                        it.deviceId == deviceId && it.channelId == channelId
                                    }
                                    albumService.localAlbumSaveFile(
                                        path, 2,
                                        deviceInfo.getDevID(), channelId,
                                        deviceInfo.isSupportPrivacyCover(), true,
                                        name = recBean?.deviceType,
                                        subName = recBean?.deviceMac
                                    )
                                } else {
                                    failCount++
                                }

                                // Once every item has reported, failures are recomputed as the
                                // items that did not succeed and the final counts are posted. With
                                // 3 events and 2 successes, the third report posts
                                // DownloadResultBean(2, 1); earlier reports each post
                                // DownloadResultBean(0, 0).
                                if (successCount + failCount >= events.size) {
                                    failCount = events.size - successCount
                                    BaseApplication.BASEINSTANCE.getBusManager()
                                        .postEvent(DownloadResultBean(successCount, failCount))
                                } else {
                                    BaseApplication.BASEINSTANCE.getBusManager()
                                        .postEvent(DownloadResultBean(0, 0))
                                }
                            }
                            else -> {}
                        }
                    }
                }
            )
        }
        return 0
    }

    /**
     * Flips the collect state of the first displayed event whose start matches startTime exactly;
     * nothing happens when none matches.
     */
    fun toggleEventCollect(startTime: Long) {
        getSubRecordList().flatMap { group -> group.getItemInfos() }
            .firstOrNull { evt -> evt.getStartTimeStamp() == startTime }
            ?.changeEventCollectState()
    }

    /**
     * With the event list enabled, the state is read from the displayed event whose start time
     * equals the current event's. Otherwise it is read from the current event directly. No match
     * or no current event gives false.
     */
    override fun isEventCollected(): Boolean {
        val collected = if (isEventListEnabled()) {
            getSubRecordList().flatMap { group -> group.getItemInfos() }
                .firstOrNull { evt ->
                    val current = getCurrentEventLiveData().value
                    current != null && evt.getStartTimeStamp() == current.getStartTimeStamp()
                }?.getEventCollectState()
        } else {
            getCurrentEventLiveData().value?.getEventCollectState()
        }
        return collected ?: false
    }

    /**
     * Falls back to not seeking at time 0 until a seek state has been set.
     */
    fun getSeekState(): Pair<Boolean, Long> = seekState.value ?: Pair(false, 0L)

    /**
     * Id of the download started by startDownload, or -1 when none is running. The callback
     * ignores reports while it is negative.
     */
    var downloadRequestId = -1L
        private set
    /**
     * Status values set here: 0 after a request gets an id, 1 on a type 0 report or a negative id,
     * 2 on a type 0 report carrying progress -17, and 3 once the file is saved.
     */
    private val downloadStatus = MutableLiveData<Int>()
    private val downloadProgress = MutableLiveData<Int>()

    private var seekState = MutableLiveData<Pair<Boolean, Long>>()
    private var scaleList = MutableLiveData<ArrayList<PlaybackScaleBean>>()
    private val playTime = MutableLiveData<Long>()
    private val hasHighlight = MutableLiveData<Boolean>()
    private val loadState = MutableLiveData<Int>()
    private val collectState = MutableLiveData<Boolean>()

    /**
     * Highlight image timestamps filled by loadHighlightTimestamps. When non-empty, they decide
     * frameCount and the timestamp shown for each frame.
     */
    private val highlightTimestamps = ArrayList<Long>()
    /**
     * Milliseconds per frame, replaced by the server interval. frameInterval turns zero or
     * negative values back into 500, so the divisions below never divide by zero.
     */
    private var imageInterval = 500L

    val frameInterval: Long
        get() = if (imageInterval <= 0L) 500L else imageInterval

    val frameCount: Int
        get() {
            // Without highlight timestamps, the count is the current event's duration divided by
            // frameInterval and rounded up. A duration of 1200 over 500 gives 3 frames; no current
            // event gives 0.
            return if (highlightTimestamps.isNotEmpty()) {
                highlightTimestamps.size
            } else {
                val duration = getCurrentEventLiveData().value?.getDuration()?.toFloat() ?: 0f
                ceil(duration / frameInterval).toInt()
            }
        }

    /**
     * Null when the current frame index falls outside the timestamp list, including the -1
     * returned when play time is unknown.
     */
    val currentFrameTimestamp: Long?
        get() = highlightTimestamps.getOrNull(currentFrameIndex())

    /**
     * The time defaults to the player status's current play time.
     */
    fun currentFrameIndex(
        timeMs: Long? = getPlayerStatusLive().value?.playTime
    ): Int = timeToFrameIndex(timeMs)

    fun timeToFrameIndex(timeMs: Long?): Int {
        if (timeMs != null) {
            // The index is the offset from the current event's start divided by frameInterval,
            // truncated. A start of 10000, a time of 11200 and an interval of 500 give 2; a null
            // time gives -1.
            return ((timeMs - getCurrentEventStartTime()) / frameInterval).toInt()
        }
        return -1
    }

    fun canStepForward(): Boolean {
        // Needs a player that is not in stop status and at least three frames after the current
        // one. With 10 frames, index 6 is the last that can step forward.
        return player?.isInStopStatus() == false && currentFrameIndex() < frameCount - 3
    }

    override fun playFromTime(timeMs: Long) {
        // A request to play from the event's end restarts from the event's start instead.
        val adjusted = if (isAtEnd(timeMs)) getCurrentEventStartTime() else timeMs
        super.playFromTime(adjusted)
    }

    /** 已到当前事件结尾，或播放已停止且位于最后一帧内 */
    fun isAtEnd(timeMs: Long? = null): Boolean {
        // An explicit time wins, then the last playback position; with neither, the event counts
        // as not at its end.
        val time = timeMs ?: getPlaybackPositionLive().value ?: return false
        val channelStatus = player?.getPlayerStatus()?.channelStatus
        // Channel states 4 and 6 count as stopped, which widens the match to the final
        // frameInterval before the end. With an end of 20000 and an interval of 500, a stopped
        // player at 19500 counts.
        val stopped = channelStatus == 4 || channelStatus == 6
        return time == getCurrentEventEndTime() || stopped && time >= getCurrentEventEndTime() - frameInterval
    }

    val loadStateLive: LiveData<Int>
        get() = loadState

    /**
     * Counts the month requests answered with code 0 in this round. monthEvents holds each month's
     * events keyed by month number 1 to 12, and months with no events get no entry.
     */
    private var loadedMonthCount = 0
    private var monthEvents = SparseArray<ArrayList<CloudStorageEvent>>(12)

    val seekStateLive: LiveData<Pair<Boolean, Long>>
        get() = seekState

    val hasHighlightLive2: LiveData<Boolean>
        get() = hasHighlight

    val collectStateLive: LiveData<Boolean>
        get() = collectState

    val scaleLive: LiveData<ArrayList<PlaybackScaleBean>>
        get() = scaleList

    val playTimeLive2: LiveData<Long>
        get() = playTime

    val downloadProgressLive: LiveData<Int>
        get() = downloadProgress

    val statusLive: LiveData<Int>
        get() = downloadStatus

    fun initPlaybackScales() {
        // Offers the two speeds 1/1 and 2/1 and selects 1/1; isCompactMode reads the size of this
        // list.
        scaleList.value = arrayListOf(
            PlaybackScaleBean(1, 1),
            PlaybackScaleBean(2, 1)
        )
        setPlaybackSpeed(PlaybackScaleBean(1, 1))
    }

    fun setPlayTime(timeMs: Long) {
        playTime.value = timeMs
    }

    fun updateSeekState(seeking: Boolean, timestamp: Long = 0L) {
        // Starting a seek reloads the 24 hours before timestamp and sets the seek time to 0 before
        // the new state is published; ending a seek only publishes it.
        if (seeking) {
            loadFirstHour(timestamp)
            setSeekTime(0L)
        }
        seekState.value = Pair(seeking, timestamp)
    }

    /**
     * The frame a seek waits to reach, or -1 when none. It is armed only by the render swap
     * listener.
     */
    private var pendingSeekIndex = -1
    /**
     * Marks a frame seek in progress and blocks another until updateStatus or clearSwapListener
     * clears it.
     */
    private var frameListenerActive = false

    /**
     * Group list built by loadMonthHighlights; getEvent reads only its first event.
     */
    private var groupInfos = ArrayList<CloudStorageRecordGroupInfo>()

    fun isPlayingChannel(): Boolean =
        player?.getPlayerStatus()?.channelStatus == 2

    fun seekToFrame(frameIndex: Int) {
        // A second frame seek is ignored while one is still running.
        if (frameListenerActive) return

        frameListenerActive = true

        // 绑定渲染完成回调
        val focusView = getMainRenderLive().value
        if (focusView is TPTextureGLRenderView) {
            // The target index is armed only when the view swaps a rendered frame, so updateStatus
            // does not end the seek on reports from before that.
            focusView.setOnSwapFrameListener { pendingSeekIndex = frameIndex }
        }

        // 跳转到指定帧
        val targetTime = getCurrentEventStartTime() + frameIndex * frameInterval
        seekToTime(targetTime)
        // The frame picture carries the highlight timestamp for this index when one exists, or
        // else the computed seek time.
        framePicture.value = FramePicture(frameIndex, "", highlightTimestamps.getOrNull(frameIndex) ?: targetTime)
    }

    fun stepFrame(forward: Boolean) {
        // Any armed target is cleared so the step starts fresh.
        pendingSeekIndex = -1
        val current = currentFrameIndex()
        val step = if (forward) 1 else -1
        // Both the current index and the next one must lie in 0 until frameCount, so no step
        // happens from an unknown time or past either end.
        if (isFrameIndexValid(current) && isFrameIndexValid(current, step)) {
            seekToFrame(current + step)
        }
    }

    override fun updateStatus(status: IPCAppBaseConstants.PlayerAllStatus) {
        if (isFrameIndexValid(pendingSeekIndex)) {
            val reachedIdx = timeToFrameIndex(status.playTime)
            // The first status whose play time maps to the target frame or later ends the seek:
            // the listener is removed, render mode 2 is set and the side play/pause action runs.
            if (reachedIdx >= pendingSeekIndex) {
                resetAfterSeek()
            }
        }

        if (frameListenerActive) {
            // While a frame seek runs, state 2 is passed upward as 3, and the first status with
            // any other state clears the flag.
            if (status.channelStatus == 2) {
                status.channelStatus = 3
            } else {
                frameListenerActive = false
            }
        }

        // The base class receives the status after this rewrite.
        super.updateStatus(status)
    }

    fun resetAfterSeek() {
        pendingSeekIndex = -1
        (getMainRenderLive().value as? TPTextureGLRenderView)?.setOnSwapFrameListener(null)

        player?.setRenderMode(2)
        onSidePlayPauseClick()
    }

    fun clearSwapListener() {
        // Does nothing unless a frame seek is running; otherwise it drops the swap listener and
        // forgets the target.
        if (!frameListenerActive) return
        (getMainRenderLive().value as? TPTextureGLRenderView)?.setOnSwapFrameListener(null)
        frameListenerActive = false
        pendingSeekIndex = -1
    }

    /**
     * Checks index plus offset, so isFrameIndexValid(current, 1) tests the next frame.
     */
    fun isFrameIndexValid(index: Int, offset: Int = 0): Boolean =
        index + offset in 0 until frameCount

    /**
     * Holds the cached original groups as copied by refreshLocalGroups; it stays empty until that
     * runs, so findLocalEvent finds nothing before then.
     */
    private var localGroupInfos = ArrayList<CloudStorageRecordGroupInfo>()

    fun refreshLocalGroups() {
        localGroupInfos.clear()
        localGroupInfos.addAll(PlaybackDataCache.originalRecordGroups)
    }

    /**
     * Each matched timestamp string removes one event and is then dropped from deleteList, so the
     * caller's list ends up holding the timestamps that matched nothing.
     */
    fun removeDeletedFromLocal(deleteList: ArrayList<String>) {
        localGroupInfos.forEach { group ->
            val iter = group.getItemInfos().iterator()
            while (iter.hasNext()) {
                val stampStr = iter.next().getStartTimeStamp().toString()
                if (deleteList.contains(stampStr)) {
                    iter.remove()
                    deleteList.remove(stampStr)
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private fun removeDeletedEvents2(
        allTs: ArrayList<String>,
        failTs: ArrayList<String>
    ) {
        // Failed timestamps are removed first, changing allTs in place, so only deletions the
        // server accepted are pruned.
        allTs.removeAll(failTs.toSet())

        val removeSet = HashSet<String>().apply { addAll(allTs) }

        getSubRecordList().apply {
            // The accepted timestamps are also added to the base class's deleted-timestamp list.
            getDeletedTimestamps().addAll(
                ArrayList<String>().apply { addAll(removeSet) }
            )

            forEach { group ->
                val iter = group.getItemInfos().iterator()
                while (iter.hasNext()) {
                    if (removeSet.contains(iter.next().getStartTimeStamp().toString())) {
                        iter.remove()
                    }
                }
            }

            // Groups emptied by the pruning are dropped, and then the selection is reset.
            removeIf { group -> group.getItemInfos().isEmpty() }
        }.also { resetSelection() }
    }

    /**
     * Searches every local group for the first event whose inclusive start..end range holds
     * startTime.
     */
    fun findLocalEvent(startTime: Long): CloudStorageEvent? =
        localGroupInfos.flatMap { it.getItemInfos() }.firstOrNull { evt ->
            startTime in evt.getStartTimeStamp()..evt.getEndTimeStamp()
        }

    fun startDownload(item: CSDownloadItem) {
        // Starts one download with an empty secret key. A negative returned id marks the start as
        // failed with status 1.
        downloadRequestId = TPDownloadManager.downloadCloudVideo(
            deviceId, channelId, deviceInfo.isDepositFromOthers(),
            "", item,
            downloadCallback = object : DownloadCallbackWithID {
                override fun onCallback(
                    type: Int, progress: Int, fileSize: Long, path: String, downloadSize: Long
                ) {
                    // Reports arriving after completion, failure or cancel are ignored, because
                    // each of those resets the id to -1.
                    if (downloadRequestId < 0) return
                    when (type) {
                        0 -> { if (progress == -17) downloadStatus.postValue(2) else downloadStatus.postValue(1)
                            downloadRequestId = -1L }
                        // postValue lets these LiveData updates come from any thread.
                        1 -> downloadProgress.postValue(progress)
                        // The file is saved to the album before status 3 is posted.
                        2 -> { albumService.localAlbumSaveFile(
                            path, 2, deviceInfo.getDevID(), channelId,
                            deviceInfo.isSupportPrivacyCover(), true
                        ); downloadStatus.postValue(3); downloadRequestId = -1L
                        }
                    }
                }
            }
        )
        downloadStatus.value = if (downloadRequestId < 0) 1 else 0
    }

    fun cancelDownload() {
        val requestId = downloadRequestId
        // With no running download, nothing is cancelled.
        if (requestId < 0L) return
        // Both manager cancel calls receive the same id, then the id is cleared so later callbacks
        // are ignored.
        TPDownloadManager.cancelVideoDownloadRequest(longArrayOf(requestId))
        TPDownloadManager.downloadCancelCloudVideoRequestNative(longArrayOf(downloadRequestId))
        downloadRequestId = -1L
    }

    fun downloadCurrentEvent() {
        // Nothing is downloaded when there is no current event.
        val event = getCurrentEventLiveData().value ?: return
        startDownload(
            CSDownloadItem(
                deviceId, channelId, event.getStartTimeStamp(), event.getVideoTimeStamp(),
                event.getEncryptKey(), event.getBaseUrl(), event.coverImgpath,
                event.getDuration(), event.getFileSize(), "", 1,
                cloudMaxRecords, 0, 0L
            )
        )
    }

    fun loadMonthHighlights(dayTime: Long) {
        // Calendar months are 0-based, so June gives 5, and the group name uses 6.
        val monthIndex = TPTimeUtils.ignoreTimeInADay(dayTime).get(Calendar.MONTH)
        val dayStart = TPTimeUtils.ignoreTimeInADay(dayTime).timeInMillis
        // Requests the day from the start returned by ignoreTimeInADay to 86,400,000 ms later.
        val dayEnd = dayStart + 86400000L

        SecurityBulletinManager.requestHighlightList(
            viewModelScope,
            deviceId,
            channelIdClamped,
            dayStart.toString(),
            dayEnd.toString(),
            1,
            getSecretKey()
        ) { err, resp, _ ->
            if (err != 0 || resp == null) return@requestHighlightList

            val events = resp.eventList ?: return@requestHighlightList
            val highlight = events.firstOrNull() ?: return@requestHighlightList

            // Earlier groups are replaced only when the request succeeds with at least one event;
            // the first of those events starts playing.
            groupInfos.clear()
            groupInfos.add(
                CloudStorageRecordGroupInfo(
                    String.format(
                        Locale.getDefault(),
                        BaseApplication.BASEINSTANCE.getString(R.string.highlight_list_group_formatter),
                        monthIndex + 1
                    ),
                    events
                )
            )

            playRecord(highlight, true, 6)
        }
    }

    @SuppressLint("NewApi")
    fun loadHighlightTimestamps(deviceId: String, maxCount: Int, lastSecond: Long) {
        // Cleared at once, so frameCount falls back to the duration while the request runs.
        highlightTimestamps.clear()

        SecurityBulletinManager.fetchHighlightTimestamps(
            viewModelScope,
            deviceId,
            maxCount,
            lastSecond,
            getSecretKey()
        ) { err, resp, _ ->
            if (err == 0) {
                resp?.imgTimestamps?.forEach {
                    highlightTimestamps.add(it.toLongSafe())
                }

                // A missing interval keeps the previous one.
                resp?.interval?.let { imageInterval = it.toLong() }
            }

            // Set on failure too, reflecting whatever timestamps were collected.
            hasHighlight.value = highlightTimestamps.isNotEmpty()
        }
    }

    fun loadSecurityBulletinStatus() {
        // The collect state follows isHighlightOpen of a successful reply; errors leave it
        // unchanged.
        deviceSettingService.checkSecurityBulletinStatus(
            viewModelScope,
            deviceId,
            channelId
        ) { err, state, _ ->
            if (err == 0 && state != null) collectState.value = state.isHighlightOpen()
        }
    }

    fun saveSecurityBulletinTime(ts: Long) {
        // The key combines account, device and channel, with negative channel ids written as 0.
        val key = String.format(
            "account%s_deviceID%s_channelID%d_latest_checked_security_bulletin_timestamp",
            getAccountServiceInstance().getAccountId(),
            deviceId,
            channelId.coerceAtLeast(0)
        )
        val last = SPUtils.getLong(BaseApplication.BASEINSTANCE, key, 0L)
        val day = TPTimeUtils.ignoreTimeInADay(ts).timeInMillis

        // Stores the day of ts only when it is a later day than the stored one; a missing entry
        // reads as 0.
        if (day > TPTimeUtils.ignoreTimeInADay(last).timeInMillis) {
            SPUtils.putLong(BaseApplication.BASEINSTANCE, key, day)
        }
    }

    /** 请求最近 7 天的精彩片段 */
    fun loadRecentHighlights() {
        val weekAgo = TPTimeUtils.getCalendarInGMTByTimeZone()
        // Steps the calendar back seven days by day of month, which the default lenient Calendar
        // rolls into the previous month when needed. It then asks the manager to delete cached
        // pictures older than that.
        weekAgo.set(Calendar.DAY_OF_MONTH, weekAgo.get(Calendar.DAY_OF_MONTH) - 7)
        SecurityBulletinManager.deleteObsoleteCachePictures(viewModelScope, weekAgo.timeInMillis)
    }

    @SuppressLint("NewApi")
    fun loadMonthEvents(
        monthIndex: Int,
        startTime: Long,
        endTime: Long
    ) {
        // Requests one month with a limit of 31 and stores the job under monthIndex, so a failure
        // or reloadAllMonths can cancel it.
        val job = SecurityBulletinManager.requestHighlightListOfMonth(
            viewModelScope,
            deviceId,
            channelIdClamped,
            startTime.toString(),
            endTime.toString(),
            31,
            getSecretKey()
        ) { err, response, _ ->
            when (err) {
                0 -> {
                    if (response != null) {
                        response.eventList
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { monthEvents.put(monthIndex + 1, it) }

                        // Counts each successful reply, empty or not; the twelfth one builds the
                        // merged list.
                        loadedMonthCount++

                        if (loadedMonthCount == 12) {
                            val merged = ArrayList<CloudStorageRecordGroupInfo>()

                            // SparseArray iterates keys in ascending order, so groups run from
                            // month 1 to 12 and months with no events are skipped.
                            monthEvents.forEach { key, events ->
                                val name = String.format(
                                    Locale.getDefault(),
                                    BaseApplication.BASEINSTANCE.getString(R.string.highlight_list_group_formatter),
                                    key
                                )
                                merged.add(CloudStorageRecordGroupInfo(name, events))
                            }

                            PlaybackDataCache.cloudRecordsGroupsTwo = merged

                            if (!isCloudLoaded()) {
                                setCloudLoaded(true)
                                // The first complete load also becomes the original groups that
                                // refreshLocalGroups copies later.
                                PlaybackDataCache.originalRecordGroups = ArrayList(merged)
                            }

                            processSelection(merged, true)
                            // Load state 2 marks the month list as done, which needReload checks.
                            loadState.value = 2

                            // The start of the last event in the last month is saved as the latest
                            // checked bulletin time.
                            merged.lastOrNull()
                                ?.getItemInfos()
                                ?.lastOrNull()
                                ?.getStartTimeStamp()
                                ?.let { saveSecurityBulletinTime(it) }
                        }
                    }
                }
                else -> {
                    // Any failed month cancels every month request and reports load state 1 with
                    // the network error message.
                    getHighlightRequestJobs().forEach { _, job -> job.cancel() }
                    getHighlightRequestJobs().clear()

                    loadState.value = 1
                    showToast(TPNetworkContext.getErrorMessage(err))
                }
            }
        }

        getHighlightRequestJobs().put(monthIndex, job)
    }

    @SuppressLint("NewApi")
    fun reloadAllMonths(isYear: Boolean) {
        // A reload clears the shared groups, cancels the earlier month jobs and resets the count
        // before sending twelve new requests under load state 0.
        PlaybackDataCache.cloudRecordsGroupsTwo.clear()

        getHighlightRequestJobs().forEach { _, job -> job.cancel() }

        getHighlightRequestJobs().clear()
        monthEvents.clear()
        loadedMonthCount = 0
        loadState.value = 0

        repeat(12) { m ->
            val start = TPTimeUtils.ignoreTimeInAMonth(
                calendar.timeInMillis, m, isYear
            ).timeInMillis

            // The twelfth month has no next month to end at, so it ends 31 days after its start;
            // the other months end at the next month's start.
            val end = if (m == 11) {
                start + 31L * 86_400_000L
            } else {
                TPTimeUtils.ignoreTimeInAMonth(
                    calendar.timeInMillis, m + 1, isYear
                ).timeInMillis
            }

            loadMonthEvents(m, start, end)
        }
    }

    fun loadFirstHour(timestamp: Long) {
        // Clears the original groups and the hour request state, then requests 24 one-hour windows
        // covering the day before timestamp.
        PlaybackDataCache.originalRecordGroups.clear()
        getHourRequestJobs().clear()
        getHourEventMap().clear()
        setHourRequestCount(0)

        val basicTime = timestamp - 86_400_000L

        getLoadingStatusLive().value = 0
        (0..23).forEach { hourIdx ->
            val startTime = basicTime + hourIdx * 3_600_000L
            // Each window ends 1 ms before the next begins; hour 0 covers basicTime to basicTime +
            // 3,599,999.
            requestHourEvents(
                hourIdx, startTime, startTime + 3_600_000L - 1L
            )
        }
    }

    private val framePicture = MutableLiveData<FramePicture>()
    private val cloudStorageAvailable = MutableLiveData<Boolean>()
    /**
     * Set by setSinglePlayMode and read by needReload.
     */
    private var singlePlay = false

    /** The frame the last frame seek went to, for the picture timeline to mark. */
    fun getFramePicture(): LiveData<FramePicture> = framePicture

    /** Whether the device's cloud storage plan is in use, read when playback is set up. */
    fun getCloudStorageAvailable(): LiveData<Boolean> = cloudStorageAvailable

    /** Sets the seek state without loading the day's hours (a single bulletin opened from elsewhere). */
    fun initSeekState(seeking: Boolean, timestamp: Long) {
        seekState.value = Pair(seeking, timestamp)
    }

    /** A single bulletin plays on its own, with no month list to load. */
    fun setSinglePlayMode(single: Boolean) {
        singlePlay = single
    }

    /** The month list still has to load (it has not loaded, and this is not a single bulletin). */
    fun needReload(): Boolean = !singlePlay && loadState.value != 2

    fun showLoading(show: Boolean) {
        // Only switches to the loading state; hiding leaves the state as it is.
        if (show) loadState.value = 0
    }

    /** Two speeds or fewer fit the compact speed list. */
    fun isCompactMode(): Boolean = (scaleList.value?.size ?: 0) <= 2

    /** The player of the device's channel, its speeds, and whether its cloud plan is in use. */
    fun initPlayback() {
        createPlayer(BaseApplication.BASEINSTANCE)
        initPlayerConfig()
        initPlaybackScales()
        cloudStorageAvailable.value = isCloudServiceOpen()
    }

    /** The chosen day goes back to today. */
    fun initCalendar() {
        // Copies only the time in milliseconds, so the calendar keeps its own time zone.
        calendar.timeInMillis = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
    }

    companion object
}
