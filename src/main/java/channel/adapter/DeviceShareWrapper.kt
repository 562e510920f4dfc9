/*
 * Adapts a possibly null DeviceBean to the DeviceForShare interface by forwarding nearly every
 * getter to the bean. When the bean is null, each getter returns a fallback: an empty string, -1,
 * 0 or false, depending on the member. Channel data is wrapped in ChannelShareAdapter objects.
 * Child wrappers are built once at construction, while channel lists are rebuilt on every call. A
 * synthetic batch-share child exists only after initNvrBatchShareChild runs for an NVR; from then
 * on it adds one to getChildCount and is placed first in getChildren.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DevInfoServiceForShareImpl
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare

class DeviceShareWrapper(private val deviceBean: DeviceBean?) : DeviceForShare {

    /**
     * Built once when the wrapper is created, so later changes to the bean's children do not
     * appear here. It is null when the bean or its children list is null.
     */
    private val channelWrappers: List<ChannelShareAdapter>? = deviceBean?.children?.map { ChannelShareAdapter(it) }
    /**
     * Stays null until initNvrBatchShareChild runs on an NVR. Every non-NVR wrapper and every
     * null-bean wrapper keeps it null.
     */
    private var nvrBatchShareChild: ChannelShareAdapter? = null

    /**
     * Unlike getChannelBeanById, this never returns null: whatever the index lookup yields, even
     * with a null bean, goes into a new adapter.
     */
    override fun getChannel(channelIndex: Int): ChannelForShare = ChannelShareAdapter(deviceBean?.getChannelBeanByIndex(channelIndex))

    /**
     * Returns null when the bean is null or the id lookup yields null; otherwise it returns a
     * fresh adapter.
     */
    override fun getChannelBeanById(channelId: Int): ChannelForShare? = deviceBean?.getChannelBeanByID(channelId)?.let { ChannelShareAdapter(it) }

    override fun getAlias(): String = deviceBean?.alias ?: ""

    override fun getChannelID(): Int = deviceBean?.channelID ?: -1

    /**
     * Reads the bean's channelList rather than the cached child wrappers, and returns a new list
     * of fresh adapters on each call. A null bean or null channelList gives an empty list.
     */
    override fun getChannelList(): ArrayList<ChannelForShare> {
        val result = ArrayList<ChannelForShare>()
        for (channelBean in deviceBean?.channelList?.asSequence() ?: emptySequence()) {
            result.add(ChannelShareAdapter(channelBean))
        }
        return result
    }

    /**
     * Adds the batch-share child to the bean's live count. For example, childCount 4 with the
     * batch child set gives 5. A null bean gives 0.
     */
    override fun getChildCount(): Int {
        if (deviceBean != null) {
            var count = deviceBean.childCount;
            if (nvrBatchShareChild != null) {
                count += 1
            }
            return count;
        }
        return 0;
    }

    /**
     * Copies the cached wrappers so callers never alter them, then inserts the batch child at
     * index 0. For example, [A, B] becomes [batch, A, B]. If the wrappers are null, the result is
     * null even when a batch child exists.
     */
    override fun getChildren(): List<ChannelForShare>? {
        if (channelWrappers == null) return null
        val result = ArrayList(channelWrappers)
        nvrBatchShareChild?.let { result.add(0, it) }
        return result
    }

    override fun getCloudDeviceID(): String = deviceBean?.cloudDeviceID ?: ""

    override fun getCoverUri(): String = deviceBean?.coverUri ?: ""

    override fun getDevID(): String = deviceBean?.devID ?: ""

    override fun getDeviceID(): Long = deviceBean?.deviceID ?: -1

    override fun getDeviceShare(): Int = deviceBean?.deviceShare ?: 0

    override fun getFlipType(): Int = deviceBean?.imageSwitchFlipType ?: -1

    /**
     * Turns the bean's Boolean flag into 1 for true and 0 for false or a null bean.
     */
    override fun getMessagePushStatus(): Int = if (deviceBean?.messagePushStatus == true) 1 else 0

    /**
     * Counts channelList entries whose isHidden is false; the synthetic batch child is not
     * included.
     */
    override fun getNotHiddenChildrenCount(): Int {
        var count = 0
        for (channelBean in deviceBean?.channelList?.asSequence() ?: emptySequence()) {
            if (!channelBean.isHidden) count++
        }
        return count
    }

    override fun getPlayerHeightWidthRatio(): Float = deviceBean?.playerHeightWidthRatio ?: 0.5625f

    override fun getRotateType(): Int = deviceBean?.imageSwitchRotateType ?: -1

    override fun getShareDeviceActualChannelNum(): Int = deviceBean?.shareDeviceActualChannelNum ?: 0

    override fun getSubType(): Int = deviceBean?.subType ?: -1

    override fun getType(): Int = deviceBean?.type ?: -1

    override fun getNvrBatchShareChild(): ChannelShareAdapter? {
        return nvrBatchShareChild
    }

    /**
     * Does nothing for non-NVR devices, including a null bean. Otherwise it ORs the deviceShare
     * value of each channel's share record, looked up by cloud ID, list type 0 and channel ID. For
     * example, values 0, 1 and 0 give 1. An empty channel list gives 0. Calling it again replaces
     * the previous batch child.
     */
    override fun initNvrBatchShareChild(){
        if (!isNVR()) return
        var checkedStatus = 0
        for (channelBean in getChannelList()){
            val shareDevice = DevInfoServiceForShareImpl().findShareDevice(getCloudDeviceID(),0,channelBean.getChannelID())
            checkedStatus = checkedStatus or shareDevice.getDeviceShare()
        }
        nvrBatchShareChild = ChannelShareAdapter(true, checkedStatus)
    }

    override fun isBatteryDoorbell(): Boolean = deviceBean?.isBatteryDoorbell ?: false

    override fun isChargingStation(): Boolean = deviceBean?.isChargingStation ?: false

    override fun isCloudRouter(): Boolean = deviceBean?.isCloudRouter ?: false

    override fun isDoorSensor(): Boolean = deviceBean?.isDoorSensor ?: false

    override fun isDoorbell(): Boolean = deviceBean?.isDoorBell ?: false

    override fun isDoorbellDualDevice(): Boolean = deviceBean?.isDoorbellDualDevice ?: false

    /**
     * Because && binds tighter than ||, an NVR is always expandable. Any other device needs
     * multi-sensor support and must not be a doorbell dual device.
     */
    override fun isExpandable(): Boolean = isNVR() || isSupportMultiSensor() && !isDoorbellDualDevice()

    override fun isGasSensor(): Boolean = deviceBean?.isGasSensor ?: false

    override fun isInSharePeriod(): Boolean = deviceBean?.isInSharePeriod ?: false

    override fun isMultiSensorStrictIPC(): Boolean = deviceBean?.isMultiSensorStrictIPC ?: false

    override fun isNVR(): Boolean = deviceBean?.isNVR ?: false

    override fun isOnline(): Boolean = deviceBean?.isOnline ?: false

    override fun isOnlySupport4To3Ratio(): Boolean = deviceBean?.isOnlySupport4To3Ratio ?: false

    override fun isOthers(): Boolean = deviceBean?.isOthers ?: false

    override fun isPanelSwitch(): Boolean = deviceBean?.isPanelSwitch ?: false

    override fun isPanoramaCloseupDevice(): Boolean = deviceBean?.isPanoramaCloseupDevice ?: false

    override fun isRobot(): Boolean = deviceBean?.isRobot ?: false

    /**
     * True when either the cloud-router flag or the SMB-router flag is set on the bean.
     */
    override fun isRouter(): Boolean = (deviceBean?.isCloudRouter ?: false) || (deviceBean?.isSmbRouter ?: false)

    override fun isShareEnable(): Boolean = deviceBean?.isShareEnable ?: false

    override fun isSmartCenterControl(): Boolean = deviceBean?.isSmartCenterControl ?: false

    override fun isSmartLight(): Boolean = deviceBean?.isSmartLight ?: false

    override fun isSmartLightGroup(): Boolean = deviceBean?.isSmartLightGroup ?: false

    override fun isSmartLock(): Boolean = deviceBean?.isSmartLock ?: false

    override fun isSmartRelay(): Boolean = deviceBean?.isSmartRelay ?: false

    override fun isSmbRouter(): Boolean = deviceBean?.isSmbRouter ?: false

    override fun isSmokeSensor(): Boolean = deviceBean?.isSmokeSensor ?: false

    override fun isSolarController(): Boolean = deviceBean?.isSolarController ?: false

    override fun isSpyholeDoorbell(): Boolean = deviceBean?.isSpyholeDoorbell ?: false

    override fun isStreamVertical(): Boolean = deviceBean?.isStreamVertical ?: false

    override fun isStrictIPCDevice(): Boolean = deviceBean?.isStrictIPCDevice ?: false

    override fun isSupportCloudStorage(): Boolean = deviceBean?.isSupportCloudStorage ?: false

    override fun isSupportCorridor(): Boolean = deviceBean?.isSupportCorridor ?: false

    override fun isSupportDeposit(): Boolean = deviceBean?.isSupportDeposit ?: false

    override fun isSupportDualStitch(): Boolean = deviceBean?.isDualStitching ?: false

    override fun isSupportFishEye(): Boolean = deviceBean?.isSupportFishEye ?: false

    override fun isSupportLTE(): Boolean = deviceBean?.isSupportLTE ?: false

    override fun isSupportMultiSensor(): Boolean = deviceBean?.isSupportMultiSensor ?: false

    override fun isSupportNormalPreview(): Boolean = deviceBean?.isSupportNormalPreview ?: false

    override fun isSupportPrivacyCover(): Boolean = deviceBean?.isSupportPrivacyProtection ?: false

    override fun isZoomDualDevice(): Boolean = deviceBean?.isZoomDualDevice ?: false

    /**
     * Writes through to the wrapped bean, so anything else holding that bean sees the change.
     * There is no effect when the bean is null.
     */
    override fun setSupportLTE(supportLTE: Boolean) {
        deviceBean?.isSupportLTE = supportLTE
    }
}
