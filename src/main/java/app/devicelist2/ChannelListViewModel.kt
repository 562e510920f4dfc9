/*
 * Holds the channel list for one device and exposes that device through LiveData. Callers set the
 * device id, an optional keyword and a channel index, then call refreshChannels, which rebuilds
 * channelList in place and posts the device. getChannelList returns that same mutable list, so a
 * caller holding it sees the new contents after each refresh.
 */
package app.devicelist2

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import devicelist.DeviceListManager
import devicelist.getDeviceListManager

class ChannelListViewModel : BaseViewModel2() {
    private var keyword: String? = null
    private val deviceService: DeviceListManager = getDeviceListManager()
    private var deviceId = ""
    private var deviceIndex = -1
    private var channelIndex = -1
    private var deviceLiveData = MutableLiveData<DeviceForList>()
    private var channelList = mutableListOf<ChannelForList>()

    fun getChannelList(): List<ChannelForList> {
        return channelList
    }

    fun getDeviceLiveData(): MutableLiveData<DeviceForList> {
        return deviceLiveData
    }

    fun getChannelIndex(): Int {
        return channelIndex
    }

    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setChannelIndex(channelIndex: Int) {
        this.channelIndex = channelIndex
    }

    /**
     * Clearing first keeps repeated refreshes from stacking entries. Without a keyword the list is
     * the device's own children; with one it comes from a lookup by the device's cloud id.
     */
    fun refreshChannels() {
        channelList.clear()
        val deviceForList = getDeviceListManager().getDeviceByChannel(deviceId, -1, channelIndex)
        if (TextUtils.isEmpty(keyword)) { //不是搜索
            val children = deviceForList.children
            if (children != null) {
                channelList.addAll(children)
            }
        } else if (!TextUtils.isEmpty(keyword)) { //是搜索
            // The elvis fallback only satisfies the non-null parameter, since this branch runs
            // only for a non-empty keyword.
            channelList.addAll(getDeviceListManager().getChannelList(deviceForList.getCloudDeviceID(), keyword ?: ""))
        } else {
            val children = deviceForList.children
            if (children != null) {
                channelList.addAll(children)
            }
        }
        // setValue is the main-thread LiveData setter, so refreshChannels must run on the main
        // thread. Observers are notified only after channelList is filled.
        deviceLiveData.setValue(deviceForList)
    }
}
