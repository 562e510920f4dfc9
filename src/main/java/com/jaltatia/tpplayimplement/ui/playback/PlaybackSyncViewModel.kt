/*
 * Drives playback of one device's channels together on top of PlaybackBaseViewModel. Channel and
 * cell choices are read from a VideoCellLayoutHelper, and the resulting channel id arrays are
 * handed to the window controller for play, record, speed and snapshot. Status queries loop over
 * the selected channels through getPlayerStatus and fold the answers into one code or flag.
 * refreshSelection has to run after the device changes so that the helper's cell groups and
 * recordCount match the current device. Event search reads the device and event config on the main
 * thread, then analyses the day's events on eventDispatcher.
 */
package com.jaltatia.tpplayimplement.ui.playback

import app.motor.ServiceLocator
import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.multisensor.VideoCellLayoutHelper
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.TPWindowManager
import com.jaltatia.util.TPTimeUtils
import app.utils.CommonHelper
import me.DeviceInfo2
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Pair

class PlaybackSyncViewModel : PlaybackBaseViewModel() {

    companion object

    /**
     * Each getter below reads one property of this helper directly, so go by the property read
     * rather than by the getter's name.
     */
    private val channelSelection = VideoCellLayoutHelper()

    /** The device of the selected window. */
    private val currentDeviceBean: DeviceInfo2 get() = getSelectedDevice()

    /** The windows' player controller. */
    private val player get() = windowController

    /** The device's channel count, kept when the cells are regrouped. */
    var recordCount = 0

    fun isChannelSelected(index: Int): Boolean {
        // The index is first mapped through getChannelAt, so an index outside the selection is
        // checked as it stands.
        return channelSelection.isLastCell(getChannelAt(index))
    }

    fun getSelectedCount(): Int {
        return channelSelection.singleCellIndex
    }

    fun getSelectionLimit(): Int {
        return channelSelection.firstGroupFirstCell
    }

    fun getChannelCount(): Int {
        return channelSelection.currentIndex
    }

    fun getSelectedChannelIds(): IntArray {
        return getSelectedChannels()
    }

    fun getPlaybackChannelIds(): IntArray {
        return getSelectedChannelIds()
    }

    open fun getDeviceChannelCount(): Int {
        return currentDeviceBean.channelCount
    }

    fun getPlaybackMode2(): Int {
        // Yields 1 when the channel id of player 1 equals the sync main channel stored for the
        // first device id and the channel at getChannelCount(), else 0. Callers such as
        // isSupportAudio and getAudioChannelId use the result as a window index.
        val nvrId = deviceIDs.get(0)
        val nvrChannelId = getChannelId(getChannelCount())
        return if (getChannelId(1) == TPDeviceInfoStorageContext.getSyncPlayMainChannelId(nvrId, nvrChannelId)) 1 else 0
    }

    fun getChannelNames(): ArrayList<String>? {
        // Names are built only for three or more selected channels, in selection order. With two
        // or fewer the result is null rather than an empty list.
        if (getSelectedChannels().size <= 2) {
            return null
        }
        val names = ArrayList<String>()
        for (playerId in getSelectedChannels()) {
            val channelId = getChannelId(playerId)
            names.add(currentDeviceBean.getChannelAlias(channelId))
        }
        return names
    }

    fun startRecord2() {
        player.startRecord(getSelectedChannelIds())
    }

    fun stopRecord2() {
        player.stopRecord(getSelectedChannelIds())
    }

    fun getSelectedChannels(): IntArray {
        return channelSelection.allCells
    }

    fun getVideoChannels(): IntArray {
        return channelSelection.firstGroupCells
    }

    fun getSelectionSize(): Int {
        return channelSelection.secondGroupFirstCell
    }

    fun getImageChannels(): IntArray {
        return channelSelection.secondGroupCells
    }

    fun selectChannel(channelId: Int) {
        channelSelection.singleCellIndex = channelId
    }

    fun getChannelAt(index: Int): Int {
        val channels = getSelectedChannels()
        // An index inside the selection returns the channel at that position, otherwise the index
        // itself. For example, with channels [3, 5], index 1 gives 5 and index 4 gives 4.
        return if (index in channels.indices) channels[index] else index
    }

