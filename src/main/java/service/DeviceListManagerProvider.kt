package service

import app.common.HomeTab
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

/**
 * What the LAN list hands on to the rest of the device list: the list type and tab a player was
 * opened from, the device and channel it plays back, the LAN list's devices as last shown, and the
 * devices it bound to the account (by devID, with their list type). get() gives the one instance.
 */
class DeviceListManagerProvider private constructor() {
    var entranceListType = 0
        private set
    var entranceTab = HomeTab.Home
        private set
    var playbackDeviceId = -1L
        private set
    var playbackChannelId = -1
        private set
    var playbackListType = 0
        private set
    var localDevices: List<DeviceForList> = emptyList()
        private set
    val boundDevices = HashMap<String, Int>()

    fun setEntranceTab(listType: Int, tab: HomeTab) {
        entranceListType = listType
        entranceTab = tab
    }

    fun setPlaybackParams(deviceId: Long, channelId: Int, listType: Int) {
        playbackDeviceId = deviceId
        playbackChannelId = channelId
        playbackListType = listType
    }

    fun setLocalDeviceList(devices: List<DeviceForList>) {
        localDevices = ArrayList(devices)
    }

    /** The list came anew: the devices shown are these. */
    fun notifyDeviceListUpdated(devices: List<DeviceForList>) {
        setLocalDeviceList(devices)
    }

    fun markDeviceBound(devID: String, listType: Int) {
        boundDevices[devID] = listType
    }

    companion object {
        private val instance = DeviceListManagerProvider()

        @JvmStatic
        fun get(): DeviceListManagerProvider = instance
    }
}
