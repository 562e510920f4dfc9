package channel.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.devicelistmanagerexport.bean.AlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceShareStatus
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.devicelistmanagerexport.bean.SmartLockStatus
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.AudioPermissionBean
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.MultiMediaUploadCapability
import com.jaltatia.tplibcomm.bean.RouterCustomBandInfo
import com.jaltatia.tplibcomm.bean.RouterHostInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import com.jaltatia.tplibcomm.bean.RouterWanStatus
import com.jaltatia.tplibcomm.bean.SmbRouterApInfo
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpshareexportmodule.ShareService
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Wraps one DeviceBean for the device list. Most getters read straight through to the current
 * bean, so they follow replaceDevice at once. Share info, alarm config maps, tags, sleep,
 * mesh-discover and expandable state live on the wrapper and survive a bean swap.
 */
class DeviceListItem(
    private var device: DeviceBean,
    private val listType: Int = 0
) : DeviceForList {

    companion object

    private var alarmConfigs: ConcurrentHashMap<String, AlarmConfig>? = null

    private var shareInfo2: ShareInfoForDevList? = null

    private var sleep: Boolean = false

    private var meshDiscover: Boolean = false

    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    private var expandable: Boolean = true

    private var belongGroupId: String = ""

    /**
     * Init blocks and property initializers run in declaration order. This block only touches
     * shareInfo2, which is declared above it, so it is safe here. Share info is looked up once, by
     * cloud ID and channel ID, with the third flag true for NVR or multi-sensor devices.
     */
    init {
        setShareInfo(
            ShareInfoCache.findShareInfo(
                device.cloudDeviceID,
                device.channelID,
                device.isNVR || device.isSupportMultiSensor
            )
        )
    }

    private val channelList = CopyOnWriteArrayList<ChannelForList>()

    private var tags: MutableMap<String, Any> = mutableMapOf()

    /**
     * This block must stay below the channelList declaration. If it ran earlier, rebuildChannels
     * would see an uninitialized list and fail.
     */
    init {
        rebuildChannels()
    }

    override var meshDiscoverMainRouterWifiList: ArrayList<RouterHostWifiInfoForMeshAdding> =
        arrayListOf()

    fun getDevice(): DeviceBean {
        return device
    }

    /**
     * Only the bean and the channel items are replaced. Share info is not looked up again, so it
     * keeps the value found for the first bean even if the cloud ID changed.
     */
    fun replaceDevice(value: DeviceBean) {
        device = value
        rebuildChannels()
    }

    /**
     * Rebuilds channel items from device.channelList while keeping each channel's alarm config
     * map, matched by channel ID. The snapshot must be taken before clear(), or every map is lost.
     * Channels that no longer exist drop their configs. New channel IDs start with no carried
     * entries.
     */
    fun rebuildChannels() {
        val map = ConcurrentHashMap<Int, ConcurrentHashMap<String, AlarmConfig>?>()
        channelList.forEach {
            map[it.channelID] = it.getAlarmConfigMap()
        }
        channelList.clear()
        device.channelList.map {
            ChannelListItem(it, listType)
        }.forEach {
            // The carried AlarmConfig objects are put into the new map as the same references, not
            // copies.
            it.getAlarmConfigMap().putAll(map[it.channelID] ?: mutableMapOf())
            channelList.add(it)
        }
    }

    /**
     * The copy carries only cloud ID, type and max channel number, with listType 0. Share info
     * comes again from the cache, but tags, alarm configs and wrapper flags start at their
     * defaults.
     */
    override fun buildBeanForMove(): DeviceForList {
        val bean = DeviceBean()
        bean.cloudDeviceID = getCloudDeviceID()
        bean.type = getType()
        bean.maxChannelNumber = getMaxChannelNumber()
        return DeviceListItem(bean)
    }

    /**
     * Two items are equal when device UUID, device ID and type all match. Other bean fields,
     * channels and wrapper state are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DeviceListItem
        if (getDeviceUuid() != other.getDeviceUuid()) return false
        if (getDeviceID() != other.getDeviceID()) return false
        return getType() == other.getType()
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    override fun getNeedRefreshCover(): Boolean {
        return device.needRefreshCover
    }

    override fun setNeedRefreshCover(needRefresh: Boolean) {
        device.needRefreshCover = needRefresh
    }

    override fun getCoverUri(): String {
        return device.coverUri
    }

    override fun getAlias(): String {
        return device.alias
    }

    /**
     * Returns the live list, not a copy. Adding or removing items here changes this device's
     * channels until the next rebuild.
     */
    override fun getChannelList(): CopyOnWriteArrayList<ChannelForList> {
        return channelList
    }

    /**
     * Only channel IDs are carried into the new ChannelBeans, and device.channelList is
     * overwritten with them. Unlike rebuildChannels, existing alarm config maps are not kept, so
     * every channel item starts fresh.
     */
    @SuppressLint("NewApi")
    override fun setChannelList(channelList: List<ChannelForList>) {
        val channelBeanList = ArrayList<ChannelBean>()
        channelList.forEach {
            channelBeanList.add(ChannelBean(it.channelID))
        }
        device.channelList = channelBeanList
        this.channelList.clear()
        this.channelList.addAll(device.channelList.map {
            ChannelListItem(it, listType)
        })
    }

    /**
     * Searches the cached channel items, so the returned object is the one holding alarm config
     * state.
     */
    override fun getChannelBeanByID(channelID: Int): ChannelForList? {
        return channelList.find {
            channelID == it.channelID
        }
    }

    /**
     * Builds a new item from the bean on every call. State set on it is not kept in channelList,
     * and it is never the same instance the list holds.
     */
    override fun getChannelBeanById(channelID: Int): ChannelForList? {
        return device.getChannelBeanByID(channelID)?.let {
            ChannelListItem(it, listType)
        }
    }

    /**
     * The argument is a list position, not a channel ID. For example, with 4 channels
     * getChannel(4) returns a placeholder built from a null bean instead of throwing.
     */
    override fun getChannel(channelId: Int): ChannelForList {
        return if (channelId in 0 until channelList.size) {
            channelList[channelId]
        } else {
            ChannelListItem(null, listType)
        }
    }

    override fun getChannelSensorIDList(channelID: Int): IntArray {
        return device.getChannelSensorIDList(channelID)
    }

    override fun getSelectedMask(): Int {
        return device.selectedMask
    }

    override fun getMac(): String {
        return device.mac
    }

    override fun getDeviceIdUnderChannel(channelID: Int): Long {
        // -1 means no channel with this ID exists on the bean.
        return device.getChannelBeanByID(channelID)?.deviceIdUnderChannel ?: -1L
    }

    override fun getAlarmConfig(channelID: Int): Boolean {
        return device.getAlarmConfig(channelID)
    }

    override fun getAlarmPushConfig(channelID: Int): Boolean {
        return device.getAlarmPushConfig(channelID)
    }

    override fun getLenMaskConfig(channelID: Int): Boolean {
        return device.getLenMaskConfig(channelID)
    }

    /**
     * 获取报警开关配置
     *
     * @return 在家不打扰模式下，在家时报警不开启视为返回false
     */
    override fun getAlarmConfigByGroup(groupID: String, grouping: Int): Boolean {
        // With no config stored for the group, out-door reads as on and at-home reads as off.
        // grouping 1 is the at-home side.
        return getAlarmConfigMap()[groupID]?.let {
            if (grouping == 1) it.alarmOnAtHome else it.alarmOnOutDoor
        } ?: (grouping != 1)
    }

    /**
     * 获取推送报警开关配置
     *
     * @return 在家不打扰模式下，在家时报警不开启视为返回false
     */
    override fun getAlarmPushConfigByGroup(groupID: String, grouping: Int): Boolean {
        return getAlarmConfigMap()[groupID]?.let {
            if (grouping == 1) it.alarmPushOnAtHome else it.alarmPushOnOutDoor
        } ?: (grouping != 1)
    }

    /**
     * 获取镜头遮蔽开关配置
     *
     * @return 在家不打扰模式下，在家时镜头遮蔽不开启视为返回false
     */
    override fun getLenMaskConfigByGroup(groupID: String, grouping: Int): Boolean {
        // Unlike the alarm and push switches, lens mask defaults to off on both sides when no
        // config is stored.
        return getAlarmConfigMap()[groupID]?.let {
            if (grouping == 1) it.lensMaskAtHome else it.lensMaskOutDoor
        } ?: false
    }

    /**
     * Switch states are stored as "1"/"0" strings. An existing entry is changed in place, so the
     * other grouping's fields keep their values.
     */
    override fun updateAlarmConfigMap(
        groupID: String,
        grouping: Int,
        alarmOn: Boolean,
        pushOn: Boolean,
        lensMaskOn: Boolean
    ) {
        val alarmOnStatus = if (alarmOn) "1" else "0"
        val pushOnStatus = if (pushOn) "1" else "0"
        val lensMaskOnStatus = if (lensMaskOn) "1" else "0"

        if (grouping == 1) {
            getAlarmConfigMap()[groupID]?.also {
                it.alarmSwitchAtHome = alarmOnStatus
                it.cameraAlarmSwitchAtHome = pushOnStatus
                it.videoBlockSwitchAtHome = lensMaskOnStatus
            } ?: run {
                // A new entry fills only the at-home fields. The out-door fields stay null until
                // an update with the other grouping.
                getAlarmConfigMap()[groupID] =
                    AlarmConfig(alarmOnStatus, pushOnStatus, lensMaskOnStatus, null, null, null)
            }
        } else {
            getAlarmConfigMap()[groupID]?.also {
                it.alarmSwitchOutDoor = alarmOnStatus
                it.cameraAlarmSwitchOutDoor = pushOnStatus
                it.videoBlockSwitchOutDoor = lensMaskOnStatus
            } ?: run {
                // A new entry fills only the out-door fields. The at-home fields stay null.
                getAlarmConfigMap()[groupID] =
                    AlarmConfig(null, null, null, alarmOnStatus, pushOnStatus, lensMaskOnStatus)
            }
        }
    }

    /**
     * The map is created on first access and then kept. Callers, including updateAlarmConfigMap,
     * change it directly through the returned reference.
     */
    override fun getAlarmConfigMap(): ConcurrentHashMap<String, AlarmConfig> {
        return alarmConfigs ?: ConcurrentHashMap<String, AlarmConfig>().also {
            alarmConfigs = it
        }
    }

    override fun getChildren(): MutableList<ChannelForList> {
        return channelList
    }

    override fun getChildCount(): Int {
        return channelList.size
    }

    override fun getMaxChannelNumber(): Int {
        return device.maxChannelNumber
    }

    override fun getChannelNum(): Int {
        return channelList.size
    }

    override fun getNotHiddenChildrenCount(): Int {
        var count = 0
        channelList.forEach {
            if (!it.isHidden) {
                count++
            }
        }
        return count
    }

    override fun getActiveChannelNum(): Int {
        return with(channelList) {
            this.filter {
                it.isActive
            }
        }.size
    }

    override fun getDeviceType(): ArrayList<String> {
        return device.deviceType
    }

    override fun setDeviceType(deviceType: ArrayList<String>) {
        device.deviceType = deviceType
    }

    override fun getShareInfo(): ShareInfoForDevList? {
        return shareInfo2
    }

    override fun setShareInfo(shareInfo: ShareInfoForDevList?) {
        shareInfo2 = shareInfo
    }

    /**
     * Checks run in a fixed priority, and only the first match is returned: deposit from others,
     * then depositing, then shared from others, then sharing. Items whose list type is not 0
     * always get an empty status.
     */
    override fun getShareStatus(context: Context): DeviceShareStatus {
        if (getListType() != 0) {
            return DeviceShareStatus("")
        }
        val service =
            ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
        val depositDeviceBean: DepositDeviceBean? = service.findDeposit(getCloudDeviceID())
        // A missing deposit record does not count as not owner. Only an explicit isOwner false, or
        // the bean's own flag, triggers this, and never for a charging station.
        if ((isDepositFromOthers() || depositDeviceBean?.isOwner == false) && !device.isChargingStation) {
            val hint = context.getString(
                R.string.device_status_deposit_from,
                service.findDeposit(getCloudDeviceID())?.ownerAccount ?: ""
            )
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.DEPOSIT_FROM)
        }
        if (service.isDepositing(getCloudDeviceID())) {
            val depositingBean = service.getDepositingDevice(getCloudDeviceID())
            // The deposit code is shown only when no target account is set and the device is not a
            // charging station. Otherwise the account text is used, even if it is empty.
            val hint = if (TextUtils.isEmpty(depositingBean?.depositAccount) && !device.isChargingStation) {
                context.getString(
                    R.string.device_status_depositing_code,
                    depositingBean?.depositCode ?: ""
                )
            } else {
                context.getString(
                    R.string.device_status_depositing_to,
                    depositingBean?.depositAccount
                )
            }
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.DEPOSITING)
        }
        // Needs both a non-empty owner name and the device counting as someone else's. VMS shares
        // show the share name instead of the owner name.
        if (!getShareInfo()?.shareOwnerName.isNullOrEmpty() && isOthers()) {
            val hint = context.getString(
                R.string.device_status_share_from,
                if (device.isShareFromVMS) getShareInfo()?.shareName else getShareInfo()?.shareOwnerName
            )
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.SHARE_FROM)
        }
        if (getShareInfo()?.isSharing == true) {
            val hint = context.getString(R.string.device_status_sharing)
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.SHARING)
        }
        return DeviceShareStatus("")
    }

    override fun getShareStatusString(context: Context): String {
        return getShareStatus(context).hintString
    }

    /**
     * Own devices always count as in period. Other people's devices need an explicit true, so
     * missing share info reads as false.
     */
    override fun isInSharePeriod(): Boolean {
        return !isOthers() || getShareInfo()?.isInSharePeriod == true
    }

    /**
     * True when either the bean flag or the cached share info marks the device as from another
     * account.
     */
    override fun isOthers(): Boolean {
        return device.isOthers || getShareInfo()?.isShareFromOthers == true
    }

    override fun getToken(): String {
        return device.token
    }

    override fun getType(): Int {
        return device.type
    }

    override fun getCloudDeviceID(): String {
        return device.cloudDeviceID
    }

    override fun getFwID(): String {
        return device.fwID
    }

    override fun getHwID(): String {
        return device.hwID
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun getListType(): Int {
        return listType
    }

    override fun getDevID(): String {
        return device.devID
    }

    override fun getHWVersion(): String {
        return device.hwVersion
    }

    override fun getIP(): String {
        return device.ip
    }

    override fun getModel(): String {
        return device.model
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override fun getNewFirmwareVersion(): String {
        return device.newFirmwareVersion
    }

    override fun getFirmwareVersion(): String {
        return device.firmwareVersion
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    override fun getSysMode(): Int {
        return device.sysMode
    }

    override fun getPassword(): String {
        return device.password
    }

    override fun getDeviceUserIcon(): String {
        return device.userIcon
    }

    override fun getDeviceUuid(): String {
        return device.deviceUuid
    }

    override fun getDeviceHostUuid(): String? {
        return device.hostUuid
    }

    override fun getSSID(): String {
        return device.ssid
    }

    override fun getDeviceModel(): String {
        return device.model
    }

    override fun getHttpPort(): Int {
        return device.httpPort
    }

    override fun getIp(): String {
        return device.ip
    }

    override fun getMessagePushStatus(): Int {
        return device.messagePushStatus
    }

    override fun getQRCode(): String {
        return device.qrCode
    }

    override fun getUserIcon(): String {
        return device.userIcon
    }

    override fun getWiredRelayStatus(): Int {
        return device.wiredRelayStatus
    }

    override fun getDiscoverFeatureType(): Int {
        // Discovered local devices keep this value in userType rather than discoverFeatureType.
        return if (device is LocalDeviceBean) {
            (device as LocalDeviceBean).userType
        } else {
            device.discoverFeatureType
        }
    }

    override fun getDiscoverUsername(): String {
        // Discovered local devices keep the login name in username rather than userName.
        return if (device is LocalDeviceBean) {
            (device as LocalDeviceBean).username
        } else {
            device.userName
        }
    }

    override fun isSupportRemotePlay(): Boolean {
        return device.isSupportRemotePlay
    }

    override fun isSupportWiredRelay(): Boolean {
        return device.isSupportWiredRelay
    }

    override fun isSolarController(): Boolean {
        return device.isSolarController
    }

    override fun getBatteryDoorbellWeakRepeaterFirmwareVersion(): String {
        return device.batteryDoorbellWeakRepeaterFirmwareVersion
    }

    override fun batteryDoorbellWeakRepeaterNeedUpgrade(): Boolean {
        return device.batteryDoorbellWeakRepeaterNeedUpgrade()
    }

    override fun getHardwareVersion(): String {
        return device.hwVersion
    }

    override fun getPanelSwitchNum(): Int {
        return device.panelSwitchNum
    }

    override fun setPanelSwitchNum(num: Int) {
        device.panelSwitchNum = num
    }

    override fun isPanelSwitch(): Boolean {
        return device.isPanelSwitch
    }

    override fun setUserIcon(userIcon: String) {
        device.userIcon = userIcon
    }

    override fun getWdsRelay5gStatus(): String {
        return device.wdsRelay5gStatus
    }

    override fun getWdsRelay2gStatus(): String {
        return device.wdsRelay2gStatus
    }

    override fun getWdsRelay5g1Status(): String {
        return device.wdsRelay5g1Status
    }

    override fun getWdsRelay5g4Status(): String {
        return device.wdsRelay5g4Status
    }

    override fun getSensorAlarmState(): Boolean {
        return device.sensorAlarmState
    }

    override fun setSensorAlarmState(alarm: Boolean) {
        device.sensorAlarmState = alarm
    }

    override fun getSensorBatteryPercentage(): Int {
        return device.sensorBatteryPercentage
    }

    override fun getWds5gEnable(): Boolean {
        return device.isWds5gEnable
    }

    override fun getWds5g1Enable(): Boolean {
        return device.isWds5g1Enable
    }

    override fun getWds5g4Enable(): Boolean {
        return device.isWds5g4Enable
    }

    override fun getWds2gEnable(): Boolean {
        return device.isWds2gEnable
    }

    override fun getLightStatus(): Boolean {
        // An offline light always reads as off. getSmartLightStatus returns the stored value
        // unchanged.
        return isOnline() && device.smartLightStatus
    }

    override fun getRelayStatus(): Boolean {
        return device.smartRelayStatus
    }

    override fun getLightOnMemberCount(): Int {
        return device.lightOnMemberCount
    }

    override fun setLightOnMemberCount(count: Int) {
        device.lightOnMemberCount = count
    }

    override fun getLightGroupMemberCount(): Int {
        return device.lightGroupMemberCount
    }

    override fun setLightGroupMemberCount(count: Int) {
        device.lightGroupMemberCount = count
    }

    override fun isHNATEnabled(): Boolean {
        return device.isHNATEnabled
    }

    override fun getSmartLightStatus(): Boolean {
        return device.smartLightStatus
    }

    override fun setSmartLightStatus(on: Boolean) {
        device.smartLightStatus = on
    }

    override fun isMessagePushOn(): Boolean {
        return device.isMessagePushOn
    }

    override fun setMessagePushOn(on: Boolean) {
        device.setMessagePushOn(on)
    }

    override fun isBlueToothEnable(): Boolean {
        return device.isBlueToothEnable
    }

    override fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    override fun isExpandable(): Boolean {
        // Only NVR and multi-sensor devices can expand. setExpandable can collapse them but cannot
        // make other types expandable.
        return (isNVR() || isSupportMultiSensor()) && this.expandable
    }

    override fun setBelongGroupId(belongedGroupId: String) {
        belongGroupId = belongedGroupId
    }

    override fun isSupportMsgPicCloudStorage(): Boolean {
        return device.isSupportMsgPicCloudStorage
    }

    override fun isSupportSoftApOfflineReonboarding(): Boolean {
        return device.isSupportSoftApOfflineReonboarding
    }

    override fun isSupportMessagePush(): Boolean {
        return device.isSupportMessagePush
    }

    override fun getMediaEncryptSwitchStatus(): Boolean {
        return device.mediaEncryptStatus
    }

    override fun setSelectedMask(mask: Int) {
        device.selectedMask = mask
    }

    override fun isSupportShadow(): Boolean {
        return device.isSupportShadow
    }

    override fun isSupportShare(): Boolean {
        return device.isSupportShare
    }

    override fun isShareFromOthers(): Boolean {
        return device.isShareFromOthers
    }

    override fun isDoubleWanPortEnabled(): Boolean {
        return device.isDoubleWanPortEnabled
    }

    override fun isSupportMesh(): Boolean {
        return device.isSupportMesh
    }

    override fun isShareDeviceSupportSyncPreview(): Boolean {
        return device.isShareDeviceSupportSyncPreview()
    }

    override fun isSupportBatteryCapability(): Boolean {
        return device.isSupportBatteryCapability
    }

    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override fun isUnsupportLinkagePlayback(): Boolean {
        return device.isUnsupportLinkagePlayback
    }

    override fun getMultiMediaUploadCapability(): MultiMediaUploadCapability {
        return device.multiMediaUploadCapability
    }

    override fun getLowPowerCapability(): DeviceLowPowerCapability {
        return device.lowPowerCapability
    }

    override fun isSwitchEndUpdate(): Boolean {
        return device.isSwitchEndUpdate
    }

    override fun setSwitchEndUpdate(value: Boolean) {
        return device.setSwitchEndUpdate(value)
    }

    override fun getAudioPermissionStr(): String {
        val audioPermissionBeanList = arrayListOf<AudioPermissionBean>()
        // Builds one entry per channel on the bean. Only VMS shares are checked against the share
        // status; every other device gets audio on all channels.
        device.channelList.forEach {
            // 0x20 bit of the share status marks audio permission
            val isSupport =
                if (this.device.isShareFromVMS) (shareService.getShareStatus(
                    this.device.cloudDeviceID,
                    it.channelID,
                    false
                ) and 0x20) == 0x20 else true
            audioPermissionBeanList.add(AudioPermissionBean(it.channelID, isSupport))
        }
        // Falls back to an empty string if serialization gives null.
        return TPGson.toJson(audioPermissionBeanList) ?: ""
    }

    override fun getSmartLockInfo(): SmartLockStatus {
        return super.getSmartLockInfo()
    }

    override fun setSmartLockInfo(smartLockStatus: SmartLockStatus?) {
        return super.setSmartLockInfo(smartLockStatus)
    }

    override fun isDeviceSupportVAD(): Boolean {
        return device.isSupportVoiceCallMode
    }

    override fun isDeviceWakeUpEnable(): Boolean {
        return isSupportLowPower()
                && isOnline()
                && getLowPowerCapability().wakeUpSupport
    }

    override fun isSmartAdaptor(): Boolean {
        return device.isSmartAdaptor
    }

    override fun isIPC(): Boolean {
        return device.isIPC
    }

    override fun isSupportPreviewKeyFromDevice(): Boolean {
        return device.isSupportPreviewKeyFromDevice
    }

    override fun isDeviceSupportShare(channelID: Int): Boolean {
        return device.isDeviceSupportShare(channelID)
    }

    override fun isDeviceHasAudioPermission(): Boolean {
        return if (device.isShareFromVMS) {
            val shareInfo = shareService.getShareStatus(
                device.cloudDeviceID, device.channelID.coerceAtLeast(0), false
            )
            (shareInfo and 0x020) == 0x020
        } else {
            true
        }
    }

    override fun isDeviceHasMsgPermission(channelID: Int): Boolean {
        // Only shares from others are checked. Own devices always have message permission.
        return if (device.isShareFromOthers)
            shareService.isShareSupported(
                device.cloudDeviceID,
                channelID,
                4
            )
        else
            true
    }

    override fun isShareEnable(): Boolean {
        // Own devices can always share. Other people's devices need an explicit true from share
        // info.
        return !isOthers() || getShareInfo()?.isShareEnable == true
    }

    override fun getUnFormatHardDiskNum(): Int {
        return device.unFormatHardDiskNum
    }

    override fun isStrictNVRDevice(): Boolean {
        return device.isStrictNVRDevice
    }

    override fun isP2PVersionBiggerThan10(): Boolean {
        // The version must be exactly "major.minor" with numeric parts, scored as major*10+minor.
        // For example "1.1" gives 11, which is true, and "1.0" gives 10, which is false. Inputs
        // like "1.2.3", "" or "a.b" return false.
        device.p2pVersion.split(".").apply {
            if (this.isEmpty() || this.size != 2) return false
            try {
                return this[0].toInt() * 10 + this[1].toInt() > 10
            } catch (e: NumberFormatException) {
                return false
            }
        }
    }

    override fun isRelayVersionBiggerThan12(): Boolean {
        // Same scoring as the P2P check with a limit of 12. For example "1.3" gives 13, which is
        // true, and "1.2" gives 12, which is false.
        device.relayVersion.split(".").apply {
            if (this.isEmpty() || this.size != 2) return false
            try {
                return this[0].toInt() * 10 + this[1].toInt() > 12
            } catch (e: NumberFormatException) {
                return false
            }
        }
    }

    override fun isRealDevice(): Boolean {
        // Only a cloud device ID of exactly 40 characters counts as real.
        return device.cloudDeviceID.length == 40
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isCloudRouter(): Boolean {
        return device.isCloudRouter
    }

    override fun isSmbRouter(): Boolean {
        return device.isSmbRouter
    }

    override fun isSupportMesh3(): Boolean {
        return device.isSupportMesh3
    }

    override fun isCameraDisplay(): Boolean {
        return device.isCameraDisplay
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    override fun isNVRFactory(): Boolean {
        return device.isNVRFactory
    }

    override fun getRouterAppVersion(): String {
        return device.routerAppVersion
    }

    override fun getRouterHostList(): List<RouterHostInfo> {
        return device.routerHostList
    }

    override fun getSmbRouterExtApCount(): Int {
        return device.smbRouterExtApCount
    }

    override fun getSmbRouterExtRouterCount(): Int {
        return device.smbRouterExtRouterCount
    }

    override fun getSmbRouterMwanCount(): Int {
        return device.smbRouterMwanCount
    }

    override fun getSmbRouterMwanStateList(): List<String> {
        return device.smbRouterMwanStateList
    }

    override fun getRouterHyfiExtList(): List<Int> {
        return device.routerHyfiConnectedExtList
    }

    override fun getRouterInternetCurrentType(): String {
        return device.routerInternetCurrentType
    }

    override fun getRouterCustomBandInfoList(): List<RouterCustomBandInfo> {
        return device.routerCustomBandInfoList
    }

    override fun getSmbRouterApInfoList(): List<SmbRouterApInfo> {
        return device.smbRouterApInfoList
    }

    override fun getRouterWifiInfoList(): List<RouterHostWifiInfo> {
        val list = device.routerWifiInfoList
        // A null or empty list becomes a new one-element list holding a default
        // RouterHostWifiInfo. Callers can rely on at least one entry.
        if (list.isNullOrEmpty()) {
            return ArrayList<RouterHostWifiInfo>(1).also {
                it.add(RouterHostWifiInfo())
            }
        }
        return list
    }

    override fun getRouterMeshDiscoverDeviceList(): List<RouterMeshDiscoverDevice> {
        return device.routerMeshDiscoverDeviceList
    }

    override fun getRouterMobileWanStatus(): RouterWanStatus {
        return device.routerMobileWanStatus
    }

    override fun getRouterWan2Status(): RouterWanStatus {
        return device.routerWan2Status
    }

    override fun getRouterWanStatus(): RouterWanStatus {
        return device.routerWanStatus
    }

    override fun isOnline(): Boolean {
        return device.isOnline
    }

    override fun setIsOnline(online: Boolean) {
        device.isOnline = online
    }

    override fun isVirtualDevice(): Boolean {
        // Either marker in deviceType makes the device virtual.
        return device.deviceType.contains("VIR_DEV") || device.deviceType.contains(
            "DEV_GROUP"
        )
    }

    override fun isChargingStation(): Boolean {
        return device.isChargingStation
    }

    override fun getChargingStationStatus(): Int {
        return device.chargingStationStatus
    }

    override fun getChargingStationErrorStatus(): Int {
        return device.chargingStationErrorStatus
    }

    override fun setChargingStationStatus(status: Int) {
        device.chargingStationStatus = status
    }

    override fun setChargingStationErrorStatus(status: Int) {
        device.chargingStationErrorStatus = status
    }

    override fun setChargingStationPlanning(isPlanning: Boolean) {
        device.isChargingStationPlanning = isPlanning
    }

    override fun isChargingStationPlanning(): Boolean {
        return device.isChargingStationPlanning
    }

    override fun isChargingStationSupport4G(): Boolean {
        return device.isChargingStationSupport4G
    }

    override fun getDoubleSensorChannelID(): IntArray? {
        // Returns null unless the device is multi-sensor and has at least one channel.
        if (!device.isSupportMultiSensor || device.channelListSize == 0) {
            return null
        }
        return IntArray(2).apply {
            // Index 0 takes the non-fisheye channel and index 1 the fisheye one. If several
            // channels share a kind, the last one wins. A missing kind leaves 0 in its slot.
            if (device.isPanoramaCloseupDevice) {
                device.channelList.forEach {
                    if (it.isSupportFishEye) {
                        this[1] = it.channelID
                    } else {
                        this[0] = it.channelID
                    }
                }
            } else {
                // This branch reads the first two channels by position, so it needs at least two
                // entries. With one it throws IndexOutOfBoundsException.
                this[1] = device.channelList[1].channelID
                this[0] = device.channelList[0].channelID
            }
        }
    }

    override fun isPanoramaCloseupDevice(): Boolean {
        return device.isPanoramaCloseupDevice
    }

    override fun getGasSensorWorkingStatus(): String? {
        return device.gasSensorWorkingStatus
    }

    override fun setGasSensorWorkingStatus(value: String) {
        device.gasSensorWorkingStatus = value
    }

    override fun isSmartLockSupportDisplayAdd(): Boolean {
        return this.device.isSmartLockSupportDisplayAdd
    }

    override fun setLowPowerSleep(sleep: Boolean) {
        // Held on the wrapper, so a bean swap keeps it. A copy from buildBeanForMove starts at
        // false.
        this.sleep = sleep
    }

    override fun isSleep(): Boolean {
        return sleep
    }

    override fun setMeshDiscover(meshDiscover: Boolean) {
        this.meshDiscover = meshDiscover
    }

    override fun isMeshDiscover(): Boolean {
        return this.meshDiscover
    }

    override fun isRouter(): Boolean {
        return isSmbRouter() || isCloudRouter()
    }

    override fun isSupportNormalPreview(): Boolean {
        return device.isSupportNormalPreview
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isSupportNetworkSpeaker(): Boolean {
        return device.isSupportNetworkSpeaker
    }

    override fun getSmartRelayMemberCount(): Int {
        return device.smartRelayMemberCount
    }

    override fun setSmartRelayMemberCount(count: Int) {
        device.smartRelayMemberCount = count
    }

    override fun getSmartRelayStatus(): Boolean {
        return device.smartRelayStatus
    }

    override fun setSmartRelayStatus(on: Boolean) {
        device.smartRelayStatus = on
    }

    override fun getFlipType(): Int {
        return device.imageSwitchFlipType
    }

    override fun getRotateType(): Int {
        return device.imageSwitchRotateType
    }

    override fun isSmartCenterControl(): Boolean {
        return device.isSmartCenterControl
    }

    override fun isSmartHardware(): Boolean {
        return device.isSolarController || device.isCloudRouter || device.isSmbRouter
                || device.isSmartLock || device.isRobot
    }

    override fun isSmartLight(): Boolean {
        return device.isSmartLight
    }

    override fun isSmartRelay(): Boolean {
        return device.isSmartRelay
    }

    override fun isSmartLightGroup(): Boolean {
        return device.isSmartLightGroup
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    override fun isFactory(): Boolean {
        return device.isFactory
    }

    override fun isRemoteInLocal(): Boolean {
        return device.isRemoteInLocal
    }

    override fun isDiscover(): Boolean {
        return device is LocalDeviceBean
    }

    override fun clearTag(key: String) {
        tags.remove(key)
    }

    /**
     * Replaces all existing tags with a shallow copy of the given entries. The tag values
     * themselves are shared.
     */
    override fun copyTagsFrom(tags: Map<String, Any>) {
        this.tags.clear()
        tags.entries.forEach {
            this.tags[it.key] = it.value
        }
    }

    override fun getCopyTags(): MutableMap<String, Any> {
        // Returns a copy, so changes to it do not reach this item's tags.
        return tags.toMutableMap()
    }

    override fun getTag(key: String): Any? {
        return tags[key]
    }

    override fun setTag(key: String, tag: Any) {
        tags[key] = tag
    }

    override fun isLocalStorageAbnormal(): Boolean {
        return device.isLocalStorageAbnormal || device.isLocalStorageNone
    }

    override fun isUnSupportBatteryStatus(): Boolean {
        return device.isUnsupportBatteryStatus
    }

    override fun needShowCloudStorageIcon(): Boolean {
        return device.needShowCloudStorageIcon()
    }

    override fun needUpgrade(): Boolean {
        return device.needUpgrade()
    }

    override fun isSpyholeDoorbell(): Boolean {
        return device.isSpyholeDoorbell
    }

    override fun isDuoBattery(): Boolean {
        return getPowerSource() == 3 || getPowerSource() == 2
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isZoomDualDevice(): Boolean {
        return device.isZoomDualDevice
    }

    override fun isDoorbellMate(): Boolean {
        return device.isDoorbellMate
    }

    override fun isUnFormatSD(): Boolean {
        return device.isUnFormatSD
    }

    override fun isShowSDCardWarning(): Boolean {
        // Requires type 0, online, owned by this account, local storage supported, and storage
        // either abnormal or unformatted.
        return device.type == 0
                && device.isOnline
                && !device.isOthers && (device.isLocalStorageAbnormal || device.isUnFormatSD)
                && device.isSupportLocalStorage
    }

    override fun isShowHardDiskWarning(): Boolean {
        // Only strict NVR devices that are online and owned by this account qualify. At least one
        // unformatted disk or abnormal storage triggers the warning.
        return device.isStrictNVRDevice && device.isOnline &&
                !device.isOthers && (device.isLocalStorageAbnormal || device.unFormatHardDiskNum > 0)
    }

    override fun getCustomType(): String? {
        return device.customType
    }

    override fun setCustomType(customType: String) {
        device.customType = customType
    }

    override fun isSupportAllPatternDeviceAlarm(): Boolean {
        return device.isSupportAllPatternDeviceAlarm
    }

    override fun isSupportPlayback(channelID: Int): Boolean {
        // All three checks must pass: the bean's own capability, the deposit record, and the share
        // status bit 2.
        var sharePlaybackEnable = true
        if (isDepositFromOthers()) {
            val service: DepositService =
                ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
            val depositDeviceBean: DepositDeviceBean? = service.findDeposit(getCloudDeviceID())
            // A missing deposit record does not block playback.
            sharePlaybackEnable = depositDeviceBean?.isSupportPlayback ?: true
        }
        var isShareSupportPlayback = true
        if (isShareFromOthers()) {
            val service: ShareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
            isShareSupportPlayback =
                (service.getShareStatus(this.device.cloudDeviceID, channelID.coerceAtLeast(0), false) and 2) == 2
        }
        return this.device.isSupportPlayback && sharePlaybackEnable && isShareSupportPlayback
    }

    override fun isSupportCallRecord(channelId: Int): Boolean {
        return device.isSupportCallRecord(channelId)
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return this.device.isOnlySupport4To3Ratio
    }

    override fun isSupportPlaybackScale(): Boolean {
        return this.device.isSupportPlaybackScale
    }

    override fun isSupportPlaybackThumb(): Boolean {
        return device.isSupportPlaybackThumb
    }

    override fun isGasSensor(): Boolean {
        return device.isGasSensor
    }

    override fun getPowerSource(): Int {
        return device.powerSource
    }

    override fun isSmokeSensor(): Boolean {
        return device.isSmokeSensor
    }

    override fun isDoorSensor(): Boolean {
        return device.isDoorSensor
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isMultiSensorStrictIPC(): Boolean {
        return device.isMultiSensorStrictIPC
    }

    override fun isBind(): Boolean {
        return device.isBind
    }

    override fun setIsBind(isBind: Boolean) {
        device.isBind = isBind
    }

    override fun isSupportConnectWifi(): Boolean {
        return device.isSupportConnectWifi
    }

    override fun isDepositFromOthers(): Boolean {
        return device.isDepositFromOthers
    }

    override fun setGroupCameraAlarmInfo(
        cloudDeviceID: String,
        grouping: Int,
        alarmOn: Boolean,
        pushOn: Boolean,
        lensMaskOn: Boolean,
        groupType: Int
    ) {
        device.setGroupCameraAlarmInfo(cloudDeviceID, grouping, alarmOn, pushOn, lensMaskOn, groupType)
    }

    override fun isMultipleSIMCardDevice(): Boolean {
        return device.isMultipleSIMCardDevice
    }

    override fun setGroupCameraInfo(cloudDeviceID: String, type: Int, maxChannelID: Int) {
        // Overwrites identity fields on the wrapped bean. Equality uses type, so this can change
        // which items compare equal.
        device.cloudDeviceID = cloudDeviceID
        device.type = type
        device.maxChannelNumber = maxChannelID
    }

    override fun isStrictIPCDevice(): Boolean {
        return device.isStrictIPCDevice
    }

    override fun isDeviceGroup(): Boolean {
        return device.isDevGroup
    }

    override fun isSupportAIAssistant(): Boolean {
        return device.isSupportAIAssistant
    }

    override fun isDoorBell(): Boolean {
        return device.isDoorBell
    }

    override fun getDeviceShare(): Int {
        return device.deviceShare
    }

    override fun isDoorbellDevice(): Boolean {
        return device.isDoorbellDevice
    }

    override fun isDoorbell(): Boolean {
        return device.isDoorBell
    }

    override fun setModel(model: String) {
        this.device.model = model
    }

    override fun setSSID(ssid: String) {
        this.device.ssid = ssid
    }

    override fun setAlias(alias: String) {
        this.device.alias = alias
    }

    override fun getHasLogin(): Boolean {
        // Any non-empty user name counts as logged in.
        return this.device.userName.isNotEmpty()
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return this.device.playerHeightWidthRatio
    }

    override fun isSupportLinkageCapability(): Boolean {
        return this.device.isSupportLinkageCapability
    }

    override fun isStream9to16Ratio(): Boolean {
        return this.device.isStream9to16Ratio
    }

    override fun isSupportWlan2g5g(): Boolean {
        return this.device.isSupportWlan2g5g
    }

    override fun isSupportWlan2g5g14(): Boolean {
        return this.device.isSupportWlan2g5g14
    }

    override fun isWlanBsEnabled(): Boolean {
        return this.device.isWlanBsEnabled
    }

    override fun isSupportWlanBS(): Boolean {
        return this.device.isSupportWlanBS
    }

    override fun isSupportHNAT(): Boolean {
        return device.isSupportHNAT
    }

    override fun isStreamVertical(): Boolean {
        return this.device.isStreamVertical
    }

    override fun isSupportWifison(): Boolean {
        return this.device.isSupportWifison
    }

    override fun isSingleChannel(): Boolean {
        // Counts the cached channel items, not the bean's list. After setChannelList or
        // rebuildChannels the two match.
        return this.channelList.size == 1
    }

    override fun isAppCloudIsolate(): Boolean {
        return device.isAppCloudIsolate
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override fun isBatteryDoorbellInitiatized(): Boolean {
        return device.isBatteryDoorbellInitiatized
    }

    override fun isHideInactiveChannels(): Boolean {
        return device.isHideInactiveChannels
    }

    override fun isSupportAppMall(): Boolean {
        return device.isSupportAppMall
    }

    override fun isSupportCustomBand(): Boolean {
        return device.isSupportCustomBand
    }

    override fun isSupportDeposit(): Boolean {
        return device.isSupportDeposit
    }

    override fun isSupportDoorbellCapability(): Boolean {
        return device.isSupportDoorbellCapability
    }

    override fun isSupportDoubleWanPort(): Boolean {
        return device.isSupportDoubleWanPort
    }

    override fun isSupportDualStitch(): Boolean {
        return device.isDualStitching
    }

    override fun isSupportGameRouter(): Boolean {
        return device.isSupportGameRouter
    }

    override fun isSupportHardDiskExtend(): Boolean {
        return device.isSupportHardDiskExtend
    }

    override fun isSupportHyfi(): Boolean {
        return device.isSupportHyfi
    }

    override fun isSupportInternetAutoSwitch(): Boolean {
        return device.isSupportInternetAutoSwitch
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isSupportLensMask(): Boolean {
        return device.isSupportLensMask
    }

    override fun isSupportLowPower(): Boolean {
        return device.isSupportLowPower
    }

    override fun isSupportMediaEncrypt(): Boolean {
        return device.isSupportMediaEncrypt
    }

    override fun isSupportMergeMessage(): Boolean {
        return device.isSupportMergeMessage
    }

    override fun isSupportMeshRepeater(): Boolean {
        return device.isSupportMeshRepeater
    }

    override fun isSupportModuleSpecProtocol(): Boolean {
        return device.isSupportModuleSpecProtocol
    }

    override fun isSupportMultiMediaUploadCapability(): Boolean {
        return device.isSupportMultiMediaUploadCapability
    }

    override fun isSupportOfflineReonboarding(): Boolean {
        return device.isSupportOfflineReonboarding
    }

    override fun isSupportOneClickDiagnose(): Boolean {
        return device.isSupportOneClickDiagnose
    }

    override fun isSupportPanelCapability(): Boolean {
        return device.isSupportPanelCapability
    }

    override fun isSupportReonboarding(): Boolean {
        return device.isSupportReonboarding
    }

    override fun isSupportSmartMsgPushCapability(): Boolean {
        return device.isSupportSmartMsgPushCapability
    }

    override fun isSupportSpeech(): Boolean {
        return device.isSupportSpeech
    }

    override fun isSupportStopAlarm(): Boolean {
        return device.isSupportStopAlarm
    }

    override fun isSupportThumbDownload(): Boolean {
        return device.isSupportThumbDownload
    }

    override fun isSupportUniversalEventType(): Boolean {
        return device.isSupportUniversalEventType
    }

    override fun isSupportVerificationChangePwd(): Boolean {
        return device.isSupportVerificationChangePwd
    }

    override fun isSupportWdsRelay(): Boolean {
        return device.isSupportWdsRelay
    }

    /**
     * Beans with an empty MAC are ignored, and so are arguments that are neither a DeviceBean nor
     * a DeviceListItem.
     */
    override fun updateDevice(device: Any) {
        if (device is DeviceBean) {
            if (device.mac.isNotEmpty()) {
                replaceDevice(device)
            }
        } else if (device is DeviceListItem) {
            if (device.device.mac.isNotEmpty()) {
                // The other item's bean is taken by reference, so both items then wrap the same
                // DeviceBean and see each other's setter changes.
                replaceDevice(device.device)
            }
        }
    }
}
