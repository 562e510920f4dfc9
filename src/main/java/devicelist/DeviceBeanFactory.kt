package devicelist

import channel.adapter.ChannelListItem
import channel.adapter.DeviceListItem
import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

/**
 * Builds the bare device and channel beans that a group's batch alarm request carries (for the
 * group's arm/disarm screen): an empty device the caller fills in, and a channel holding the push,
 * alarm and lens-mask switches of one mode.
 */
class DeviceBeanFactory private constructor() {

    fun createDevice(): DeviceForList = DeviceListItem(DeviceBean())

    fun createChannel(channelId: Int, pushOn: Boolean, alarmOn: Boolean, lensMaskOn: Boolean, mode: Int): ChannelForList =
        ChannelListItem(ChannelBean(channelId, pushOn, alarmOn, lensMaskOn, mode), 0)

    companion object {
        private val instance = DeviceBeanFactory()

        @JvmStatic
        fun getInstance() = instance
    }
}
