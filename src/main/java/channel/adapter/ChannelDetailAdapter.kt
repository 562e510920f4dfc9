/*
 * Presents a ChannelBean, which may be null, through the DeviceChannel interface by forwarding
 * each property and method to the matching getter on the bean. Nothing is cached, so every read
 * goes back to the bean and reflects its current state. When the bean is null, or a value it
 * returns is null, the elvis operator supplies a fixed fallback. Text values fall back to an empty
 * string and flags to false. Channel ID and bound subtype fall back to -1, the device ID under the
 * channel to -1L, and push status and vender to 0.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.ChannelBean
import device4.DeviceChannel

/**
 * The bean is kept as a public val, so callers can read it directly as well as through this view.
 */
class ChannelDetailAdapter(val channel: ChannelBean?): DeviceChannel {
    override val channelId: String get() {
        // The String channelId comes from getUUid, while the Int getChannelID below reads a
        // separate getter on the bean.
        return channel?.getUUid() ?: ""
    }
    override val channelName: String get() {
        return channel?.getCiphertext() ?: ""
    }
    override val isOnline2: Boolean get() {
        return channel?.isSupportTesterReset() ?: false
    }
    override fun getAlias(): String{
        return channel?.getAlias() ?: ""
    }
    override fun getChannelID(): Int{
        // Without a bean this returns -1 rather than 0.
        return channel?.getChannelID() ?: -1
    }
    override val connectPort: String get() {
        return channel?.getConnectPort() ?: ""
    }
    override fun getCoverUri(): String{
        return channel?.getCoverUri() ?: ""
    }
    override fun getDevID(): String{
        return channel?.getDevID() ?: ""
    }
    override fun getDeviceCloudID(): String{
        return channel?.getDeviceCloudID() ?: ""
    }
    /**
     * The fallback is written -1L so that it matches the Long type of this property.
     */
    override val deviceIdUnderChannel: Long get() {
        return channel?.getDeviceIdUnderChannel() ?: -1L
    }
    override val gateway: String get() {
        return channel?.getGateway() ?: ""
    }
    override fun getIP(): String{
        return channel?.getIp() ?: ""
    }
    override fun isSupportCorridor(): Boolean {
        return channel?.isSupportCorridor() ?: false
    }
    override fun getChannelBindedDevSubType(): Int {
        return channel?.getChannelBindedDevSubType() ?: -1
    }
    override val mac: String get() {
        return channel?.getMac() ?: ""
    }
    override fun getMessagePushStatus(): Int{
        return channel?.getMessagePushStatus() ?: 0
    }
    override val netMask: String get() {
        return channel?.getNetMask() ?: ""
    }
    override fun getPlayerHeightWidthRatio(): Float{
        // With no bean, 9F / 16 gives 0.5625, the height-to-width ratio of a 16:9 player, so
        // layout can still size the view.
        return channel?.getPlayerHeightWidthRatio() ?: 9F / 16
    }
    override val vender: Int get() {
        return channel?.getVender() ?: 0
    }
    override fun isActive(): Boolean{
        return channel?.isActive() ?: false
    }
    override fun isDoorbellDualDevice(): Boolean{
        // The flag comes from the bean's related device, so it is false when either the bean or
        // that related device is null.
        return channel?.getRelatedDevice()?.isDoorbellDualDevice ?: false
    }
    override val isHasPwd: Boolean get() {
        return channel?.isHasPwd() ?: false
    }
    override fun isInSharePeriod(): Boolean{
        return channel?.isInSharePeriod() ?: false
    }
    override fun isOnline(): Boolean{
        return channel?.isOnline() ?: false
    }
    override fun isOnlySupport4To3Ratio(): Boolean{
        return channel?.isOnlySupport4To3Ratio() ?: false
    }
    override fun isOthers(): Boolean{
        return  channel?.isOthers() ?: false
    }
    override val isOurOwnDevice: Boolean get() {
        return channel?.isOurOwnDevice() ?: false
    }
    override fun isShareEnable(): Boolean{
        return channel?.isShareEnable() ?: false
    }
    override fun isSupportActivate(): Boolean{
        return channel?.isSupportActivate() ?: false
    }
    override fun isSupportCloudStorage(): Boolean{
        return channel?.isSupportCloudStorage() ?: false
    }
    override fun isSupportFishEye(): Boolean{
        return channel?.isSupportFishEye() ?: false
    }
}