    fun refreshSelection() {
        // The cell groups are rebuilt from the current device, and its channel count is stored
        // alongside them.
        channelSelection.updateCellGroups(currentDeviceBean)
        recordCount = currentDeviceBean.channelCount
    }

    fun isSingleCellMode(): Boolean {
        return channelSelection.isSingleCellMode
    }

    fun setSelectedChannel(channelIndex: Int) {
        // The current device is refreshed before the index is stored, so the helper works against
        // the latest device.
        refreshCurrentDevice()
        channelSelection.currentIndex = channelIndex
    }

    fun onPlaybackStart() {
        // The window mode is set from the channel count; the playback type is always set.
        TPWindowManager.instance.setMode(channelIDs.size)
        player.setPlaybackType(16)
    }

    fun isMultiChannelSupported(): Boolean {
        return true
    }

    fun isSpeedControlSupported(): Boolean {
        return true
    }

    fun getPlaybackState(): Int {
        // Returns 2 as soon as any selected channel reports channelStatus 2, and 3 otherwise,
        // which includes an empty selection.
        for (playerId in getSelectedChannels()) {
            if (getPlayerStatus(playerId, false, false).channelStatus == 2) {
                return 2
            }
        }
        return 3
    }

    override fun isSupportAudio(): Boolean {
        // A doorbell mate with a dual device is asked by its own devID at channel 0. Every other
        // case asks the window picked by getPlaybackMode2.
        if (currentDeviceBean.isDoorbellMate && doorbellDualDevice != null) {
            val deviceId = currentDeviceBean.devID
            if (deviceId != null) {
                return getDevice(deviceId, 0, getCurrentListType()).isSupportAudio
            }
        }
        return getDevice(getChannelNameAt(getPlaybackMode2()), getChannelId(getPlaybackMode2()), getCurrentListType()).isSupportAudio
    }

    override fun isRecordPlanAvailable(): Boolean {
        val deviceBean = currentDeviceBean
        // A sleeping device gives false. An NVR also ends false, because the loop is skipped and
        // support stays false. Any other device that is not a dual doorbell gives true if any
        // channel in channelIDs supports a record plan. A dual doorbell is asked once at the
        // device level, with channel -1.
        return if (deviceBean.isSleeping) false else if (deviceBean.isNVR || (!deviceBean.isDoorbellDualDevice)) {
            var support = false
            if (!deviceBean.isNVR) {
                for (channelId in channelIDs) {
                    val channelBean = getDevice(deviceBean.devID, channelId, getCurrentListType())
                    if (channelBean.isSupportRecordPlan) {
                        support = true
                        break
                    }
                }
            }
            support
        } else {
            getDevice(deviceBean.devID, -1, getCurrentListType()).isSupportRecordPlan
        }
    }

    fun hasRecordingChannel(): Int {
        // Gives 1 if any selected channel has recordStatus 1, otherwise 0.
        for (playerId in getSelectedChannels()) {
            if (getPlayerStatus(playerId, false, false).recordStatus == 1) {
                return 1
            }
        }
        return 0
    }

    override suspend fun updateSearchedEventsInfo(): Pair<SparseArray<List<PlaybackSearchVideoItemInfo>>, AnalyzedEventsResult> {
        // The device and the enabled event types are captured on Main, and the background block
        // uses only these snapshots.
        val (deviceBean, enabledEvents) = withContext(Dispatchers.Main) {
            Pair(currentDeviceBean, getEventTypeConfig())
        }
        return withContext(eventDispatcher) {
            val calendar: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            calendar.timeInMillis = currentPlaybackDate
            // The calendar now holds the start of the playback day, and filterEventsForDay and the
            // analysis both use it.
            CommonHelper.clearTimeOfDay(calendar)

            val filtered = filterEventsForDay(calendar)
            val result = AnalyzedEventsResult()
            var loaded = false
            for (i in 0 until filtered.size()) {
                val listSmartEventInfos = filtered.valueAt(i)
                // Channels with no events are left out of the result. loaded turns true once any
                // analysed channel is non-empty.
                if (listSmartEventInfos.isNotEmpty()) {
                    val channelId = filtered.keyAt(i)
                    val analyzed = analyzeSearchedEvents(deviceBean, listSmartEventInfos, calendar, channelId, enabledEvents)
                    loaded = loaded || !analyzed.isEmpty2()
                    result.appendResult(channelId, analyzed)
                }
            }
            result.loaded = loaded
            Pair(filtered, result)
        }
    }

