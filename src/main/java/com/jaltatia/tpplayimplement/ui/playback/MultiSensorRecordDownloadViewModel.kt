/*
 * Downloads the recordings of several sensor channels for a time range, saves them to the album
 * and then plays the saved files side by side with local players. startDownload collects one path
 * per channel from the download callback. When the last callback arrives, it sorts those paths,
 * saves them on the IO dispatcher and swaps the list for the saved names in channel order, then
 * signals finishedLiveData. initPlayers builds one player per path from that same list, and
 * onVideoViewAdd publishes the render views once every path has one. The selected channels come
 * from the VideoCellLayoutHelper and drive the window controller's play, pause, seek and resume
 * calls.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.TPWindowManager
import com.jaltatia.tpplayimplement.ui.bean.DownloadBean
import com.jaltatia.util.TPTimeUtils
import me.DeviceInfo2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.multisensor.VideoCellLayoutHelper
import app.motor.ServiceLocator
import app.utils.CommonHelper
import java.util.ArrayList

/**
 * 多传本地回放前主动下载时的ViewModel
 */
class MultiSensorRecordDownloadViewModel : RecordDownloadViewModel(),
    TPMediaPlayerV2.OnVideoChangeListener {

    //多传录像分组信息
    private val channelSelection = VideoCellLayoutHelper()

    //单独下载的原始数据路径
    private val downloadFileOrigins = arrayListOf<String>()
    /**
     * One player per non-empty path in downloadFileOrigins, in list order; a player's index here
     * is the key used in renderViews.
     */
    private val mediaPlayers = arrayListOf<TPMediaPlayerV2>()

    private val finishedLiveData = MutableLiveData<Boolean>()

    /**
     * Render views keyed by the owning player's position in mediaPlayers, so they must be cleared
     * whenever the players are.
     */
    private val renderViews = hashMapOf<Int, TPTextureGLRenderView>()
    private val renderViewsLiveData = MutableLiveData<List<Pair<Int, TPTextureGLRenderView>>>()
    /**
     * Cleared when a download starts and set to the first value returned by the album save.
     */
    var albumPath = ""

    /**
     * The block runs only once, on the first getChannelIndexes call, and later calls return the
     * pair built then.
     */
    private val channelIndexesLazy = lazy {
        channelSelection.updateCellGroups(getSelectedDevice())
        Pair(channelSelection.firstGroupCells, channelSelection.secondGroupCells)
    }

    /**
     * 刷新选中的序列可用的分组
     */
    fun refreshSelection() {
        channelSelection.updateCellGroups(getSelectedDevice())
    }

    fun initPlayers(context: Context) {
        // Stops and releases any earlier players first, so calling this twice never leaves two
        // sets running.
        releasePlayers()
        for (path in downloadFileOrigins) {
            // Empty paths are skipped, so fewer players than paths can be created.
            if (TextUtils.isEmpty(path)) {
                continue
            }
            val player = TPMediaPlayerV2(this, context, true)
            player.setDataSourceUri(path, 0, true, -1)
            player.setRenderHandle(-1, intArrayOf(-1),
                longArrayOf(TPRenderManager.createRenderHandle()))
            // 0 keeps the native sync mode.
            player.setAVSyncMode(0)
            mediaPlayers.add(player)
        }
        // New players are in stop status, so this starts each of them with play(0).
        setPlayersPlaying(true)
    }

    /**
     * Players in stop status restart from 0 and any others resume; pausing only touches players
     * that are not stopped.
     */
    fun setPlayersPlaying(play: Boolean) {
        for (player in mediaPlayers) {
            if (play) {
                if (player.isInStopStatus) {
                    player.play(0)
                } else {
                    player.resume()
                }
            } else {
                if (!player.isInStopStatus) {
                    player.pause()
                }
            }
        }
    }

    fun releasePlayers() {
        for (player in mediaPlayers) {
            // A running player is stopped before release; a stopped one is released directly.
            if (!player.isInStopStatus) {
                player.stop()
            }
            player.release()
        }
        mediaPlayers.clear()
        renderViews.clear()
    }

    fun getChannelCount(): Int {
        return channelSelection.currentIndex
    }

    fun selectChannel(channelIndex: Int) {
        // The current device is refreshed before the index changes, so the new index applies to
        // up-to-date device data.
        refreshCurrentDevice()
        channelSelection.currentIndex = channelIndex
    }

    override fun pauseChannel(index: Int) {
        for (i in selectedChannels) {
            super.pauseChannel(i)
        }
    }

    /**
     * 所有选中通道均处于播放或暂停时直接跳转，否则从该时间点重新播放
     */
    fun seekTo(index: Int, time: Long) {
        // With no selected channels, all() is true and the call takes the seek branch.
        val allStarted = selectedChannels.all {
            val status =
                getPlayerStatus(it, false, false).channelStatus
            status == 2 || status == 3
        }
        if (allStarted) {
            windowController.seek(time)
        } else {
            windowController.play(selectedChannels, time)
        }
    }

    fun getSelectedChannelIndexes(): IntArray {
        return selectedChannels
    }

    override fun startDownload(startTime: Long, endTime: Long) {
        downloadFileOrigins.clear()
        albumPath = ""
        // Times are multiplied by 1000 before the request, so a range of 5 to 15 is sent as 5000
        // to 15000; the last argument is the span times 262144, which is 2621440 for that range.
        val eventTypes = playbackManager.getEventTypes(getEventTypeMask()).eventTypes
        val deviceId = getDeviceIdAt(0)
        setDownloadRequestId(TPDownloadManager.downloadReqVideo(
            deviceId, channelIndexList().toList().toIntArray(),
            getCurrentListType(), startTime * 1000, endTime * 1000, eventTypes, "",
            (endTime - startTime) * 262144, object : DownloadCallback {
                override fun onCallback(
                    _downloadResult: Int,
                    _downloadProgress: Int, downloadTaskId: Long, currentPath: String
                ) {
                    // Once the request id is negative, which happens after completion, late
                    // callbacks are ignored.
                    if (getDownloadRequestId() < 0) return
                    if (_downloadResult == 6) {
                        getDownloadResult().postValue(
                            DownloadBean(
                                _downloadResult, _downloadProgress,
                                _downloadProgress, currentPath
                            )
                        )
                    } else if (_downloadResult == 5) {
                        // Completion only counts when one path was collected per channel;
                        // otherwise result 6 is posted and the request id is kept.
                        if (downloadFileOrigins.size != channelIndexList().size) {
                            getDownloadResult().postValue(
                                DownloadBean(
                                    6,
                                    0, 0, ""
                                )
                            )
                            return
                        }
                        setDownloadRequestId(-1)
                        // The paths are sorted as strings before saving, so the album gets them in
                        // a fixed order whatever order the callbacks came in.
                        downloadFileOrigins.sort()
                        // The device is read on the view model's main scope, and only the album
                        // save runs on the IO dispatcher.
                        viewModelScope.launch {
                            val deviceBean = getSelectedDevice()
                            withContext(Dispatchers.IO) {
                                val result =
                                    ServiceLocator.albumService
                                        .saveMultiFilesWithIndex(
                                            downloadFileOrigins.toTypedArray(),
                                            1,
                                            deviceId, channelIndexList().toList().toIntArray(),
                                            deviceBean.channelCount
                                        )
                                albumPath = result.first
                                // postValue is used because this runs on the IO dispatcher.
                                getDownloadResult().postValue(
                                    DownloadBean(
                                        _downloadResult, _downloadProgress,
                                        _downloadProgress, ""
                                    )
                                )
                                val names = result.second.asList()
                                if (names != null) {
                                    downloadFileOrigins.clear()
                                    // The downloaded paths are replaced by the saved names,
                                    // reordered by channel, so initPlayers later opens the saved
                                    // files.
                                    downloadFileOrigins.addAll(filterChannelNames(names))
                                    finishedLiveData.postValue(true)
                                }
                            }
                        }
                    } else if (_downloadResult == 2) {
                        // Each callback with result 2 and a non-empty path adds one file, which is
                        // what the count check at completion relies on.
                        if (!TextUtils.isEmpty(currentPath)) {
                            downloadFileOrigins.add(currentPath)
                        }
                        getDownloadResult().postValue(
                            DownloadBean(
                                _downloadResult, 0,
                                _downloadProgress, currentPath
                            )
                        )
                    }
                }
            }))
        // Posted right after the request is issued, before any callback, so observers see result 2
        // with zero progress at once.
        getDownloadResult().postValue(
            DownloadBean(
                2,
                0, 0, ""
            )
        )

    }

    /**
     * 按所选通道的顺序重排文件列表，数量不一致时返回原列表
     */
    private fun filterChannelNames(names: List<String>): List<String> {
        val filecodes = arrayListOf<String>()
        // Example: names ["a","b"] with getChannelId returning 1 then 0 gives ["b","a"]. If any
        // lookup falls outside names, the sizes differ and names is returned unchanged.
        if (names.size == selectedChannels.size) {
            for (i in selectedChannels) {
                names.getOrNull(getChannelId(i))?.let {
                    filecodes.add(it)
                }
            }
        }
        return if (filecodes.size == names.size) {
            filecodes
        } else {
            names
        }
    }

    /**
     * The channel slot is always -1, so the result reads "/dev<cloud
     * id>/channel-1/ip<ip>/accountId<account>/ClientRecordUpload".
     */
    fun buildUploadPath(device: DeviceInfo2, ip: String): String {
        return String.format(
            "/dev%1\$s/channel%2\$d/ip%3\$s/accountId%4\$s/ClientRecordUpload", device.cloudDeviceID,
            -1, ip,
            ServiceLocator.accountService.getAccountId()
        )
    }

    override fun getSelectedStartTime(): Long {
        // Uses the first video of the list at the current position and falls back to the base
        // start time when that list is empty.
        val info = getChannelVideoList(getCurrentPosition()).firstOrNull()
        return info?.startTime ?: super.getSelectedStartTime()
    }

    override fun onVideoFinished(id: Int) {
        // With no players, all() is true, so finished is reported at once.
        var allFinished = mediaPlayers.all { it.isInStopStatus }
        if (allFinished) {
            finishedLiveData.value = true
        }
    }

    override fun onVideoUTCTimeUpdate(utc: Long) {

    }

    override fun onVideoViewAdd(
        view: TPTextureGLRenderView,
        player: TPMediaPlayerV2, index: Int
    ) {
        // Views from players not found in mediaPlayers are dropped.
        val position = mediaPlayers.indexOf(player)
        if (position >= 0) {
            renderViews[position] = view
        }
        // Publishes only when the view count matches the path count. With two paths, the second
        // view triggers one list of two (position, view) pairs; HashMap order is not by key, so
        // consumers place views by the pair's first value.
        if (renderViews.size == downloadFileOrigins.size) {
            renderViewsLiveData.value = renderViews.entries.map { Pair(it.key, it.value) }
        }
    }

    /** The sensors share the video area, stacked, when the device has several sensors or lenses. */
    fun shouldResizeVideoArea(): Boolean {
        val device = getSelectedDevice()
        return device.isSupportMultiSensor || device.isDualLens || isLastSplitFour()
    }

    fun getFirstOnlineChannelIndex(): Int {
        // Walks the selected channels in order and returns the first one with status 2, or -1 if
        // none has it or nothing is selected.
        val indices = selectedChannels
        indices.forEach {
            val status =
                getPlayerStatus(it, false, false).channelStatus
            if (status == 2) {
                return it
            }
        }
        return -1
    }

    fun getSelectedIndexes(): IntArray {
        return selectedChannels
    }

    fun getCurrentPosition(): Int {
        return channelSelection.currentIndex
    }

    fun getCurrentChannelIndexInSelection(): Int {
        // The stored main channel is looked up for the first device and for the channel at the
        // current index.
        val mainChannelId = TPDeviceInfoStorageContext.getSyncPlayMainChannelId(
            deviceIDs[0], getChannelId(getChannelCount())
        )
        // Only 0 or 1 can be returned: 1 when the channel at position 1 is the stored main
        // channel, otherwise 0.
        return if (getChannelId(1) == mainChannelId) 1 else 0
    }

    fun isMultiChannel(): Boolean {
        return true
    }

    override fun isUploadAllowed(): Boolean {
        return false
    }

    override fun cancelDownload() {
        super.cancelDownload()
        downloadFileOrigins.clear()
    }

    fun getChannelIndexes(): Pair<IntArray, IntArray> {
        return channelIndexesLazy.value
    }

    override fun resetPlaybackType() {
        // The window mode is set to the channel count before the base reset runs.
        TPWindowManager.instance.setMode(channelIndexList().size)
        super.resetPlaybackType()
        // Playback type 16 is applied after the base reset, so it is the last type set here.
        windowController.setPlaybackType(16)
    }

    val selectedChannels: IntArray
        get() = channelSelection.allCells

    fun playSelectedChannels() {
        playChannels(selectedChannels)
    }

    fun playChannels(indexes: IntArray) {
        windowController.play(selectedChannels)
    }

    fun stopChannels(indexes: IntArray) {
        windowController.stop(selectedChannels)
    }

    fun getChannelTabNames(): ArrayList<String>? {
        // Two or fewer selected channels get null.
        if (selectedChannels.size <= 2) {
            return null
        }
        val results = arrayListOf<String>()
        val channelStringList = getSelectedDevice().getChannelTabStringList()
        // If the tab list size differs from the selection size, an empty list is returned rather
        // than null; names missing by channel id become empty strings.
        if (channelStringList.size == selectedChannels.size) {
            for (i in selectedChannels) {
                results.add(channelStringList.getOrNull(getChannelId(i)) ?: "")
            }
        }
        return results
    }

    /** The screen's windows, one a channel it was given. */
    private fun channelIndexList(): IntArray = channelIndexes

    /** The index of the sync playback's main channel among the selected ones. */
    fun getMainChannelId(): Int = getCurrentChannelIndexInSelection()

    fun getFinishedLiveData(): LiveData<Boolean> {
        return finishedLiveData
    }

    fun getRenderViewsLiveData(): LiveData<List<Pair<Int, TPTextureGLRenderView>>> {
        return renderViewsLiveData
    }

    /**
     * 依次检查是否有通道处于状态 2、3、1，都没有时返回 6
     */
    fun computeOverallStatus(): Int {
        // An empty selection yields an empty list, so the result is 6.
        val statusList = selectedChannels.map {
            getPlayerStatus(it, false, false).channelStatus
        }
        val anyPlaying = statusList.any { it == 2 }
        if (anyPlaying) {
            return 2
        }
        val anyPause = statusList.any { it == 3 }
        if (anyPause) {
            return 3
        }
        val anyLoading = statusList.any { it == 1 }
        if (anyLoading) {
            return 1
        }
        return 6
    }

    fun resumeByStatus() {
        // A status of 1 matches no branch, so nothing is done while any channel reports it and
        // none reports 2 or 3.
        when (computeOverallStatus()) {
            2 ->
                pause(selectedChannels)
            3 ->
                windowController.resume(selectedChannels)
            6 -> {
                windowController.play(selectedChannels)
            }
        }
    }

    fun getCurrentPlayVolume(): Int {
        val channel = getCurrentChannelIndexInSelection()
        // The volume is read for the main channel's position in the selection and is reported only
        // for status 2 or 3; any other status gives 0.
        val playerStatus = getPlayerStatus(channel, false, false)
        return when (playerStatus.channelStatus) {
            2, 3 -> {
                playerStatus.playVolume
            }
            else -> 0
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The players are stopped and released when the view model is cleared, so none outlive it.
        releasePlayers()
    }

    override suspend fun updateSearchedEventsInfo(): Pair<SparseArray<List<PlaybackSearchVideoItemInfo>>, AnalyzedEventsResult> {
        // The device and the event type config are read on the main dispatcher, and the analysis
        // then runs on eventDispatcher.
        val (deviceInfo, config) = withContext(Dispatchers.Main) {
            Pair(getSelectedDevice(), getEventTypeConfig())
        }
        return withContext(eventDispatcher) {
            var hasEvent = false
            val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            // The calendar is set to the playback date and its time of day cleared, so events are
            // filtered for that whole day.
            calendar.timeInMillis = currentPlaybackDate
            CommonHelper.clearTimeOfDay(calendar)
            val matchingEventsInfo = filterEventsForDay(calendar)

            val analyzedResults = AnalyzedEventsResult()

            for (i in 0 until matchingEventsInfo.size()) {
                val searchedResultList = matchingEventsInfo.valueAt(i)
                // Empty lists are skipped. loaded becomes true only if at least one key produced
                // non-empty analyzed events.
                if (searchedResultList.isNotEmpty()) {
                    val key = matchingEventsInfo.keyAt(i)
                    val events = analyzeSearchedEvents(
                        deviceInfo, searchedResultList, calendar, key, config
                    )
                    hasEvent = hasEvent || !events.isEmpty2()
                    analyzedResults.appendResult(key, events)
                }
            }
            analyzedResults.loaded = hasEvent
            Pair(matchingEventsInfo, analyzedResults)
        }
    }

    override fun onVideoProgressUpdate(current: Long, total: Long) {

    }
}
