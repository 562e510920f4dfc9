/*
 * Derives channel names for a device bean, and channel IDs for a cloud device through its channel
 * capability.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.app.BaseApplication

fun DeviceBean.getChannelNames(): ArrayList<String> {
    // Dual-screen doorbells get two fixed localized tab labels instead of their channel names, so
    // their list always has two entries.
    return if (isDoorbellDualDevice) {
        val context = BaseApplication.appContext
        arrayListOf(
            context.getString(R.string.service_tab_upper_screen),
            context.getString(R.string.service_tab_down_screen)
        )
    } else {
        channelList.map { it.name }.toCollection(ArrayList<String>())
    }
}

fun getDeviceSlots(devId: String, channelID: Int): IntArray {
    val cloudService = DeviceChannelCapability(
        TPDeviceInfoStorageContext.getDeviceBeanByCloudId(devId, channelID, 6),
        channelID,
        6
    )
    return cloudService.getChannelIds()
}