    override fun getClientRecordUploadKey(device: DeviceInfo2, ip: String): String {
        // Channel is fixed at -1 so the key covers the whole device, for example
        // "/dev<id>/channel-1/ip<ip>/accountId<account>/ClientRecordUpload".
        return String.format(
            "/dev%1\$s/channel%2\$d/ip%3\$s/accountId%4\$s/ClientRecordUpload",
            device.cloudDeviceID,
            -1,
            ip,
            ServiceLocator.accountService.getAccountId()
        )
    }

    fun setSpeed2(channelIndex: Int, speed: Int) {
        player.setSpeed(getSelectedChannelIds(), channelIndex, speed)
    }

    fun startPlay() {
        player.play(getSelectedChannelIds())
    }

    override fun shouldShowCloudTip(context: Context): Boolean {
        val deviceBean = currentDeviceBean
        return if (deviceBean.isNVR) {
            false
        } else {
            // True only when every channel in channelIdList passes, so an empty list gives true.
            deviceBean.channelIdList.all {
                shouldShowCloudTip(context, it)
            }
        }
    }

    fun hasFinishedWithError(): Boolean {
        for (playerId in getSelectedChannels()) {
            val status = getPlayerStatus(playerId, false, false)
            // True once any selected channel has status 5 with finish reason 13 or 54. Other
            // reasons, or status 5 alone, do not count.
            if (status.channelStatus == 5) {
                val finishReason = status.channelFinishReason

                val isPlayerErrorOccurred = finishReason == 13
                        || finishReason == 54

                if (isPlayerErrorOccurred) {
                    return true
                }
            }
        }
        return false
    }

