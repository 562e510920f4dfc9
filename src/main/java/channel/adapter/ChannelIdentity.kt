package channel.adapter

import com.jaltatia.deviceinfoliststorage.ChannelBean
import device.ChannelBean2

/**
 * Wraps a non-null ChannelBean. Equality and hash depend only on the bean, so identities over
 * equal beans act as the same map key.
 */
class ChannelIdentity(channel: ChannelBean) : ChannelBean2 {

    private val channelBean = channel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ChannelIdentity::class.java != other.javaClass) return false
        val c = other as ChannelIdentity
        return channelBean == c.channelBean
    }

    override fun getAlias(): String {
        return channelBean.alias
    }

    override fun getChannelID(): Int {
        return channelBean.channelID
    }

    override fun getDeviceIdUnderChannel(): Long {
        return channelBean.deviceIdUnderChannel
    }

    override fun hashCode(): Int {
        return channelBean.hashCode()
    }

    override fun isChannelPwdError(): Boolean {
        return channelBean.isChannelPwdError
    }

    override fun isSupportMessagePush(): Boolean {
        return channelBean.isSupportMessagePush
    }
}
