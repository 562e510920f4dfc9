/*
 * Adapts a ChannelBean that may be null into the ChannelForList view used by device lists. It
 * pairs the bean with a view mode that is passed on to storage and service lookups and that
 * decides whether share states and remote display apply. Most getters forward to the bean and
 * return a fixed default when it is null. Share information is loaded from ShareInfoCache at
 * construction and again at the start of each getShareStatus call, or set through setShareInfo;
 * the share, period and enable checks read it. Per-group alarm settings live in a map created on
 * first use, which updateAlarmConfigMap writes and the ByGroup getters read.
 */
package channel.adapter

import android.content.Context
import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.AlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceShareStatus
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tplibcomm.service.DepositService
import com.alibaba.android.arouter.launcher.ARouter
import app.utils.CommonHelper
import com.melsaro.ipc.R.string as ShareStatusStrings
import java.util.concurrent.ConcurrentHashMap

class ChannelListItem(private val channelBean: ChannelBean?, private val viewMode:Int) :
    ChannelForList {



    /**
     * Compares both the bean and viewMode, so the same bean in two modes gives unequal items.
     * hashCode uses the bean alone, which stays consistent because equal items always share an
     * equal bean.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ChannelListItem::class.java != other::class.java) return false
        val that = other as ChannelListItem
        return channelBean == that.channelBean && viewMode == that.viewMode
    }

    override fun getAlarmConfig(type: Int): Boolean {
        return channelBean?.getAlarmConfig(type) ?: false
    }

    // type 1 is the at-home mode, anything else the out-door mode
    override fun getAlarmConfigByGroup(groupId: String, type: Int): Boolean {
        // With no entry for the group, type 1 yields false and any other type yields true; for
        // example, an unknown group with type 2 reports the alarm as on.
        val alarmConfig = getAlarmConfigMap()[groupId]
        return alarmConfig?.run {
            if (type == 1) alarmOnAtHome else alarmOnOutDoor
        } ?: (type != 1)
    }

    override fun getAlarmPushConfig(type: Int): Boolean {
        return channelBean?.getAlarmPushConfig(type) ?: false
    }

    override fun getAlarmPushConfigByGroup(groupId: String, type: Int): Boolean {
        // Uses the same fallback as getAlarmConfigByGroup: a missing group gives false for type 1
        // and true otherwise. The difference is that it reads the push flags.
        val alarmConfig = getAlarmConfigMap()[groupId]
        return alarmConfig?.run {
            if (type == 1) alarmPushOnAtHome else alarmPushOnOutDoor
        } ?: (type != 1)

    }

    override fun getAlias(): String {
        return channelBean?.alias ?: ""
    }

    override fun getChannelBindedDevSubType(): Int {
        return channelBean?.channelBindedDevSubType ?: -1
    }

    fun getChannelDevicePlayerHeightWidthRatio(): Float {
        // Fetches the device list service through ARouter on every call, then scans the list for
        // the current viewMode for a device whose ID equals this channel's deviceIdUnderChannel.
        // When no device matches, it returns 0.5625f.
        val deviceListService = ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService

        val deviceItem =
            deviceListService.getDeviceList(viewMode).firstOrNull { it.deviceID == getDeviceIdUnderChannel() }
        return deviceItem?.getPlayerHeightWidthRatio() ?: 0.5625f
    }

    override fun getChannelID(): Int {
        return channelBean?.channelID ?: -1
    }

    /**
     * When the bean is null, the setter is silently ignored and the getter reports false.
     */
    override var channelMessagePushStatus: Boolean get() {
        return channelBean?.channelMessagePushStatus ?: false
    } set(isOn) {
        channelBean?.channelMessagePushStatus = (isOn)
    }

    override fun getCoverUri(): String {
        if (channelBean == null) {
            return ""
        }

        // Channels the bean marks special in camera display take their cover from a channel device
        // instead of from the bean's own coverUri.
        if (channelBean.isSpecialChannelInCameraDisplay) {
            // Resolves the device bean from storage using the channel's mac, -1 and the current
            // viewMode. A dual doorbell with at least one extra sensor uses the first extra sensor
            // ID.
            if (TPDeviceInfoStorageContext.getDeviceBeanByCloudId(
                    channelBean.mac,
                    -1,
                    viewMode
                ).isDoorbellDualDevice && channelBean.channelExtraSensorNum > 0
            ) {
                val deviceCloudIDList = channelBean.channelExtraSensorIDList
                // An empty sensor list falls through to the cover for -1 instead of indexing into
                // the list.
                if (deviceCloudIDList.isNotEmpty()) {
                    return channelBean.getCoverUriByChannelDevice(deviceCloudIDList[0])
                }
            }
            return channelBean.getCoverUriByChannelDevice(-1)
        }

        return channelBean.coverUri ?: ""
    }

    override fun getDevID(): String {
        return channelBean?.devID ?: ""
    }

    override fun getDeviceCloudID(): String {
        return channelBean?.deviceCloudID ?: ""
    }

    override fun getDeviceId(): Long {
        return channelBean?.deviceId ?: -1L
    }

    override fun getDeviceIdUnderChannel(): Long {
        return channelBean?.deviceIdUnderChannel ?: -1L
    }

    override fun getFirmwareVersion(): String {
        return channelBean?.firmwareVersion ?: ""
    }

    fun getFlipType(): Int {
        return channelBean?.flipType ?: 3
    }

    override fun getIP(): String {
        return channelBean?.ip ?: ""
    }

    override fun getLenMaksConfig(type: Int): Boolean {
        return channelBean?.getLenMaksConfig(type) ?: false
    }

    override fun getLenMaksConfigByGroup(groupId: String, type: Int): Boolean {
        // Unlike the alarm and push getters, a missing group reports false for both types.
        val alarmConfig = getAlarmConfigMap()[groupId]
        return alarmConfig?.run {
            if (type == 1) lensMaskAtHome else lensMaskOutDoor
        } ?: false
    }

    override fun getMac(): String {
        return channelBean?.mac ?: ""
    }

    override fun getMessagePushStatus(): Int {
        return channelBean?.messagePushStatus ?: 0
    }

    override fun getName(): String {
        return channelBean?.name ?: ""
    }

    override fun getNewVersion(): String {
        return channelBean?.newVersion ?: ""
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return channelBean?.playerHeightWidthRatio ?: 1.7777778f
    }

    override fun getRelatedDevice(): DeviceForList {
        // Builds a new DeviceListItem on every call. A null bean is replaced by an empty
        // DeviceBean, so the result is never null.
        return DeviceListItem(channelBean?.relatedDevice ?: DeviceBean(), viewMode)
    }

    fun getRotateType(): Int {
        return channelBean?.rotateType ?: 3
    }

    override fun getScreenDisplayRatioStr(): String {
        return channelBean?.screenDisplayRatioStr ?: ""
    }

    override fun getShareID(): String {
        // Reads shareInfo as stored, without refreshing it, so the value comes from construction,
        // the last refresh or setShareInfo.
        return shareInfo?.shareID ?: ""
    }

    override fun getShareStatus(context: Context): DeviceShareStatus {
        // The refresh runs before the early returns, so shareInfo is updated even when the result
        // is an empty status.
        refreshShareInfo()

        // A viewMode other than 0, or a null bean, always gives an empty status. Otherwise the
        // first matching branch wins, in this order: deposited from someone else, depositing out,
        // shared from others with a known owner name, sharing out.
        if (viewMode != 0) {
            return DeviceShareStatus("")
        }

        if (channelBean == null) {
            return DeviceShareStatus("")
        }

        val depositService = ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
        val depositDevice = depositService.findDeposit(channelBean.deviceCloudID)
        // The channel counts as deposited from others when its related device says so, or when the
        // deposit service holds a record that this account does not own.
        if (channelBean.relatedDevice.isDepositFromOthers || depositDevice != null && !depositDevice.isOwner) {
            val hintStr =
                context.getString(ShareStatusStrings.depositFromHint, depositService.findDeposit(channelBean.deviceCloudID)?.ownerAccount ?: "")
            return DeviceShareStatus(hintStr, DeviceShareStatus.ShareStatus.DEPOSIT_FROM)

        } else if (depositService.hasDeposit(channelBean.deviceCloudID)) {
            val fromDeposit = depositService.getDepositDevice(channelBean.deviceCloudID)

            // When the deposit account is empty, the hint is built from the deposit code (an empty
            // string if there is none); otherwise it is built from the account.
            return DeviceShareStatus(
                if (TextUtils.isEmpty(fromDeposit?.depositAccount))
                    context.getString(ShareStatusStrings.depositingCodeHint, fromDeposit?.depositCode ?: "")
                else
                    context.getString(ShareStatusStrings.depositingAccountHint, fromDeposit?.depositAccount), DeviceShareStatus.ShareStatus.DEPOSITING
            )
        } else if (shareInfo?.shareOwnerName?.isNotEmpty() == true && isOthers()) {
            // Devices shared through VMS show the share name, and all others show the owner name.
            return DeviceShareStatus(
                context.getString(
                    ShareStatusStrings.shareFromHint, if (channelBean.relatedDevice.isShareFromVMS) {
                        shareInfo?.shareName
                    } else {
                        shareInfo?.shareOwnerName
                    }
                ), DeviceShareStatus.ShareStatus.SHARE_FROM
            )
        } else if (shareInfo?.isSharing == true) {
            return DeviceShareStatus(
                context.getString(
                    ShareStatusStrings.sharingStatus
                ), DeviceShareStatus.ShareStatus.SHARING
            )
        }

        return DeviceShareStatus("")
    }

    override fun getShareStatusString(context: Context): String {
        // Goes through getShareStatus, so it also refreshes shareInfo as a side effect.
        return getShareStatus(context).hintString
    }

    override fun hashCode(): Int {
        return channelBean?.hashCode() ?: 0
    }

    override fun isActive(): Boolean {
        return channelBean?.isActive ?: false
    }

    override fun isChannelBindedDoorbellDevice(): Boolean {
        // The sub type is -1 when the bean is null, and CommonHelper classifies that value like
        // any other.
        return CommonHelper.isSpecialDeviceType(getChannelBindedDevSubType())
    }

    override fun isChannelPwdError(): Boolean {
        return channelBean?.isChannelPwdError ?: false

    }

    override fun isDevRemoteAddedOnly(): Boolean {
        return channelBean?.isDevRemoteAddedOnly ?: false

    }

    override fun isDoorbellDualDevice(): Boolean {
        // Goes through getRelatedDevice, so each call builds a throwaway DeviceListItem.
        return getRelatedDevice().isDoorbellDevice
    }

    override fun isDualStitching(): Boolean {
        return channelBean?.isDualStitching ?: false
    }

    override fun isHidden(): Boolean {
        return channelBean?.isHidden ?: false

    }

    override fun isInSharePeriod(): Boolean {
        // Only channels whose related device is shared from others depend on shareInfo, and then a
        // missing shareInfo means false. All other channels, including those with a null bean,
        // report true.
        if (channelBean?.relatedDevice?.isShareFromOthers == true) {
            return (shareInfo?.isInSharePeriod ?: false)
        }
        return true
    }

    override fun isOnline(): Boolean {
        return channelBean?.isOnline ?: false
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return channelBean?.isOnlySupport4To3Ratio ?: false

    }

    override fun isOthers(): Boolean {
        // Decided from shareInfo alone, not from the bean's related device, so it is false until
        // share information has been loaded.
        return shareInfo?.isShareFromOthers ?: false
    }

    override fun isShareEnable(): Boolean {
        // Follows the same rule as isInSharePeriod but reads isShareEnable.
        if (channelBean?.relatedDevice?.isShareFromOthers == true) {
            return (shareInfo?.isShareEnable ?: false) == true
        }
        return true
    }

    override fun isSpecialChannelInRemoteCameraDisplay(): Boolean {
        // True only in viewMode 0, and only for channels the bean marks special in camera display.
        return (channelBean?.isSpecialChannelInCameraDisplay ?: false == true
                && viewMode == 0)
    }

    override fun isStitching(): Boolean {
        return channelBean?.isStitching ?: false
    }

    override fun isSupportActivate(): Boolean {
        return channelBean?.isSupportActivate ?: false
    }

    override fun isSupportCloudStorage(): Boolean {
        return channelBean?.isSupportCloudStorage ?: false
    }

    override fun  isSupportCorridor(): Boolean {
        return channelBean?.isSupportCorridor ?: false
    }

    override fun isSupportFishEye(): Boolean {
        return channelBean?.isSupportFishEye ?: false
    }

    override fun isSupportLensMask(): Boolean {
        return channelBean?.isSupportLensMask ?: false
    }

    override fun isSupportMessagePush(): Boolean {
        return channelBean?.isSupportMessagePush ?: false
    }

    override fun isSupportMultiSensor(): Boolean {
        return channelBean?.isSupportMultiSensor ?: false
    }

    override fun isSupportThirdStream(): Boolean {
        // Reads the capability from the related device, not from the channel itself.
        return channelBean?.relatedDevice?.isSupportThirdStream ?: false
    }

    override fun needShowCloudStorageIcon(): Boolean {
        return channelBean?.needShowCloudStorageIcon() ?: false
    }

    override fun needUpgrade(): Boolean {
        return channelBean?.needUpgrade() ?: false
    }

    /**
     * Kotlin runs property initialisers and init blocks in declaration order. This initialiser
     * therefore runs before the init block below; if it moved after the init block, it would reset
     * the loaded value to null.
     */
    private var shareInfo : ShareInfoForDevList? = null

    init {
        refreshShareInfo()

    }

    fun refreshShareInfo(){
        // Leaves shareInfo unchanged when the bean is null or its cloud ID is empty. The lookup
        // passes the channel ID and a multi-sensor flag that is true for NVRs and for multi-sensor
        // devices.
        if (channelBean?.deviceCloudID?.isNotEmpty() == true) {
            val isMultiSensor = channelBean.relatedDevice.isNVR || channelBean.relatedDevice.isSupportMultiSensor
            shareInfo = ShareInfoCache.findShareInfo(channelBean.deviceCloudID, channelBean.channelID, isMultiSensor)
        }
    }

    override fun setShareInfo(shareInfoForDevList: ShareInfoForDevList?) {
        // Overrides the cached value, but the next refreshShareInfo or getShareStatus call
        // replaces it again when the cloud ID is non-empty.
        this.shareInfo = shareInfoForDevList
    }

    /**
     * Held only by this item and never loaded from the bean. It holds only what
     * updateAlarmConfigMap stores or what callers put into the returned map.
     */
    private var alarmConfigs: ConcurrentHashMap<String, AlarmConfig>? = null

    // created on first use
    override fun getAlarmConfigMap(): ConcurrentHashMap<String, AlarmConfig> {
        // Creates the map on the first call and stores it, so later calls return the same instance
        // and writes persist.
        return alarmConfigs ?: ConcurrentHashMap<String, AlarmConfig>().also { alarmConfigs = it }
    }

    override fun updateAlarmConfigMap(
        groupId: String,
        type: Int,
        alarmSwitch: Boolean,
        cameraAliveAlarmSwitch: Boolean,
        videoLossAlarmSwitch: Boolean
    ) {
        // Booleans are stored as "1" or "0" strings. Type 1 writes the at-home trio and any other
        // type writes the out-door trio. An existing entry is updated in place and keeps the other
        // mode's values, while a new entry gets nulls for the other mode. For example, type 2 with
        // true, false, true on an unknown group stores AlarmConfig(null, null, null, "1", "0",
        // "1").
        val alarmSwitchStr = if (alarmSwitch) "1" else "0"
        val aliveAlarmSwitchStr = if (cameraAliveAlarmSwitch) "1" else "0"
        val videoLossAlarmSwitchStr = if (videoLossAlarmSwitch) "1" else "0"
        if (type == 1) {
            val alarmConfig = getAlarmConfigMap()[groupId]
            if (alarmConfig != null) {
                alarmConfig.alarmSwitchAtHome = alarmSwitchStr
                alarmConfig.cameraAlarmSwitchAtHome = aliveAlarmSwitchStr
                alarmConfig.videoBlockSwitchAtHome = videoLossAlarmSwitchStr
            } else {
                getAlarmConfigMap()[groupId] =
                    AlarmConfig(
                        alarmSwitchStr, aliveAlarmSwitchStr, videoLossAlarmSwitchStr,
                        null, null, null
                    )
            }
        } else {
            val alarmConfig = getAlarmConfigMap()[groupId]
            if (alarmConfig != null) {
                alarmConfig.alarmSwitchOutDoor = alarmSwitchStr
                alarmConfig.cameraAlarmSwitchOutDoor = aliveAlarmSwitchStr
                alarmConfig.videoBlockSwitchOutDoor = videoLossAlarmSwitchStr
            } else {
                getAlarmConfigMap()[groupId] = AlarmConfig(
                    null, null, null,
                    alarmSwitchStr, aliveAlarmSwitchStr, videoLossAlarmSwitchStr
                )
            }
        }
    }


}