    fun isAllChannelsIdle(): Boolean {
        for (playerId in getSelectedChannels()) {
            val status = getPlayerStatus(playerId, false, false).channelStatus
            // Any status outside 4, 5 and 6 returns false at once. An empty selection gives true.
            if (status != 4
                && status != 5
                && status != 6
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Copies the recording state of a changed channel to the player of the selected cell.
     */
    fun updateRecordingStatus(channel: Int, recordingStatus: IPCAppBaseConstants.PlayerAllStatus) {
        with(recordingStatus.statusChangeModule) {
            // Any of bits 8, 0x40 or 0x100 counts as a record change. For example, 0x48 passes,
            // while 0x10 returns at the next line.
            val recordStatusChanged = this and 8 > 0
                    || this and 0x40 > 0
                    || this and 0x100 > 0

            // Nothing is copied when the change comes from the last cell itself.
            if (!recordStatusChanged || channelSelection.isLastCell(channel)) return
            val lastCell = getSelectedChannels().firstOrNull { channelSelection.isLastCell(it) }
            if (lastCell != null) {
                val status = getPlayerStatus(lastCell, false)
                // The record fields are copied only when the last cell's channelStatus is not 2,
                // and observers are then notified through onPlayerStatusChanged.
                if (status.channelStatus != 2) {
                    status.recordStatus = recordingStatus.recordStatus
                    status.recordDuration = recordingStatus.recordDuration
                    status.recordVolume = recordingStatus.recordVolume
                    onPlayerStatusChanged(lastCell, false, status)
                }
            }
        }
    }

    fun snapshot2() {
        player.snapshotNormal(getSelectedChannelIds())
    }

    @Suppress("UNCHECKED_CAST")
    class SyncViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PlaybackSyncViewModel() as T
        }
    }

    fun buildFileUrlPairs(
        fileUrls: Array<String>,
        handleArray: LongArray
    ): ArrayList<Pair<String, DeviceInfo2>>? {
        // Paths and handles are paired by position, so arrays of different lengths give null.
        if (fileUrls.size != handleArray.size) return null
        val channelIds = ArrayList<Int>()
        val channelToPath = SparseArray<String>(fileUrls.size)
        for (i in handleArray.indices) {
            val channelId = windowController.getWindowIndex(handleArray[i])
            channelIds.add(channelId)
            // Handles that map to the same window overwrite the earlier path, so the later path
            // wins.
            channelToPath.put(channelId, fileUrls[i])
        }

        val result = ArrayList<Pair<String, DeviceInfo2>>()
        // distinct keeps the first-seen order and yields one pair per window, each carrying that
        // window's last stored path.
        for (channelId in channelIds.distinct()) {
            result.add(Pair(channelToPath.get(channelId), getDevice(channelId)))
        }
        return result
    }

    /** The window whose sound plays and whose controls the bar shows: the selected one, else the main cell. */
    fun getAudioChannelId(): Int {
        // A negative selected window means none is chosen, and the fallback is 0 or 1 from
        // getPlaybackMode2.
        return if (getSelectedWindow() >= 0) getSelectedWindow() else getPlaybackMode2()
    }

    fun getControlChannelId(): Int {
        return getAudioChannelId()
    }

    fun getFocusChannelId(): Int {
        return getAudioChannelId()
    }

    fun isCellSelected(window: Int): Boolean {
        return window == getSelectedWindow()
    }

    /** The windows, as the cells lay them out (one cell a window). */
    fun getChannelIdByCell(cell: Int): Int {
        return cell
    }

    /** Touches on the video drive the axis only once the day's recordings are found. */
    fun isTouchDisabled(): Boolean {
        return eventsCache.eventInfo.allRecordLists.size() == 0
    }

    /** A window's day's recordings, {start, end} seconds. */
    fun getChannelRecords(window: Int): ArrayList<IntArray> {
        return eventsCache.eventInfo.getAllRecordList(window)
    }

    /** Whether every window has stopped (status 4, 5 or 6). */
    fun isAllFinished(): Boolean {
        return isAllChannelsIdle()
    }

    fun getPlayState(): Int {
        return getPlaybackState()
    }

    fun getRecordState(): Int {
        return hasRecordingChannel()
    }

    /** The cells' states are redrawn while any window still plays. */
    fun needUpdateCellStatus(): Boolean {
        return !isAllChannelsIdle()
    }

    /** An offline device's cells tell so. */
    fun isOfflineHintEnabled(): Boolean {
        return !isOnlineDevice()
    }

    /** A window that records to the phone shows its recording time. */
    fun shouldShowRecordTime(window: Int): Boolean {
        return getPlayerStatus(window, false, false).recordStatus == 1
    }

    /** Only the window with the audio focus is heard. */
    fun setAudioFocus(window: Int) {
        for (i in channelIDs.indices) {
            // Each index is silenced unless it equals window. A window outside channelIDs leaves
            // every index silenced.
            player.setFakeSilent(intArrayOf(i), i != window)
        }
    }

    /** The landscape page's layout: the window layout mode the screen was opened in. */
    fun getLandscapeLayoutMode(): Int {
        return multiWindowMode
    }

    /** The first window that plays takes the controls while none is chosen. */
    fun updatePlayingChannel(window: Int) {
        // Once a window is selected, later calls leave it in place.
        if (getSelectedWindow() < 0) {
            setSelectedWindow2(window)
        }
    }

    /**
     * The sensors play together: windows that hold no camera yet are given the screen's cameras,
     * then each window plays (or seeks) from the chosen time.
     */
    override fun playOrSeekChannel(windowId: Int, date: Long) {
        // windowId only decides whether the window config is refreshed. Play or seek then goes to
        // every index in channelIndexes.
        if (!isWindowOccupied(windowId)) {
            updateWindowConfig()
        }
        for (window in channelIndexes) {
            super.playOrSeekChannel(window, date)
        }
    }

    fun isFishEyeSupported(): Boolean {
        return currentDeviceBean.isSupportFishEye
    }
}
