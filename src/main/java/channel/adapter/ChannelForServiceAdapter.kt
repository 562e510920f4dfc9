/*
 * Exposes a ChannelBean through the ChannelForService interface by forwarding every getter and
 * flag straight to the wrapped bean, with no caching, conversion or defaults. Each call reads the
 * bean at that moment, so later changes to the bean show through the adapter.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.tpserviceexportmodule.bean.ChannelForService

/**
 * The bean is a required non-null constructor argument, so every method reads it directly, and any
 * fallback values are left to ChannelBean itself.
 */
class ChannelForServiceAdapter(private val channelBean: ChannelBean) : ChannelForService {
    override fun getAlias(): String {
        return channelBean.alias
    }

    override fun getChannelID(): Int {
        return channelBean.channelID
    }

    override fun getChannelMessagePushStatus(): Boolean {
        return channelBean.channelMessagePushStatus
    }

    override fun getCoverUri(): String {
        return channelBean.coverUri
    }

    override fun getDeviceModel(): String {
        return channelBean.deviceModel
    }

    override fun getFirmwareVersion(): String {
        return channelBean.firmwareVersion
    }

    override fun getIp(): String {
        return channelBean.ip
    }

    override fun getMac(): String {
        return channelBean.mac
    }

    override fun getNewVersion(): String {
        return channelBean.newVersion
    }

    override fun getPort(): Int {
        return channelBean.port
    }

    override fun getReleaseLog(): String {
        return channelBean.releaseLog
    }

    /**
     * Flags like this one call the bean's method form rather than a property, and the result is
     * returned unchanged.
     */
    override fun isActive(): Boolean {
        return channelBean.isActive()
    }

    override fun isDualStitching(): Boolean {
        return channelBean.isDualStitching
    }

    override fun isHasPwd(): Boolean {
        return channelBean.isHasPwd
    }

    override fun isOnline(): Boolean {
        return channelBean.isOnline()
    }

    override fun isOurOwnDevice(): Boolean {
        return channelBean.isOurOwnDevice()
    }

    override fun isSharing(): Boolean {
        return channelBean.isSharing()
    }

    override fun isSupportFishEye(): Boolean {
        return channelBean.isSupportFishEye()
    }

    override fun isSupportMessagePush(): Boolean {
        return channelBean.isSupportMessagePush()
    }

    /**
     * The capability code is passed through unchanged, and its meaning and checking belong to
     * ChannelBean.isSupportSpecificCapability.
     */
    override fun isSupportSpecificCapability(capability: Int): Boolean {
        return channelBean.isSupportSpecificCapability(capability)
    }

    override fun isSupportTimingReboot(): Boolean {
        return channelBean.isSupportTimingReboot()
    }

    override fun needUpgrade(): Boolean {
        return channelBean.needUpgrade()
    }

}
