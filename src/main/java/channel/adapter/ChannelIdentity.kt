/*
 * Wraps a ChannelBean as a ChannelBean2 and forwards every exposed property to the bean on each
 * read, so the values track the bean's current state. Equality and hash code both come from the
 * bean, so wrappers of equal beans compare equal and hash alike.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.ChannelBean
import device.ChannelBean2

class ChannelIdentity(channel: ChannelBean) : ChannelBean2 {

    private val channelBean = channel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass instance is never equal to a ChannelIdentity.
        if (other == null || ChannelIdentity::class.java != other.javaClass) return false
        val c = other as ChannelIdentity
        return channelBean == c.channelBean
    }

    override val alias: String get() {
        return channelBean.alias
    }

    override val channelID: Int get() {
        return channelBean.channelID
    }

    override val deviceIdUnderChannel: Long get() {
        return channelBean.deviceIdUnderChannel
    }

    override fun hashCode(): Int {
        return channelBean.hashCode()
    }

    override val isChannelPwdError: Boolean get() {
        return channelBean.isChannelPwdError
    }

    override val isSupportMessagePush: Boolean get() {
        return channelBean.isSupportMessagePush
    }
}
