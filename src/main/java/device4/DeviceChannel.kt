package device4

import com.jaltatia.tplibcomm.bean.ChannelForCover

/**
 * mac and channelId are nullable, so callers must handle null values.
 */
interface DeviceChannel : ChannelForCover {

    val mac:String?

    val isOnline2: Boolean

    val channelName: String

    val isHasPwd: Boolean

    val channelId: String?

    val isOurOwnDevice: Boolean

    val deviceIdUnderChannel: Long

    val vender: Int

    val netMask: String?

    val gateway: String?

    val connectPort: String?

    /** Whether the channel can be deleted from the device: an active one. */
    fun isDeletable(): Boolean = isActive()
}
