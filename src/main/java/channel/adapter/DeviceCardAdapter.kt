/*
 * Adapts one DeviceBean, a channel id and an id-type selector to the DeviceCapabilities interface.
 * Most members return one DeviceBean property unchanged. A few do more: they combine flags, prefer
 * a per-channel value over the device value, or clamp a negative channel id to 0. Share and
 * deposit state come from services that ARouter looks up by path. The ShareService for the audio
 * check is resolved once and kept, while getResolutionPair looks up its DepositService and
 * ShareService again on each call.
 */
package channel.adapter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceTimeLapseCapability
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpshareexportmodule.ShareService
import device2.DeviceCapabilities
import kotlin.Pair

/**
 * channelId picks the channel for per-channel answers and may be negative; idType also gates the
 * camera-display doorbell test in getChannelCount.
 */
class DeviceCardAdapter(
    private val device: DeviceBean, private val channelId: Int, private val idType: Int
) : DeviceCapabilities {
    override fun isSupportRecordSearch(): Boolean {
        return device.isSupportPlayback
    }

    override fun isSupportAudio(): Boolean = device.isNeedSensorRotate

    /**
     * Returns 5 for a battery doorbell or doorbell mate. It also returns 5 for a camera display
     * with idType 0 whose channel for channelId reports a battery doorbell in camera display.
     * Otherwise it returns 0, so a camera display with no matching channel bean and no doorbell
     * flags gives 0 through the elvis fallback.
     */
    override fun getChannelCount(): Int {
        val isSupportDoorBell =
            (device.isBatteryDoorbell || device.isDoorbellMate)
        // Because && short-circuits, the channel lookup only runs for a camera display with idType
        // 0.
        val isBatteryDoorbellInCameraDisplay =
            device.isCameraDisplay && idType == 0 && device.getChannelBeanByID(
                channelId
            )?.isBatteryDoorbellInCameraDisplay ?: false
        return if (isSupportDoorBell || isBatteryDoorbellInCameraDisplay) 5 else 0
    }

    override fun getStreamType(): Int {
        return device.sensorRotateType
    }

    override fun getVideoQuality(): Int {
        return device.lowPowerCapability.wakeUpTime
    }

    /**
     * getResolutionPair passes this value to ShareService.getShareCode, so idType also decides
     * which id the share-owner lookup uses.
     */
    override fun getProductType(): String {
        // idType 0 uses the cloud device id, anything else the MAC address
        return if (idType == 0) device.cloudDeviceID else device.mac
    }

    override fun isSupportChannelSwitch(): Boolean {
        return device.lowPowerCapability.wakeUpSupport
    }

    override fun isAIDevice(): Boolean {
        return device.isAIDevice
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override fun getDeviceModelName(): String {
        return device.mac
    }

    override fun getHardwareVersion(): Int {
        return device.timeLapseCapability.filmNumMin
    }

    override fun isDepositFromOthers(): Boolean {
        return device.isDepositFromOthers
    }

    /**
     * Only devices shared from VMS are checked; every other device reports audio permission. A
     * negative channel id is sent as 0. The result is true only when bit 0x20 of the status is
     * set: status 0x24 gives true, 0x04 gives false.
     */
    override fun isDeviceHasAudioPermission(): Boolean {
        //若为分享设备，判断当前声音权限开关
        return if (device.isShareFromVMS) {
            val shareStatus = getShareService().getShareStatus(
                device.cloudDeviceID,
                Math.max(channelId, 0),
                false
            )
            (shareStatus and 0x20) == 0x20
        } else {
            true
        }
    }

    override fun isDoorbell(): Boolean {
        return device.isDoorBell
    }

    override fun isDoorbellDevice(): Boolean {
        return device.isDoorbellDevice
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isDualStitchingDevice(): Boolean {
        return device.isDualStitching
    }

    override fun isFishEyeCenterCalibration(): Boolean {
        return device.isFishEyeCenterCalibration
    }

    override fun isFishEyeCircle(): Boolean {
        return device.isFishEyeCircle
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    /**
     * Online state is asked per channel with the raw, unclamped channelId.
     */
    override fun isOnline(): Boolean {
        return device.isOnline(channelId)
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return device.isOnlySupport4To3Ratio
    }

    override fun isOthers(): Boolean {
        return device.isOthers
    }

    override fun isRecordPlanEnable(): Boolean {
        return device.isRecordPlanEnable
    }

    override fun isShareFromOthers(): Boolean {
        return device.isShareFromOthers
    }

    override fun isShareFromVMS(): Boolean {
        return device.isShareFromVMS
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isSpyholeDoorbell(): Boolean {
        return device.isSpyholeDoorbell
    }

    override fun isStreamVertical(): Boolean {
        return device.isStreamVertical
    }

    override fun isSupportBatteryCapability(): Boolean {
        return device.isSupportBatteryCapability
    }

    override fun isSupportCloudFaceGallery(): Boolean {
        return device.isSupportCloudFaceGallery
    }

    override fun isSupportVolumeControl(): Boolean {
        return !device.isSpecialPlayerDisplayRatio && !device.isCorridorVertical
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isSupportCloudStorageRules(): Boolean {
        return device.isSupportCloudStorageRules
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override fun isRotateSupported(): Boolean = device.isNeedSensorRotate

    override fun getRotateType(): Int = device.sensorRotateType

    override fun isSupportFaceGallery(): Boolean {
        return device.isSupportFaceGallery
    }

    override fun isSupportFamilyFaceMaxNum(): Boolean {
        return device.isSupportFamilyFaceMaxNum
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isSupportLocalStorage(): Boolean {
        return device.isSupportLocalStorage
    }

    override fun isSupportMeshCall(): Boolean {
        return device.isSupportMeshCall
    }

    override fun isSupportMeshCallTriggerByButton(): Boolean {
        return device.isSupportMeshCallTriggerByButton
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportPeopleCapture(): Boolean {
        return device.isSupportPeopleCapture
    }

    override fun isSupportPeopleGallery(): Boolean {
        return device.isSupportPeopleGallery
    }

    override fun isSupportPeopleVisitFollow(): Boolean {
        return device.isSupportPeopleVisitFollow
    }

    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override fun isSupportSmartCloudStorage(): Boolean {
        return device.isSupportSmartCloudStorage
    }

    override fun isSupportTimeMiniature(): Boolean {
        return device.isSupportTimeMiniature
    }

    override fun getAlias(): String {
        return device.alias
    }

    /**
     * NVRs and multi-sensor devices take the cover of the channel matching channelId, other
     * devices the device-wide cover; a missing channel or null URI gives an empty string.
     */
    override fun getCoverUri(): String {
        //通道封面
        if (device.isNVR || device.isSupportMultiSensor) {
            val channelBean = device.getChannelBeanByID(channelId)
            return channelBean?.coverUri ?: ""
        } else {
            return device.coverUri ?: ""
        }
    }

    override fun getDevID(): String {
        return device.devID
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    /**
     * Non-IPC devices and multi-sensor IPCs prefer the alias of the channel for channelId, falling
     * back to the device alias when that channel is missing; plain IPCs always get the device
     * alias.
     */
    override fun getDeviceName(): String {
        if (!device.isIPC || isSupportMultiSensor()) {
            return device.getChannelBeanByID(channelId)?.alias
                ?: device.alias //前者代表nvr/双传感器的设备，后者代表所有设备
        }
        return device.alias
    }

    override fun getFamilyFaceMaxNum(): Int {
        return device.faceGalleryMaxFamilyFaceNum
    }

    override fun getFishEyeCircleCenterY(): Float {
        return device.fishEyeCircleCenterY
    }

    override fun getFishEyeCirlceCenterX(): Float {
        return device.fishEyeCirlceCenterX
    }

    override fun getFishEyeInvalidPixelRatio(): Float {
        return device.fishEyeInvalidPixelRatio
    }

    override fun getFishEyeRadius(): Float {
        return device.fishEyeRadius
    }

    override fun getModel(): String {
        return device.model
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getType(): Int {
        return device.type
    }

    /**
     * Clamps negative ids: -1 becomes 0 and 3 stays 3.
     */
    override fun getChannelId(): Int {
        return if (channelId < 0) 0 else channelId
    }

    override fun isSupportUpgradeReminder(): Boolean {
        return device.isSpecialPlayerDisplayRatio
    }

    /**
     * The argument is used as a channel id; an unknown id gives an empty string.
     */
    override fun getStringForType(type: Int): String {

        return device.getChannelBeanByID(type)?.getAlias()?:""
    }

    override fun isSupportPlaybackSpeed(): Boolean {
        return device.isStitching
    }

    /**
     * Picks a label and colour resource from deposit and share state, checked in this order. First
     * comes deposited from others on a non-charging-station device, then a deposit held for this
     * cloud id, then shared from others, then currently sharing. The first match wins. A charging
     * station deposited from others skips the first branch and falls through to the later checks.
     * No match gives an empty label with colour 0.
     */
    override fun getResolutionPair(): Pair<String, Int> {
        // Resolved on every call before any branch; the non-null cast throws if navigation returns
        // null or another type.
        val depositService = ARouter.getInstance().build("/Deposit/DepositService")
            .navigation() as DepositService
        return if (isDepositFromOthers() && !device.isChargingStation) {
            Pair(
                BaseApplication.BASEINSTANCE.getString(
                    R.string.device_manager_shared_deposit,
                    depositService.findDeposit(device.cloudDeviceID)?.ownerAccount ?: ""
                ), R.color.deposit_text_color
            )
        } else {
            if (depositService.hasDeposit(device.cloudDeviceID)) {
                //存在存放
                val depositDevice = depositService.getDepositDevice(device.cloudDeviceID)
                // A null or empty deposit account on a non-charging-station device shows the
                // deposit code; every other case, charging stations included, uses the account
                // form.
                val depositCode: String = if (TextUtils.isEmpty(depositDevice?.depositAccount) && !device.isChargingStation) {
                    BaseApplication.BASEINSTANCE.getString(
                        R.string.device_manager_deposit_detail_code, depositDevice?.depositCode ?: ""
                    )
                } else {
                    BaseApplication.BASEINSTANCE.getString(
                        R.string.device_manager_deposit_detail_account, depositDevice?.depositAccount
                    )
                }
                Pair(
                    depositCode, R.color.deposit_text_color
                )
            } else if (device.isShareFromOthers) {
                val shareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
                // Queried with the idType-chosen id and the clamped channel id, so channel -1 asks
                // about channel 0.
                val ownerName = shareService.getShareCode(getProductType(), getChannelId(), false)
                // A null or empty owner name yields the empty label with colour 0 instead of a
                // label with a blank name.
                if (!ownerName.isNullOrEmpty()) Pair(
                    BaseApplication.BASEINSTANCE.getString(
                        R.string.cloud_service_shared_device_owner, ownerName
                    ), R.color.share_owner_text_color
                )
                else Pair("", 0)
            } else if (device.isSharing) {
                Pair(
                    BaseApplication.BASEINSTANCE.getString(
                        R.string.cloud_service_share_device_sharing
                    ), 0
                )
            } else {
                Pair("", 0)
            }
        }
    }

    override fun getSignalLevel(): Int {
        return device.timeLapseCapability.filmNumMax
    }

    /**
     * Joins the device alias and channel alias with hyphens in the latter turned into ": ", e.g.
     * "Home" and "Cam-1" give "Home Cam: 1"; without a channel bean only the device alias is
     * returned.
     */
    override fun getFirmwareVersion(): String {
        val channelAlias = device.getChannelBeanByID(channelId)?.alias
        return if (channelAlias != null) {
            device.alias + " " + channelAlias.replace("-", ": ")
        } else {
            device.alias
        }
    }

    /**
     * Returns the raw channelId, so -1 stays -1 here while getChannelId gives 0.
     */
    override fun getStorageType(): Int {
        return channelId
    }

    override fun isSupportPtzControl(): Boolean = device.isSupportMotor

    override fun isSupportKeepAlive(): Boolean {
        return this.isBatteryDoorbell()
    }

    override fun getTimeLapseCapability(): DeviceTimeLapseCapability? {
        return device.timeLapseCapability
    }

    fun getShareService(): ShareService {
        return _shareService.value
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls navigate once; if the
     * initializer or its cast throws, the next access runs it again.
     */
    private val _shareService = lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }
}
