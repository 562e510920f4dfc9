/*
 * Presents a possibly null ChannelBean to the share module as a ChannelForShare; each getter reads
 * the bean or returns a fixed fallback when the bean or field is null. Share state is looked up
 * once during construction from ShareInfoCache. isOthers, isShareEnable and isInSharePeriod
 * combine that lookup with the bean's related device.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare

class ChannelShareAdapter internal constructor(val channelBean: ChannelBean?) : ChannelForShare {

    /**
     * Stays null when there is no bean, the cloud ID is null or empty, or the cache has no entry;
     * it is only assigned in init, so later cache changes are not seen.
     */
    private var shareInfo: ShareInfoForDevList? = null
    private var nvrBatchShareChild = false
    private var nvrBatchSharePermission = 0

    init {
        // The == true check treats a null cloud ID like an empty one, so no lookup is made without
        // an ID.
        if (channelBean != null && channelBean.deviceCloudID?.isNotEmpty() == true) {
            shareInfo = ShareInfoCache.findShareInfo(
                channelBean.deviceCloudID,
                channelBean.channelID,
                channelBean.relatedDevice.isNVR || channelBean.relatedDevice.isSupportMultiSensor
            )
        }
    }

    @Suppress("UNUSED")
    internal constructor(nvrBatchShareChild: Boolean, nvrBatchSharePermission: Int) : this(null) {
        this.nvrBatchShareChild = nvrBatchShareChild
        this.nvrBatchSharePermission = nvrBatchSharePermission
    }

    override fun getDeviceId(): Long = channelBean?.deviceId ?: -1

    override fun getDeviceCloudID(): String = channelBean?.deviceCloudID ?: ""

    override fun getChannelID(): Int = channelBean?.channelID ?: -1

    override fun getDevID(): String = channelBean?.devID ?: ""

    override fun getAlias(): String = channelBean?.alias ?: ""

    override fun getName(): String = channelBean?.name ?: ""

    override fun isActive(): Boolean = channelBean?.isActive ?: false

    override fun getMessagePushStatus(): Int = channelBean?.messagePushStatus ?: 0

    override fun getPlayerHeightWidthRatio(): Float = channelBean?.playerHeightWidthRatio ?: 0.5625f

    override fun isOnlySupport4To3Ratio(): Boolean  = channelBean?.isOnlySupport4To3Ratio ?: false

    override fun getCoverUri(): String = channelBean?.coverUri ?: ""

    override fun getIP(): String = channelBean?.ip ?: ""

    override fun getChannelBindedDevSubType(): Int = channelBean?.channelBindedDevSubType ?: -1

    override fun getRelatedDevice(): DeviceForShare = DeviceShareWrapper(channelBean?.relatedDevice)

    override fun isSupportCloudStorage(): Boolean = channelBean?.isSupportCloudStorage ?: false

    override fun isSupportFishEye(): Boolean = channelBean?.isSupportFishEye ?: false

    override fun isSupportCorridor(): Boolean = channelBean?.isSupportCorridor ?: false

    override fun isDualStitching(): Boolean = channelBean?.isDualStitching ?: false

    override fun isStitching(): Boolean = channelBean?.isStitching ?: false

    override fun isSupportActivate(): Boolean = channelBean?.isSupportActivate ?: false

    /**
     * True if either the cached record or the bean marks the channel as shared from others; null
     * on either side counts as not shared, e.g. no record and bean.isOthers true gives true.
     */
    override fun isOthers(): Boolean =
        !(shareInfo?.isShareFromOthers != true && channelBean?.isOthers != true)

    override fun isOnline(): Boolean = channelBean?.isOnline ?: false

    override fun isNvrBatchShareChild(): Boolean = nvrBatchShareChild

    override fun getNvrBatchSharePermission(): Int = nvrBatchSharePermission

    /**
     * True with no bean or related device, or when the device is not shared from others; otherwise
     * it follows the cached record, and a missing record gives false.
     */
    override fun isShareEnable(): Boolean = channelBean?.relatedDevice?.run {
        if (isShareFromOthers) {
            shareInfo?.isShareEnable ?: false
        } else {
            true
        }
    } ?: true

    /**
     * Same rule as isShareEnable, applied to the share period flag.
     */
    override fun isInSharePeriod(): Boolean = channelBean?.relatedDevice?.run {
        if (isShareFromOthers) {
            shareInfo?.isInSharePeriod ?: false
        } else {
            true
        }
    } ?: true

    override fun isDoorbellDualDevice(): Boolean {
        return channelBean?.relatedDevice?.isDoorbellDualDevice ?: false
    }
}
