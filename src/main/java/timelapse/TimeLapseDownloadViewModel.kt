/*
 * Gathers one downloadable recording per selected time-lapse mission and signals once the expected
 * number is collected. fetchVideoDownloadItems starts one search per valid index in
 * missionIndexList. Each search runs on the IO dispatcher, then returns to the main thread to
 * append either a match or a placeholder through addDownloadItem. When downloadVideoList reaches
 * expectedCount, completionSignal emits 1.
 */
package timelapse

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import channel.adapter.PlaybackSearcher
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class TimeLapseDownloadViewModel : BaseTimeLapseViewModel() {
    /**
     * Number of items addDownloadItem must collect before completion is signalled; zero also stops
     * setWakeUpEnabled from fetching.
     */
    var expectedCount = 0
    var missionIndexList = ArrayList<Int>()
    val downloadVideoList = ArrayList<PlaybackSearchVideoItemInfo>()
    var errMissionIndexList = ArrayList<Int>()
    var errCodeList = ArrayList<Int>()
    private val completionSignal = MutableLiveData<Int>()

    val selectedCount: Int
        get() = missionIndexList.size

    fun getCompletionSignal(): LiveData<Int> {
        return completionSignal
    }

    /**
     * A device that sleeps is woken first (the screen then fetches the items once it is awake);
     * any other device has its items fetched at once.
     */
    fun setWakeUpEnabled(enabled: Boolean) {
        // A null setting counts as no wake-up support and takes the else branch.
        if (deviceSettingService.getDeviceForSetting(deviceId, channelId, streamType)?.isDeviceWakeUpEnable == true) {
            onWakeUpChanged(enabled)
        } else if (expectedCount > 0) {
            fetchVideoDownloadItems()
        }
    }

    fun fetchVideoDownloadItems() {
        viewModelScope.launch {
            // supervisorScope keeps one failing search from cancelling the others.
            supervisorScope {
                missionIndexList.forEach { index ->
                    if (index >= 0 && index < missions.size) {
                        getVideoDownloadItem(missions[index], this)
                    }
                }
            }
        }
    }

    fun getVideoDownloadItem(mission: TimeLapseMission, scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // A negative channel is searched as 0, and mission times are passed scaled by 1000.
            val result = PlaybackSearcher.searchPlaybackVideos(
                deviceId, channelId.coerceAtLeast(0), streamType,
                intArrayOf(88),
                (mission.videoStartTime * 1000),
                (1000 * mission.videoEndTime),
                fileType = 3
            )
            // List changes and the LiveData.value write happen on the main thread, so concurrent
            // searches never touch the list at the same time.
            withContext(Dispatchers.Main) {
                if (result.first == 0) {
                    // First recording that fully covers the mission's time range
                    val downloadItem = result.second?.firstOrNull { item ->
                        item.startTime <= mission.videoStartTime && item.endTime >= mission.videoEndTime
                    }
                    // For example, with mission 100–200, an item spanning 90–210 with type 1 is
                    // kept, while an item spanning 110–210, or one with type 0, falls through to
                    // the placeholder.
                    if (downloadItem != null && downloadItem.type > 0) {
                        addDownloadItem(downloadItem)
                        return@withContext
                    }
                } else {
                    updateBaseUIState(
                        showToastMsg = TPNetworkContext.getErrorMessage(result.first)
                    )
                }
                // Each search that returns adds exactly one entry, so the count can still reach
                // expectedCount.
                addDownloadItem(
                    PlaybackSearchVideoItemInfo(
                        88,
                        mission.videoStartTime,
                        mission.videoEndTime,
                        0,
                        "",
                        0
                    )
                )
            }
        }
    }

    val totalSize: Long
        get() {
            var totalSize = 0L
            downloadVideoList.forEach { item ->
                totalSize += item.size
            }
            return totalSize
        }

    fun addDownloadItem(item: PlaybackSearchVideoItemInfo) {
        downloadVideoList.add(item)
        // Equality fires only once: with expectedCount 3, the third add signals and a fourth does
        // not.
        if (downloadVideoList.size == expectedCount) {
            completionSignal.value = 1
        }
    }
}
