/*
 * Presents a possibly absent ChannelBean as a ChannelForSetting, so settings code can query a
 * channel without its own null checks. Almost every method reads one bean value and, when the bean
 * is null, returns a fixed fallback: an empty string, false, -1, 0, 80, a 9/16 ratio or a newly
 * built object. Message push support works differently: it combines the bean's own flag with a
 * share-permission check from a ShareService that is found through ARouter on first use and kept
 * for the adapter's lifetime.
 */
package channel.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tplibcomm.bean.NVRChannelMultiSensorCapability
import com.jaltatia.tpshareexportmodule.ShareService

/**
 * A null bean is accepted here, and each override below supplies its own fallback instead of
 * throwing.
 */
class ChannelForSettingAdapter(private val channelBean: ChannelBean?) : ChannelForSetting {
    override fun getDevID(): String {
        return channelBean?.devID ?: ""
    }

    override fun getAlias(): String {
        return channelBean?.alias ?: ""
    }

    override fun getCoverUri(): String {
        return channelBean?.coverUri ?: ""
    }

    override fun getChannelID(): Int {
        // With no bean the fallback is -1, which keeps it apart from a channel ID of 0.
        return channelBean?.channelID ?: -1
    }

    override fun getDeviceModel(): String {
        return channelBean?.deviceModel ?: ""
    }

    override fun getFirmwareVersion(): String {
        return channelBean?.firmwareVersion ?: ""
    }

    override fun getIp(): String {
        return channelBean?.ip ?: ""
    }

    /**
     * Returns the same ip value as getIp, because the interface declares both names.
     */
    override fun getIP(): String {
        return channelBean?.ip ?: ""
    }

    override fun getMac(): String {
        return channelBean?.mac ?: ""
    }

    override fun getChannelMsgPushPlan(): PlanBean {
        // With no bean, a new empty PlanBean is built on every call, so a caller that modifies the
        // result does not affect later calls.
        return channelBean?.channelMsgPushPlan ?: PlanBean()
    }

    override fun getMessagePushStatus(): Int {
        return channelBean?.messagePushStatus ?: 0
    }

    override fun getNewVersion(): String {
        return channelBean?.newVersion ?: ""
    }

    override fun getPlayerHeightWidthRatio(): Float {
        // The fallback is 9f / 16 = 0.5625, a height-over-width value that matches a 16:9 player.
        return channelBean?.playerHeightWidthRatio ?: 9f / 16
    }

    override fun getPort(): Int {
        // The port falls back to 80 rather than 0 or -1 when there is no bean.
        return channelBean?.port ?: 80
    }

    override fun getReleaseLog(): String {
        return channelBean?.releaseLog ?: ""
    }

    override fun getWanType(): String {
        return channelBean?.wanType ?: ""
    }

    override fun isActive(): Boolean {
        return if (channelBean != null) channelBean.isActive else false
    }

    override fun getGateway(): String {
        return channelBean?.gateway ?: ""
    }

    override fun getNetMask(): String {
        return channelBean?.netMask ?: ""
    }

    override fun isDualStitching(): Boolean {
        return channelBean?.isDualStitching ?: false
    }

    override fun isDoorbellDualDevice(): Boolean {
        // Both the bean and its relatedDevice may be null, and either one being null yields false.
        return channelBean?.relatedDevice?.isDoorbellDualDevice ?: false
    }

    override fun isHasPwd(): Boolean {
        return channelBean?.isHasPwd ?: false
    }

    override fun isHidden(): Boolean {
        return channelBean?.isHidden ?: false
    }

    override fun isOnline(): Boolean {
        return channelBean?.isOnline ?: false
    }

    override fun isOthers(): Boolean {
        return channelBean?.isOthers ?: false
    }

    override fun isOurOwnDevice(): Boolean {
        return channelBean?.isOurOwnDevice ?: false
    }

    override fun isSupportCloudStorage(): Boolean {
        return channelBean?.isSupportCloudStorage ?: false
    }

    override fun isSupportFishEye(): Boolean {
        return channelBean?.isSupportFishEye ?: false
    }

    override fun isSupportGreeter(): Boolean {
        return channelBean?.isSupportGreeter ?: false
    }

    override fun isSupportMessagePush(): Boolean {
        // Push is reported only when the bean supports it and isMessagePushPermitted agrees;
        // because && short-circuits, the share service is not looked up when the bean flag is
        // false.
        if (channelBean != null) {
            return channelBean.isSupportMessagePush && isMessagePushPermitted()
        }
        return false
    }

