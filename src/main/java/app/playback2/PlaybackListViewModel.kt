/*
 * Searches a device's playback media over a time window, keeps only items that start inside it,
 * and splits them into video and picture lists. inquireMediaList runs the search on the IO
 * dispatcher, filters by start time, calls classifyItems and posts the list to the shared
 * LiveData, or posts the error code to errorLiveData. Device details come from a
 * DeviceInfoServiceForPlay resolved lazily through ARouter on first use.
 */
package app.playback2

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import channel.adapter.PlaybackSearcher
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.Dispatchers

open class PlaybackListViewModel : BaseViewModel2() {
    private val deviceInfoServiceLazy : Lazy<DeviceInfoServiceForPlay> = lazy(DeviceInfoServiceFactory)
    private val videoListLiveData = MutableLiveData<ArrayList<PlaybackSearchVideoItemInfo>>()

    val errorLiveData = MutableLiveData<Int>()

    /**
     * videoList and videoListData expose the same LiveData, read-only and mutable respectively.
     */
    val videoList : LiveData<ArrayList<PlaybackSearchVideoItemInfo>>
        get() = videoListLiveData

    val videoListData : MutableLiveData<ArrayList<PlaybackSearchVideoItemInfo>>
        get() = videoListLiveData

    val deviceInfoService:DeviceInfoServiceForPlay
        get() = deviceInfoServiceLazy.value

    val videoItems = ArrayList<PlaybackSearchVideoItemInfo>()
    val pictureItems = ArrayList<PlaybackSearchVideoItemInfo>()

    /**
     * Rebuilds both lists using only the first channel's info; an empty channel array leaves them
     * untouched. Type 1 is video and type 2 picture; on an NVR the type is read as bit flags, so
     * type 3 lands in both lists.
     */
    @SuppressLint("NewApi")
    open fun classifyItems(devID:String, channelIDs: IntArray, streamType:Int, itemList:List<PlaybackSearchVideoItemInfo>) {
        if(channelIDs.isEmpty()) return
        videoItems.clear()
        pictureItems.clear()
        val channelInfo = deviceInfoService.getPtzMoveStatus(devID, channelIDs[0], streamType)
        itemList.forEach {
            if (it.type == 1 ||
                (channelInfo.isNVR && (it.type and 1 > 0))) {
                videoItems.add(it)
            }
            if (it.type == 2 ||
                (channelInfo.isNVR && (it.type and 2 > 0))) {
                pictureItems.add(it)
            }
        }
    }

    fun getChannelTabMap(devID:String, channelId:Int, streamType:Int) : Map<Int,String>? {
        val channelInfo = deviceInfoService.getPtzMoveStatus(devID, channelId, streamType)
        // Only for a multi-sensor IPC with channelId other than -1: maps channelId to its tab
        // string, or to an empty string when the index is out of range; otherwise returns null.
        if (channelInfo.isMultiSensorStrictIPC && channelId != -1) {
            val channelTab = channelInfo.getChannelTabStringList().getOrNull(channelId)?:""
            return hashMapOf(channelId to channelTab)
        } else return null
    }

    /**
     * Lazy initializer that looks up the play service by its ARouter path.
     */
    private object DeviceInfoServiceFactory : () -> DeviceInfoServiceForPlay {
        override fun invoke(): DeviceInfoServiceForPlay {
            return ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
        }
    }

    open fun inquireMediaList(
        devID: String,
        startTimestamp: Long,
        endTimestamp: Long,
        channelIDs: IntArray,
        streamType: Int,
        retryCount:Int
    ) {
        // An empty channel array is reported synchronously as error -1.
        if(channelIDs.isEmpty()) {
            errorLiveData.value = -1
            return
        }
        // Only the first channel is searched; a negative id such as -1 becomes 0.
        val channel = channelIDs[0].coerceAtLeast(0)
        viewModelScope.launch(Dispatchers.IO) {
            val ret = PlaybackSearcher.searchPlaybackVideos(
                devID, channel, streamType, intArrayOf(1,2), startTimestamp, endTimestamp)
            if (ret.first >= 0) {
                val validList = ArrayList<PlaybackSearchVideoItemInfo>()
                val startTimeSec = startTimestamp / 1000
                // Keeps items whose start second lies in [start, end): for 10000 to 20000 ms that
                // is 10 to 19, so an item starting at 20 is dropped.
                val endTimeSec = endTimestamp / 1000 - 1
                ret.second?.forEach {
                    if (startTimeSec <= it.startTime && it.startTime<= endTimeSec)
                        validList.add(it)
                }
                classifyItems(devID, channelIDs, streamType, validList)
                videoListData.postValue(validList)
            } else if (ret.first == -71115 && retryCount < 3)  {
                // 延迟2秒后重试
                delay(2000)
                // Error -71115 is retried after 2 s while retryCount is below 3, so there are at
                // most three retries, each in a new coroutine.
                inquireMediaList(devID, startTimestamp, endTimestamp, channelIDs, streamType, retryCount+1)
            } else errorLiveData.postValue(ret.first)
        }
    }

    /**
     * Applies the same start-time window as inquireMediaList; a null list yields an empty result.
     */
    fun filterByTimeRange(list: List<PlaybackSearchVideoItemInfo>?, startTimestamp: Long, endTimestamp: Long) : ArrayList<PlaybackSearchVideoItemInfo> {
        val filteredList = ArrayList<PlaybackSearchVideoItemInfo>()
        val startTimeSec = startTimestamp / 1000
        val endTimeSec = endTimestamp / 1000 - 1
        list?.forEach {
            if (startTimeSec <= it.startTime && it.startTime<= endTimeSec)
                filteredList.add(it)
        }
        return filteredList
    }

}
