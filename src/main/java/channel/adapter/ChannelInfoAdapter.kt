/*
 * Offers ChannelCover2 callers the same null-tolerant forwarding of a ChannelBean as
 * ChannelDetailAdapter, calling one bean getter per member with the same fallbacks. These are an
 * empty string for text, false for flags, -1 for channel ID and bound subtype, and 0 for push
 * status. The bean is read on every call and nothing is stored beyond the reference.
 */
package channel.adapter

import app.cover.ChannelCover2
import com.jaltatia.deviceinfoliststorage.ChannelBean

class ChannelInfoAdapter(val channel: ChannelBean?): ChannelCover2 {
    override fun getAlias(): String{
        return channel?.getAlias() ?: ""
    }
    override fun getChannelID(): Int{
        // Returns -1 rather than 0 when there is no bean.
        return channel?.getChannelID() ?: -1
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
    override fun getIP(): String{
        return channel?.getIp() ?: ""
    }
    override fun getChannelBindedDevSubType(): Int {
        return channel?.getChannelBindedDevSubType() ?: -1
    }
    override fun getMessagePushStatus(): Int{
        return channel?.getMessagePushStatus() ?: 0
    }
    override fun getPlayerHeightWidthRatio(): Float{
        // 9.0f / 16.0f is 0.5625, the same fallback ratio as 9F / 16 in ChannelDetailAdapter, so
        // both views size an empty player alike.
        return channel?.getPlayerHeightWidthRatio() ?: 9.0f / 16.0f
    }
    override fun isActive(): Boolean{
        return channel?.isActive() ?: false
    }
    override fun isDoorbellDualDevice(): Boolean{
        // This is false when the bean or its related device is null.
        return channel?.getRelatedDevice()?.isDoorbellDualDevice ?: false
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
    override fun isShareEnable(): Boolean{
        return channel?.isShareEnable() ?: false
    }
    override fun isSupportActivate(): Boolean{
        return channel?.isSupportActivate() ?: false
    }
    override fun isSupportCloudStorage(): Boolean{
        return channel?.isSupportCloudStorage() ?: false
    }
    override fun isSupportCorridor(): Boolean{
        return channel?.isSupportCorridor() ?: false
    }
    override fun isSupportFishEye(): Boolean{
        return channel?.isSupportFishEye() ?: false
    }
}