    override fun isSupportDualStitch(): Boolean {
        // Reads the same isDualStitching field as isDualStitching(), so the two always return the
        // same value.
        return channelBean?.isDualStitching ?: false
    }

    override fun isSupportShare(): Boolean {
        return channelBean?.isSupportShare ?: false
    }

    override fun isSupportTimingReboot(): Boolean {
        return channelBean?.isSupportTimingReboot ?: false
    }

    override fun isSupportSpecificCapability(capability: Int): Boolean {
        return channelBean?.isSupportSpecificCapability(capability) ?: false
    }

    override fun getVender(): Int {
        return channelBean?.vender ?: 0
    }

    override fun needUpgrade(): Boolean {
        return channelBean?.needUpgrade() ?: false
    }

    override fun getCiphertext(): String {
        return channelBean?.ciphertext ?: ""
    }

    override fun getUUid(): String {
        return channelBean?.uUid ?: ""
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return channelBean?.isOnlySupport4To3Ratio ?: false
    }

    override fun isChannelPwdError(): Boolean {
        return channelBean?.isChannelPwdError ?: false
    }

    override fun isStitching(): Boolean {
        return channelBean?.isStitching ?: false
    }

    override fun getConnectPort(): String {
        return channelBean?.connectPort ?: ""
    }

    override fun isShareEnable(): Boolean {
        return channelBean?.isShareEnable ?: false
    }

    override fun isInSharePeriod(): Boolean {
        return channelBean?.isInSharePeriod ?: false
    }

    override fun getDeviceCloudID(): String {
        return channelBean?.deviceCloudID ?: ""
    }

    override fun getChannelDevAddType(): Int {
        return channelBean?.channelDevAddType ?: -1
    }

    override fun getDeviceIdUnderChannel(): Long {
        // The -1 literal takes the type Long from the return type.
        return channelBean?.deviceIdUnderChannel ?: -1
    }

    override fun getName(): String {
        return channelBean?.name ?: ""
    }

    override fun getChannelMessagePushStatus(): Boolean {
        return channelBean?.channelMessagePushStatus ?: false
    }

    override fun getChannelBindedDevSubType(): Int {
        return channelBean?.channelBindedDevSubType ?: -1
    }

    override fun isSupportCorridor(): Boolean {
        return channelBean?.isSupportCorridor ?: false
    }

    override fun isSupportTargetTrack(): Boolean {
        return channelBean?.isSupportTargetTrack ?: false
    }

    override fun getNVRChannelMultiSensorCapability(): NVRChannelMultiSensorCapability {
        // As with the push plan, each call made with a null bean returns a fresh default
        // capability object.
        return channelBean?.nvrChannelMultiSensorCapability ?: NVRChannelMultiSensorCapability()
    }

    override fun isSupportNVRChannelMultiSensorCapability(): Boolean {
        return channelBean?.isSupportNVRChannelMultiSensorCapability ?: false
    }

    override fun isSupportTargetTrackPeopleEnhance(): Boolean {
        return channelBean?.isSupportTargetTrackPeopleEnhance ?: false
    }

    override fun isSupportSoundTrack(): Boolean {
        return channelBean?.isSupportSoundTrack ?: false
    }

    /**
     * The service is resolved through the ARouter path on first access and then reused. The cast
     * throws if navigation returns null or another type. Kotlin's default lazy is synchronized, so
     * concurrent first calls still create it only once.
     */
    private val shareService: Lazy<ShareService> = lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    private fun getShareService(): ShareService {
        return shareService.value
    }

    /**
     * When checkShareLimit returns true for the channel's device cloud ID and channel ID, the
     * result is whatever isShareSupported returns for those IDs and code 4; otherwise push is
     * permitted. For example, checkShareLimit false gives true without a second call, while
     * checkShareLimit true followed by isShareSupported false gives false. A null bean leaves the
     * initial false.
     */
    private fun isMessagePushPermitted(): Boolean {
        var isPermitted = false

        channelBean?.let {
            isPermitted =
                if (getShareService().checkShareLimit(channelBean.deviceCloudID, channelBean.channelID)) {
                    getShareService().isShareSupported(
                        channelBean.deviceCloudID,
                        channelBean.channelID,
                        4
                    )
                } else true
        }

        return isPermitted
    }

}
