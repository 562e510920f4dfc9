/*
 * Loads LAN playback recordings for a device by searching each requested channel in parallel,
 * merging the results, filtering them to the time range and sorting them by start time before
 * publishing through videoListData, or a code through errorLiveData. setSearchParams must run
 * first: it stores the device, channels and request type that the lazy channel info and
 * buildChannelTabs read. After a search, videoItems2 keeps the full sorted result so
 * filterByChannels can narrow it by channel without searching again.
 */
package app.playback2

import androidx.lifecycle.viewModelScope
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melsaro.ipc.R
import channel.adapter.PlaybackSearcher

class LanVideoListViewModel : PlaybackListViewModel() {

    var deviceId = ""
        private set
    private var channelIds = intArrayOf()
    var reqType = -1
        private set
    val channelTabs = arrayListOf<ChannelListBean>()

    // 用于一次搜索后，通过通道进行筛选
    val videoItems2 = arrayListOf<PlaybackSearchVideoItemInfo>()
    var selectedChannels = intArrayOf()
        private set

    /**
     * Computed once, on first access, so it uses deviceId and reqType as they are at that moment;
     * later setSearchParams calls do not refresh it.
     */
    private val channelTabInfo by lazy {
        with(deviceInfoService) {
            getPtzMoveStatus(deviceId, -1, reqType)
        }
    }

    override fun inquireMediaList(
        devID: String,
        startTime: Long,
        endTime: Long,
        channelIDs: IntArray,
        reqType: Int,
        retry: Int
    ) {
        // An empty channel list reports -1 without starting any search.
        if (channelIDs.isEmpty()) {
            errorLiveData.value = -1
            return
        }
        viewModelScope.launch {
            val videoItems = ArrayList<PlaybackSearchVideoItemInfo>()
            var errorCode = 0
            // Children switch back to this outer context (the main thread, one at a time) before touching videoItems and errorCode.
            val context = coroutineContext // 外部协程上下文

            // coroutineScope returns only after every per-channel child has finished, so the
            // merged list and errorCode are complete below.
            coroutineScope {
                for (channel: Int in channelIDs) {
                    // Each channel is searched on the IO dispatcher, with negative channel IDs
                    // sent as 0.
                    launch(Dispatchers.IO) {
                        // 请求播放记录
                        val result = PlaybackSearcher.searchPlaybackVideos(
                            devID, channel.coerceAtLeast(0), reqType,
                            intArrayOf(1, 2),
                            startTime, endTime
                        )
                        // 切回外部协程上下文后记录结果
                        withContext(context) {
                            when {
                                // When several channels fail, the code from whichever finishes
                                // last is kept, and any negative code means no items are
                                // published.
                                result.first < 0 -> errorCode = result.first
                                else -> result.second?.let { videoItems.addAll(it) }
                            }
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                if (errorCode >= 0) {
                    val items2 = filterByTimeRange(videoItems, startTime, endTime)
                    if (items2.size > 1) {
                        items2.sortWith(StartTimeComparator())
                    }
                    classifyItems(devID, channelIDs, reqType, items2)
                    videoItems2.clear()
                    videoItems2.addAll(items2)
                    videoListData.value = items2
                } else {
                    // Code -71115 gets up to three more attempts, 2 s apart: retry 0, 1 and 2 each
                    // start another search, and at retry 3 the code is reported.
                    if (errorCode == -71115 && retry < 3) {
                        delay(2000)
                        inquireMediaList(devID, startTime, endTime, channelIDs, reqType, retry + 1)
                    } else
                        errorLiveData.value = errorCode
                }
            }
        }
    }

    /**
     * 获取当前设备的通道顺序信息，返回单个通道列表模式给 Tab
     */
    fun buildChannelTabs(): ArrayList<ChannelListBean> {
        val strList = channelTabInfo.getChannelTabStringList()
        // Each channel ID is used as an index into the tab strings; an ID past the end gets an
        // empty title, and each tab holds only its own channel.
        val tabs = channelIds.map { ChannelListBean(strList.getOrNull(it) ?: "", intArrayOf(it)) }
        return ArrayList(tabs)
    }

    fun setSearchParams(deviceId: String, channelIds: IntArray, reqType: Int) {
        this.deviceId = deviceId
        this.channelIds = channelIds
        this.reqType = reqType
        // Tabs are appended to the existing list: one per channel, then an all-channels tab
        // holding every ID.
        channelTabs.addAll(buildChannelTabs())
        val allStr = BaseApplication.BASEINSTANCE.getString(R.string.LAN_video_all_channel)
        channelTabs.add(ChannelListBean(allStr, channelIds))
    }

    // 通过点选通道进行筛选
    fun filterByChannels(channelIds: IntArray): Unit {
        // Filtering the cached result keeps its start-time order, and the copy leaves videoItems2
        // whole for later filters.
        val items2 = ArrayList(videoItems2.filter { channelIds.contains(it.channel) })
        classifyItems(deviceId, channelIds, reqType, items2)
        selectedChannels = channelIds
        videoListData.value = items2
    }

    /**
     * Orders by ascending startTime; sortWith is stable, so equal start times keep their merge
     * order.
     */
    private class StartTimeComparator : Comparator<PlaybackSearchVideoItemInfo> {
        override fun compare(left: PlaybackSearchVideoItemInfo, right: PlaybackSearchVideoItemInfo): Int = compareValues(left.startTime, right.startTime)
    }
}
