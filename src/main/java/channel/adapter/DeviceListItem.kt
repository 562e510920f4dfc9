/*
 * Presents one DeviceBean as a DeviceForList entry for device lists. Most members simply read or
 * write the wrapped bean, so swapping it through replaceDevice or updateDevice changes all of them
 * at once. The item also keeps state of its own that is not stored in the bean: a
 * CopyOnWriteArrayList of ChannelListItem wrappers rebuilt from the bean's channels, a per-group
 * alarm configuration map created on first read, share info looked up once at construction,
 * low-power sleep and mesh-discover flags, an expandable flag and a free-form tag map. Share,
 * deposit, playback and audio permission answers combine bean flags with ShareService and
 * DepositService, which are looked up by ARouter path. Initialisation order matters: the channel
 * list must exist before the second init block calls rebuildChannels.
 */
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
 * listType is passed to every ChannelListItem this item creates. Any non-zero value makes
 * getShareStatus return an empty status straight away. buildBeanForMove always creates its copy
 * with the default of 0.
 */
class DeviceListItem(
    private var device: DeviceBean,
    override val listType: Int = 0
) : DeviceForList {

    companion object

    /**
     * Stays null until alarmConfigMap is first read. That getter then creates the map and stores
     * it here, so later reads and updateAlarmConfigMap all work on the same instance.
     */
    private var alarmConfigs: ConcurrentHashMap<String, AlarmConfig>? = null

    /**
     * Backing field for the shareInfo property. It may be null when ShareInfoCache has no entry,
     * and every share check that reads it through `?.` treats a missing entry as "not granted".
     */
    private var shareInfo2: ShareInfoForDevList? = null

    /**
     * Only setLowPowerSleep writes this and only isSleep reads it. Because it lives on the item
     * and not on the bean, it survives replaceDevice.
     */
    private var sleep: Boolean = false

    /**
     * Kept on the item like sleep, so replacing the bean does not reset it.
     */
    private var meshDiscover: Boolean = false

    /**
     * Resolved through ARouter on the first access and reused afterwards. The audio and message
     * permission checks use it; isSupportPlayback resolves its own ShareService instead.
     */
    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    /**
     * Defaults to true. It only narrows isExpandable, which also requires an NVR or multi-sensor
     * bean.
     */
    private var expandable: Boolean = true

    private var belongGroupId: String = ""

    init {
        // Runs once with the constructor's bean. The lookup is keyed by cloud ID, channel ID and
        // whether the device has several channels (NVR or multi-sensor). replaceDevice does not
        // repeat it, so share info stays as found here until the shareInfo setter replaces it.
        shareInfo2 = (
            ShareInfoCache.findShareInfo(
                device.cloudDeviceID,
                device.channelID,
                device.isNVR || device.isSupportMultiSensor
            )
        )
    }

    private val channelList = CopyOnWriteArrayList<ChannelForList>()

    /**
     * Arbitrary per-item values keyed by string, and null values are allowed. They are not part of
     * the bean, so they survive replaceDevice.
     */
    private var tags: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Must stay below the channelList declaration. Kotlin runs property initialisers and init
     * blocks in source order, and rebuildChannels would otherwise touch a channelList that has not
     * been assigned yet.
     */
    init {
        rebuildChannels()
    }

    /**
     * Held only on this item and never derived from the bean.
     */
    override var meshDiscoverMainRouterWifiList: ArrayList<RouterHostWifiInfoForMeshAdding> =
        arrayListOf()

    fun getDevice(): DeviceBean {
        return device
    }

    /**
     * After the swap, every forwarding member reads the new bean. The channel wrappers are
     * rebuilt, but shareInfo, the tags and the item-only flags stay as they were.
     */
    fun replaceDevice(value: DeviceBean) {
        device = value
        rebuildChannels()
    }

    /**
     * Builds a fresh wrapper for every ChannelBean in the current bean. Each channel's alarm
     * configuration entries are carried over by channel ID. Example: the old wrappers are channels
     * 0 and 1 and the new bean has channels 1 and 2; channel 1 keeps its entries, channel 2 starts
     * with none, and channel 0's entries are dropped.
     */
    fun rebuildChannels() {
        // Snapshot keyed by channel ID, taken before clear() throws the old wrappers away. If two
        // old wrappers share an ID, the later one's map wins.
        val map = ConcurrentHashMap<Int, ConcurrentHashMap<String, AlarmConfig>?>()
        channelList.forEach {
            map[it.getChannelID()] = it.getAlarmConfigMap()
        }
        channelList.clear()
        device.channelList.map {
            ChannelListItem(it, listType)
        }.forEach {
            // A channel with no snapshot gets an empty map merged in, so nothing is copied for it.
            it.getAlarmConfigMap().putAll(map[it.getChannelID()] ?: mutableMapOf())
            channelList.add(it)
        }
    }

    /**
     * The copy carries only the cloud ID, type and maximum channel number; every other bean field
     * keeps whatever a new DeviceBean starts with. Its listType is the default, whatever this
     * item's listType is.
     */
    override fun buildBeanForMove(): DeviceForList {
        val bean = DeviceBean()
        bean.cloudDeviceID = getCloudDeviceID()
        bean.type = type
        bean.maxChannelNumber = maxChannelNumber
        return DeviceListItem(bean)
    }

    /**
     * Two items are equal when they are the same class and share deviceUuid, deviceID and type.
     * Alias, channels and every other field are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DeviceListItem
        if (deviceUuid != other.deviceUuid) return false
        if (deviceID != other.deviceID) return false
        return type == other.type
    }

    /**
     * Delegates to the wrapped bean's own hashCode.
     */
    override fun hashCode(): Int {
        return device.hashCode()
    }

    override var needRefreshCover: Boolean get() {
        return device.needRefreshCover
    } set(needRefresh) {
        device.needRefreshCover = needRefresh
    }

    /**
     * A null cover URI from the bean is reported as an empty string.
     */
    override val coverUri: String get() {
        return device.coverUri ?: ""
    }

    override fun getAlias(): String {
        return device.alias
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up in this item.
     * Being copy-on-write, iteration works on a snapshot even while the list is replaced.
     */
    override fun getChannelList(): CopyOnWriteArrayList<ChannelForList> {
        return channelList
    }

    @SuppressLint("NewApi")
    override fun setChannelList(channelList: List<ChannelForList>) {
        val channelBeanList = ArrayList<ChannelBean>()
        channelList.forEach {
            channelBeanList.add(ChannelBean(it.getChannelID()))
        }
        device.channelList = channelBeanList
        this.channelList.clear()
        this.channelList.addAll(device.channelList.map {
            ChannelListItem(it, listType)
        })
    }

    /**
     * Searches the existing wrappers, so the instance returned is the same one held in
     * channelList, with its alarm configuration map.
     */
    override fun getChannelBeanByID(channelID: Int): ChannelForList? {
        return channelList.find {
            channelID == it.getChannelID()
        }
    }

    /**
     * Differs from getChannelBeanByID: it asks the bean and wraps the result in a new
     * ChannelListItem on each call. That object is not in channelList and starts with its own
     * alarm state.
     */
    override fun getChannelBeanById(channelID: Int): ChannelForList? {
        return device.getChannelBeanByID(channelID)?.let {
            ChannelListItem(it, listType)
        }
    }

    /**
     * The argument is a position, not a channel ID. Example: with two wrappers, getChannel(1)
     * returns the second one, while getChannel(2) or getChannel(-1) returns a placeholder wrapping
     * null instead of throwing.
     */
    override fun getChannel(channelId: Int): ChannelForList {
        return if (channelId in 0 until channelList.size) {
            channelList[channelId]
        } else {
            ChannelListItem(null, listType)
        }
    }

    override fun getChannelSensorIDList(channelID: Int): IntArray? {
        return device.getChannelSensorIDList(channelID)
    }

    override var selectedMask: Int get() {
        return device.selectedMask
    } set(mask) {
        device.selectedMask = mask
    }

    override val mac: String get() {
        return device.mac
    }

    /**
     * ssid and SSID both read the same bean field; only SSID can also write it.
     */
    override val ssid: String get() = device.ssid

    override fun getDeviceIdUnderChannel(channelID: Int): Long {
        // Returns -1 when the bean has no channel with that ID.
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
        // grouping 1 selects the at-home switches and any other value selects the outdoor ones.
        // When the group has no entry, the result is false for at-home and true otherwise.
        // Example: with an empty map, grouping 2 gives true.
        return alarmConfigMap[groupID]?.let {
            if (grouping == 1) it.alarmOnAtHome else it.alarmOnOutDoor
        } ?: (grouping != 1)
    }

    /**
     * 获取推送报警开关配置
     *
     * @return 在家不打扰模式下，在家时报警不开启视为返回false
     */
    override fun getAlarmPushConfigByGroup(groupID: String, grouping: Int): Boolean {
        // Same defaults as getAlarmConfigByGroup, but it reads the push switches.
        return alarmConfigMap[groupID]?.let {
            if (grouping == 1) it.alarmPushOnAtHome else it.alarmPushOnOutDoor
        } ?: (grouping != 1)
    }

    /**
     * 获取镜头遮蔽开关配置
     *
     * @return 在家不打扰模式下，在家时镜头遮蔽不开启视为返回false
     */
    override fun getLenMaskConfigByGroup(groupID: String, grouping: Int): Boolean {
        // Unlike the two alarm getters, a missing group gives false for both at-home and outdoor.
        return alarmConfigMap[groupID]?.let {
            if (grouping == 1) it.lensMaskAtHome else it.lensMaskOutDoor
        } ?: false
    }

    /**
     * Stores each boolean as "1" or "0". grouping 1 writes the three at-home switches and any
     * other value writes the three outdoor switches. An existing entry is edited in place;
     * otherwise a new AlarmConfig is created with the other three slots null. Example: for group
     * "g", grouping 2, all true and no entry, the new value is AlarmConfig(null, null, null, "1",
     * "1", "1").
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
            // Reading alarmConfigMap here creates the map if it did not exist yet.
            alarmConfigMap[groupID]?.also {
                it.alarmSwitchAtHome = alarmOnStatus
                it.cameraAlarmSwitchAtHome = pushOnStatus
                it.videoBlockSwitchAtHome = lensMaskOnStatus
            } ?: run {
                // The constructor's first three arguments are the at-home switches, in the same
                // alarm, push, lens-mask order as the fields set above.
                alarmConfigMap[groupID] =
                    AlarmConfig(alarmOnStatus, pushOnStatus, lensMaskOnStatus, null, null, null)
            }
        } else {
            alarmConfigMap[groupID]?.also {
                it.alarmSwitchOutDoor = alarmOnStatus
                it.cameraAlarmSwitchOutDoor = pushOnStatus
                it.videoBlockSwitchOutDoor = lensMaskOnStatus
            } ?: run {
                alarmConfigMap[groupID] =
                    AlarmConfig(null, null, null, alarmOnStatus, pushOnStatus, lensMaskOnStatus)
            }
        }
    }

    /**
     * The `?: ... also` pair creates the map on the first read and caches it in alarmConfigs, so
     * every read after that returns the same map.
     */
    override val alarmConfigMap: ConcurrentHashMap<String, AlarmConfig> get() {
        return alarmConfigs ?: ConcurrentHashMap<String, AlarmConfig>().also {
            alarmConfigs = it
        }
    }

    /**
     * Returns the same live list as getChannelList.
     */
    override fun getChildren(): MutableList<ChannelForList> {
        return channelList
    }

    override fun getChildCount(): Int {
        return channelList.size
    }

    override val maxChannelNumber: Int get() {
        return device.maxChannelNumber
    }

    /**
     * Counts the wrappers actually built, which can differ from maxChannelNumber.
     */
    override val channelNum: Int get() {
        return channelList.size
    }

    override fun getNotHiddenChildrenCount(): Int {
        var count = 0
        channelList.forEach {
            if (!it.isHidden()) {
                count++
            }
        }
        return count
    }

    /**
     * Builds a filtered list only to take its size; the wrappers themselves are not changed.
     */
    override val activeChannelNum: Int get() {
        return with(channelList) {
            this.filter {
                it.isActive()
            }
        }.size
    }

    override var deviceType: ArrayList<String> get() {
        return device.deviceType
    } set(deviceType) {
        device.deviceType = deviceType
    }

    override var shareInfo: ShareInfoForDevList? get() {
        return shareInfo2
    } set(shareInfo) {
        shareInfo2 = shareInfo
    }

    /**
     * The rules are checked in a fixed order and the first match wins. A non-zero listType gives
     * an empty status. Then come: deposited from another account (unless the device is a charging
     * station), currently deposited out, shared from others with a known owner name, and sharing
     * out. If nothing matches, the result is an empty hint.
     */
    override fun getShareStatus(context: Context): DeviceShareStatus {
        if (listType != 0) {
            return DeviceShareStatus("")
        }
        val service =
            ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
        val depositDeviceBean: DepositDeviceBean? = service.findDeposit(getCloudDeviceID())
        // When no deposit record exists, `depositDeviceBean?.isOwner == false` evaluates to false,
        // so only the bean's deposit flag can take this branch.
        if ((isDepositFromOthers || depositDeviceBean?.isOwner == false) && !device.isChargingStation) {
            val hint = context.getString(
                R.string.device_status_deposit_from,
                service.findDeposit(getCloudDeviceID())?.ownerAccount ?: ""
            )
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.DEPOSIT_FROM)
        }
        if (service.hasDeposit(getCloudDeviceID())) {
            val depositingBean = service.getDepositDevice(getCloudDeviceID())
            // The deposit-code wording is used only when no deposit account is set. Charging
            // stations always use the account wording.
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
        // Requires both a non-empty owner name and isOthers. VMS shares show the share name
        // instead of the owner name.
        if (!shareInfo?.shareOwnerName.isNullOrEmpty() && isOthers()) {
            val hint = context.getString(
                R.string.device_status_share_from,
                if (device.isShareFromVMS) shareInfo?.shareName else shareInfo?.shareOwnerName
            )
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.SHARE_FROM)
        }
        if (shareInfo?.isSharing == true) {
            val hint = context.getString(R.string.device_status_sharing)
            return DeviceShareStatus(hint, DeviceShareStatus.ShareStatus.SHARING)
        }
        return DeviceShareStatus("")
    }

    /**
     * Drops the status kind and keeps only the text, which is empty when no rule matched.
     */
    override fun getShareStatusString(context: Context): String {
        return getShareStatus(context).hintString
    }

    override fun isInSharePeriod(): Boolean {
        // Own devices always count as in period. Devices from others need the share info flag, so
        // missing share info gives false.
        return !isOthers() || shareInfo?.isInSharePeriod == true
    }

    override fun isOthers(): Boolean {
        // True if either the bean or the cached share info marks the device as belonging to
        // someone else.
        return device.isOthers || shareInfo?.isShareFromOthers == true
    }

    override val token: String get() {
        return device.token
    }

    override val type: Int get() {
        return device.type
    }

    override fun getCloudDeviceID(): String {
        return device.cloudDeviceID
    }

    override val fwID: String get() {
        return device.fwID
    }

    override val hwID: String get() {
        return device.hwID
    }

    override val deviceID: Long get() {
        return device.deviceID
    }

    override fun getDevID(): String {
        return device.devID
    }

    /**
     * HWVersion and hardwareVersion both return the bean's hwVersion.
     */
    override val HWVersion: String get() {
        return device.hwVersion
    }

    /**
     * IP and ip return the same bean field.
     */
    override val IP: String get() {
        return device.ip
    }

    /**
     * model and deviceModel read the same bean field; only model can write it.
     */
    override var model: String get() {
        return device.model
    } set(model) {
        this.device.model = model
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override val newFirmwareVersion: String get() {
        return device.newFirmwareVersion
    }

    override val firmwareVersion: String get() {
        return device.firmwareVersion
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    override val sysMode: Int get() {
        return device.sysMode
    }

    override val password: String get() {
        return device.password
    }

    override fun getDeviceUserIcon(): String {
        return device.userIcon
    }

    override val deviceUuid: String get() {
        return device.deviceUuid
    }

    override val deviceHostUuid: String get() {
        return device.hostUuid
    }

    override var SSID: String get() {
        return device.ssid
    } set(ssid) {
        this.device.ssid = ssid
    }

    override val deviceModel: String get() {
        return device.model
    }

    override val httpPort: Int get() {
        return device.httpPort
    }

    override val ip: String get() {
        return device.ip
    }

    override fun getMessagePushStatus(): Int {
        // Converts the bean's boolean into 1 for on and 0 for off.
        return if (device.messagePushStatus) 1 else 0
    }

    override val QRCode: String get() {
        return device.qrCode
    }

    override var userIcon: String get() {
        return device.userIcon
    } set(userIcon) {
        device.userIcon = userIcon
    }

    override val wiredRelayStatus: Int get() {
        return device.wiredRelayStatus
    }

    override val discoverFeatureType: Int get() {
        // device is a var, so Kotlin cannot smart-cast it after the `is` check and needs the
        // explicit cast. Discovered local beans report userType; all others report the bean's own
        // field.
        return if (device is LocalDeviceBean) {
            (device as LocalDeviceBean).userType
        } else {
            device.discoverFeatureType
        }
    }

    override val discoverUsername: String get() {
        // Same split as discoverFeatureType: local beans give username, and all others give
        // userName.
        return if (device is LocalDeviceBean) {
            (device as LocalDeviceBean).username
        } else {
            device.userName
        }
    }

    override val isSupportRemotePlay: Boolean get() {
        return device.isSupportRemotePlay
    }

    override val isSupportWiredRelay: Boolean get() {
        return device.isSupportWiredRelay
    }

    override fun isSolarController(): Boolean {
        return device.isSolarController
    }

    override val batteryDoorbellWeakRepeaterFirmwareVersion: String get() {
        return device.batteryDoorbellWeakRepeaterFirmwareVersion
    }

    override fun batteryDoorbellWeakRepeaterNeedUpgrade(): Boolean {
        return device.batteryDoorbellWeakRepeaterNeedUpgrade()
    }

    override val hardwareVersion: String get() {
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

    override val wdsRelay5gStatus: String get() {
        return device.wdsRelay5gStatus
    }

    override val wdsRelay2gStatus: String get() {
        return device.wdsRelay2gStatus
    }

    override val wdsRelay5g1Status: String get() {
        return device.wdsRelay5g1Status
    }

    override val wdsRelay5g4Status: String get() {
        return device.wdsRelay5g4Status
    }

    override var sensorAlarmState: Boolean get() {
        return device.sensorAlarmState
    } set(alarm) {
        device.sensorAlarmState = alarm
    }

    override val sensorBatteryPercentage: Int get() {
        return device.sensorBatteryPercentage
    }

    override val wds5gEnable: Boolean get() {
        return device.isWds5gEnable
    }

    override val wds5g1Enable: Boolean get() {
        return device.isWds5g1Enable
    }

    override val wds5g4Enable: Boolean get() {
        return device.isWds5g4Enable
    }

    override val wds2gEnable: Boolean get() {
        return device.isWds2gEnable
    }

    override fun getLightStatus(): Boolean {
        // An offline device always reports the light as off, whatever status the bean holds.
        return isOnline() && device.smartLightStatus
    }

    override fun getRelayStatus(): Boolean {
        return device.smartRelayStatus
    }

    override var lightOnMemberCount: Int get() {
        return device.lightOnMemberCount
    } set(count) {
        device.lightOnMemberCount = count
    }

    override var lightGroupMemberCount: Int get() {
        return device.lightGroupMemberCount
    } set(count) {
        device.lightGroupMemberCount = count
    }

    override val isHNATEnabled: Boolean get() {
        return device.isHNATEnabled
    }

    override var smartLightStatus: Boolean get() {
        return device.smartLightStatus
    } set(on) {
        device.smartLightStatus = on
    }

    override var isMessagePushOn: Boolean get() {
        return device.isMessagePushOn
    } set(on) {
        // Writes through the bean's setter method instead of assigning a property.
        device.setMessagePushOn(on)
    }

    override fun isBlueToothEnable(): Boolean {
        return device.isBlueToothEnable
    }

    override fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    override fun isExpandable(): Boolean {
        // Both conditions must hold. Example: a single-sensor IPC with expandable left true still
        // returns false.
        return (isNVR() || isSupportMultiSensor()) && this.expandable
    }

    override fun setBelongGroupId(belongedGroupId: String) {
        belongGroupId = belongedGroupId
    }

    override val isSupportMsgPicCloudStorage: Boolean get() {
        return device.isSupportMsgPicCloudStorage
    }

    override val isSupportSoftApOfflineReonboarding: Boolean get() {
        return device.isSupportSoftApOfflineReonboarding
    }

    override val isSupportMessagePush: Boolean get() {
        return device.isSupportMessagePush
    }

    override val mediaEncryptSwitchStatus: Boolean get() {
        return device.mediaEncryptStatus
    }

    override val isSupportShadow: Boolean get() {
        return device.isSupportShadow
    }

    override val isSupportShare: Boolean get() {
        return device.isSupportShare
    }

    override val isShareFromOthers: Boolean get() {
        return device.isShareFromOthers
    }

    override val isDoubleWanPortEnabled: Boolean get() {
        return device.isDoubleWanPortEnabled
    }

    override val isSupportMesh: Boolean get() {
        return device.isSupportMesh
    }

    override val isShareDeviceSupportSyncPreview: Boolean get() {
        return device.isShareDeviceSupportSyncPreview()
    }

    override val isSupportBatteryCapability: Boolean get() {
        return device.isSupportBatteryCapability
    }

    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override val isUnsupportLinkagePlayback: Boolean get() {
        return device.isUnsupportLinkagePlayback
    }

    override val multiMediaUploadCapability: MultiMediaUploadCapability get() {
        return device.multiMediaUploadCapability
    }

    override val lowPowerCapability: DeviceLowPowerCapability get() {
        return device.lowPowerCapability
    }

    override var isSwitchEndUpdate: Boolean get() {
        return device.isSwitchEndUpdate
    } set(value) {
        device.isSwitchEndUpdate = value
    }

    override val audioPermissionStr: String get() {
        // Produces one entry per bean channel, in order. Example: for a VMS share with statuses
        // 0x22 and 0x02 on two channels, the entries are true and false. Non-VMS devices get true
        // for every channel. A null result from TPGson becomes an empty string.
        val audioPermissionBeanList = arrayListOf<AudioPermissionBean>()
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
        return TPGson.toJson(audioPermissionBeanList) ?: ""
    }

    override var smartLockInfo: SmartLockStatus get() {
        // Not backed by the bean: it uses the interface's own implementation in both directions.
        return super.smartLockInfo
    } set(smartLockStatus) {
        super.smartLockInfo = smartLockStatus
    }

    override val isDeviceSupportVAD: Boolean get() {
        return device.isSupportVoiceCallMode
    }

    override val isDeviceWakeUpEnable: Boolean get() {
        // All three must hold, so an offline low-power device reports false even when the
        // capability allows wake-up.
        return isSupportLowPower
                && isOnline()
                && lowPowerCapability.wakeUpSupport
    }

    override val isSmartAdaptor: Boolean get() {
        return device.isSmartAdaptor
    }

    override val isIPC: Boolean get() {
        return device.isIPC
    }

    override val isSupportPreviewKeyFromDevice: Boolean get() {
        return device.isSupportPreviewKeyFromDevice
    }

    override fun isDeviceSupportShare(channelID: Int): Boolean {
        return device.isDeviceSupportShare(channelID)
    }

    override val isDeviceHasAudioPermission: Boolean get() {
        // Checks the same 0x20 bit as audioPermissionStr, but for the bean's own channel ID
        // clamped to at least 0. Example: a channel ID of -1 is queried as 0. Anything that is not
        // a VMS share is always allowed.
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
        // Only devices shared from others are checked, by passing the channel and the value 4 to
        // ShareService.isShareSupported. All other devices are always allowed.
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
        // Own devices are always enabled. Shared ones need the flag in share info, so null share
        // info gives false.
        return !isOthers() || shareInfo?.isShareEnable == true
    }

    override val unFormatHardDiskNum: Int get() {
        return device.unFormatHardDiskNum
    }

    override val isStrictNVRDevice: Boolean get() {
        return device.isStrictNVRDevice
    }

    override val isP2PVersionBiggerThan10: Boolean get() {
        // Accepts only "major.minor" and compares major*10 + minor with 10. Examples: "1.1" gives
        // 11, true; "1.0" gives 10, false; "1.10" gives 20, true. "1.0.3", an empty string (which
        // splits into one part) and non-numeric parts all give false. The `return`s inside apply
        // exit the getter itself.
        device.p2pVersion.split(".").apply {
            if (this.isEmpty() || this.size != 2) return false
            try {
                return this[0].toInt() * 10 + this[1].toInt() > 10
            } catch (e: NumberFormatException) {
                return false
            }
        }
    }

    override val isRelayVersionBiggerThan12: Boolean get() {
        // Same parsing as the P2P check, but the threshold is 12. Example: "1.3" gives 13, true;
        // "1.2" gives 12, false.
        device.relayVersion.split(".").apply {
            if (this.isEmpty() || this.size != 2) return false
            try {
                return this[0].toInt() * 10 + this[1].toInt() > 12
            } catch (e: NumberFormatException) {
                return false
            }
        }
    }

    override val isRealDevice: Boolean get() {
        // Decided only by length: a cloud device ID of exactly 40 characters counts as real.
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

    override val isSupportMesh3: Boolean get() {
        return device.isSupportMesh3
    }

    override val isCameraDisplay: Boolean get() {
        return device.isCameraDisplay
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    override val isNVRFactory: Boolean get() {
        return device.isNVRFactory
    }

    override val routerAppVersion: String get() {
        return device.routerAppVersion
    }

    override val routerHostList: List<RouterHostInfo> get() {
        return device.routerHostList
    }

    override val smbRouterExtApCount: Int get() {
        return device.smbRouterExtApCount
    }

    override val smbRouterExtRouterCount: Int get() {
        return device.smbRouterExtRouterCount
    }

    override val smbRouterMwanCount: Int get() {
        return device.smbRouterMwanCount
    }

    override val smbRouterMwanStateList: List<String> get() {
        return device.smbRouterMwanStateList
    }

    override val routerHyfiExtList: MutableList<Int> get() {
        // Returns a new mutable copy on every read, so callers can change it without touching the
        // bean.
        return device.routerHyfiConnectedExtList.toMutableList()
    }

    override val routerInternetCurrentType: String get() {
        return device.routerInternetCurrentType
    }

    override val routerCustomBandInfoList: List<RouterCustomBandInfo> get() {
        return device.routerCustomBandInfoList
    }

    override val smbRouterApInfoList: List<SmbRouterApInfo> get() {
        return device.smbRouterApInfoList
    }

    override val routerWifiInfoList: List<RouterHostWifiInfo> get() {
        // A null or empty bean list is replaced by a one-element list holding a default
        // RouterHostWifiInfo, so the result always has at least one element.
        val list = device.routerWifiInfoList
        if (list.isNullOrEmpty()) {
            return ArrayList<RouterHostWifiInfo>(1).also {
                it.add(RouterHostWifiInfo())
            }
        }
        return list
    }

    override val routerMeshDiscoverDeviceList: MutableList<RouterMeshDiscoverDevice> get() {
        // Copied on each read like routerHyfiExtList.
        return device.routerMeshDiscoverDeviceList.toMutableList()
    }

    override val routerMobileWanStatus: RouterWanStatus get() {
        return device.routerMobileWanStatus
    }

    override val routerWan2Status: RouterWanStatus get() {
        return device.routerWan2Status
    }

    override val routerWanStatus: RouterWanStatus get() {
        return device.routerWanStatus
    }

    override fun isOnline(): Boolean {
        return device.isOnline
    }

    override fun setIsOnline(online: Boolean) {
        device.isOnline = online
    }

    override val isVirtualDevice: Boolean get() {
        // True when the bean's device type list contains either marker string.
        return device.deviceType.contains("VIR_DEV") || device.deviceType.contains(
            "DEV_GROUP"
        )
    }

    override fun isChargingStation(): Boolean {
        return device.isChargingStation
    }

    override var chargingStationStatus: Int get() {
        return device.chargingStationStatus
    } set(status) {
        device.chargingStationStatus = status
    }

    override var chargingStationErrorStatus: Int get() {
        return device.chargingStationErrorStatus
    } set(status) {
        device.chargingStationErrorStatus = status
    }

    override var isChargingStationPlanning: Boolean get() {
        return device.isChargingStationPlanning
    } set(isPlanning) {
        device.isChargingStationPlanning = isPlanning
    }

    override val isChargingStationSupport4G: Boolean get() {
        return device.isChargingStationSupport4G
    }

    override val doubleSensorChannelID: IntArray? get() {
        // Returns null unless the bean is multi-sensor and has at least one channel.
        if (!device.isSupportMultiSensor || device.channelListSize == 0) {
            return null
        }
        // Two slots that start at 0. For panorama-closeup devices, slot 1 takes the fish-eye
        // channel and slot 0 the other one. Example: channels 5 (plain) and 3 (fish-eye) give [5,
        // 3]. If several channels match a slot the last one wins, and a slot with no match stays
        // 0.
        return IntArray(2).apply {
            if (device.isPanoramaCloseupDevice) {
                device.channelList.forEach {
                    if (it.isSupportFishEye) {
                        this[1] = it.channelID
                    } else {
                        this[0] = it.channelID
                    }
                }
            } else {
                // This branch reads the first two channels by position. With only one entry,
                // null is returned.
                this[1] = device.channelList.getOrNull(1)?.channelID ?: return null
                this[0] = device.channelList[0].channelID
            }
        }
    }

    override val isPanoramaCloseupDevice: Boolean get() {
        return device.isPanoramaCloseupDevice
    }

    override var gasSensorWorkingStatus: String? get() {
        return device.gasSensorWorkingStatus
    } set(value) {
        // A null assignment is stored in the bean as an empty string.
        device.gasSensorWorkingStatus = value ?: ""
    }

    override val isSmartLockSupportDisplayAdd: Boolean get() {
        return this.device.isSmartLockSupportDisplayAdd
    }

    override fun setLowPowerSleep(sleep: Boolean) {
        this.sleep = sleep
    }

    override fun isSleep(): Boolean {
        return sleep
    }

    override var isMeshDiscover: Boolean get() {
        return this.meshDiscover
    } set(meshDiscover) {
        this.meshDiscover = meshDiscover
    }

    override fun isRouter(): Boolean {
        // True for either router kind.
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

    override val isSupportNetworkSpeaker: Boolean get() {
        return device.isSupportNetworkSpeaker
    }

    override var smartRelayMemberCount: Int get() {
        return device.smartRelayMemberCount
    } set(count) {
        device.smartRelayMemberCount = count
    }

    override var smartRelayStatus: Boolean get() {
        return device.smartRelayStatus
    } set(on) {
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

    override val isSmartHardware: Boolean get() {
        // True for solar controllers, either router kind, smart locks and robots.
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

    override val isFactory: Boolean get() {
        return device.isFactory
    }

    override val isRemoteInLocal: Boolean get() {
        return device.isRemoteInLocal
    }

    override val isDiscover: Boolean get() {
        // Whether the bean is a LocalDeviceBean. The same check switches discoverFeatureType and
        // discoverUsername to the local fields.
        return device is LocalDeviceBean
    }

    override fun clearTag(key: String) {
        tags.remove(key)
    }

    /**
     * Replaces all existing tags instead of merging with them.
     */
    override fun copyTagsFrom(tags: Map<String, Any>) {
        this.tags.clear()
        tags.entries.forEach {
            this.tags[it.key] = it.value
        }
    }

    /**
     * Returns a new shallow copy on each read. The cast only relabels the type and checks nothing.
     */
    override val copyTags: MutableMap<String, Any> get() {
        return tags.toMutableMap() as MutableMap<String, Any>
    }

    override fun getTag(key: String): Any? {
        return tags[key]
    }

    override fun setTag(key: String, tag: Any?) {
        tags[key] = tag
    }

    override val isLocalStorageAbnormal: Boolean get() {
        return device.isLocalStorageAbnormal || device.isLocalStorageNone
    }

    override val isUnSupportBatteryStatus: Boolean get() {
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

    override val isDuoBattery: Boolean get() {
        return powerSource == 3 || powerSource == 2
    }

    override val isDoorbellDualDevice: Boolean get() {
        return device.isDoorbellDualDevice
    }

    override val isZoomDualDevice: Boolean get() {
        return device.isZoomDualDevice
    }

    override val isDoorbellMate: Boolean get() {
        return device.isDoorbellMate
    }

    override val isUnFormatSD: Boolean get() {
        return device.isUnFormatSD
    }

    override val isShowSDCardWarning: Boolean get() {
        // All conditions must hold: type 0, online, not someone else's device, supports local
        // storage, and storage is abnormal or the SD card is unformatted.
        return device.type == 0
                && device.isOnline
                && !device.isOthers && (device.isLocalStorageAbnormal || device.isUnFormatSD)
                && device.isSupportLocalStorage
    }

    override val isShowHardDiskWarning: Boolean get() {
        // Strict NVRs only, and only when online and owned. Either abnormal storage or at least
        // one unformatted disk triggers the warning.
        return device.isStrictNVRDevice && device.isOnline &&
                !device.isOthers && (device.isLocalStorageAbnormal || device.unFormatHardDiskNum > 0)
    }

    override var customType: String get() {
        return device.customType
    } set(customType) {
        device.customType = customType
    }

    override val isSupportAllPatternDeviceAlarm: Boolean get() {
        return device.isSupportAllPatternDeviceAlarm
    }

    /**
     * Three gates are combined with AND: the bean's own capability, the deposit record when
     * deposited from others, and the share permission when shared from others. A missing deposit
     * record counts as allowed. Example: a share status of 0x22 passes the bit-2 test, while 0x20
     * fails it.
     */
    override fun isSupportPlayback(channelID: Int): Boolean {
        var sharePlaybackEnable = true
        if (isDepositFromOthers) {
            val service: DepositService =
                ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
            val depositDeviceBean: DepositDeviceBean? = service.findDeposit(getCloudDeviceID())
            sharePlaybackEnable = depositDeviceBean?.isSupportPlayback ?: true
        }
        var isShareSupportPlayback = true
        if (isShareFromOthers) {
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

    override val isSupportPlaybackThumb: Boolean get() {
        return device.isSupportPlaybackThumb
    }

    override fun isGasSensor(): Boolean {
        return device.isGasSensor
    }

    override val powerSource: Int get() {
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

    override val isMultiSensorStrictIPC: Boolean get() {
        return device.isMultiSensorStrictIPC
    }

    override val isBind: Boolean get() {
        return device.isBind
    }

    override fun setIsBind(isBind: Boolean) {
        device.isBind = isBind
    }

    override fun isSupportConnectWifi(): Boolean {
        return device.isSupportConnectWifi
    }

    override val isDepositFromOthers: Boolean get() {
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
        // Forwards unchanged to the bean; this item's alarmConfigMap is not updated.
        device.setGroupCameraAlarmInfo(cloudDeviceID, grouping, alarmOn, pushOn, lensMaskOn, groupType)
    }

    override val isMultipleSIMCardDevice: Boolean get() {
        return device.isMultipleSIMCardDevice
    }

    override fun setGroupCameraInfo(cloudDeviceID: String, type: Int, maxChannelID: Int) {
        // Overwrites the identity fields in place. Changing type changes equals; the channel
        // wrappers are not rebuilt.
        device.cloudDeviceID = cloudDeviceID
        device.type = type
        device.maxChannelNumber = maxChannelID
    }

    override val isStrictIPCDevice: Boolean get() {
        return device.isStrictIPCDevice
    }

    override val isDeviceGroup: Boolean get() {
        return device.isDevGroup
    }

    override fun isSupportAIAssistant(): Boolean {
        return device.isSupportAIAssistant
    }

    override val isDoorBell: Boolean get() {
        return device.isDoorBell
    }

    override val deviceShare: Int get() {
        return device.deviceShare
    }

    override val isDoorbellDevice: Boolean get() {
        return device.isDoorbellDevice
    }

    override fun isDoorbell(): Boolean {
        // Reads the same bean flag as the isDoorBell property.
        return device.isDoorBell
    }

    override fun setAlias(alias: String) {
        this.device.alias = alias
    }

    override val hasLogin: Boolean get() {
        // Any non-empty user name on the bean counts as logged in.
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

    override val isSupportWlan2g5g: Boolean get() {
        return this.device.isSupportWlan2g5g
    }

    override val isSupportWlan2g5g14: Boolean get() {
        return this.device.isSupportWlan2g5g14
    }

    override val isWlanBsEnabled: Boolean get() {
        return this.device.isWlanBsEnabled
    }

    override val isSupportWlanBS: Boolean get() {
        return this.device.isSupportWlanBS
    }

    override val isSupportHNAT: Boolean get() {
        return device.isSupportHNAT
    }

    override fun isStreamVertical(): Boolean {
        return this.device.isStreamVertical
    }

    override val isSupportWifison: Boolean get() {
        return this.device.isSupportWifison
    }

    override val isSingleChannel: Boolean get() {
        // Counts the wrappers, not maxChannelNumber, so only exactly one channel gives true.
        return this.channelList.size == 1
    }

    override val isAppCloudIsolate: Boolean get() {
        return device.isAppCloudIsolate
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override val isBatteryDoorbellInitiatized: Boolean get() {
        return device.isBatteryDoorbellInitiatized
    }

    override val isHideInactiveChannels: Boolean get() {
        return device.isHideInactiveChannels
    }

    override val isSupportAppMall: Boolean get() {
        return device.isSupportAppMall
    }

    override val isSupportCustomBand: Boolean get() {
        return device.isSupportCustomBand
    }

    override fun isSupportDeposit(): Boolean {
        return device.isSupportDeposit
    }

    override val isSupportDoorbellCapability: Boolean get() {
        return device.isSupportDoorbellCapability
    }

    override val isSupportDoubleWanPort: Boolean get() {
        return device.isSupportDoubleWanPort
    }

    override fun isSupportDualStitch(): Boolean {
        return device.isDualStitching
    }

    override val isSupportGameRouter: Boolean get() {
        return device.isSupportGameRouter
    }

    override val isSupportHardDiskExtend: Boolean get() {
        return device.isSupportHardDiskExtend
    }

    override val isSupportHyfi: Boolean get() {
        return device.isSupportHyfi
    }

    override val isSupportInternetAutoSwitch: Boolean get() {
        return device.isSupportInternetAutoSwitch
    }

    override val isSupportLTE: Boolean get() {
        return device.isSupportLTE
    }

    override fun isSupportLensMask(): Boolean {
        return device.isSupportLensMask
    }

    override val isSupportLowPower: Boolean get() {
        return device.isSupportLowPower
    }

    override val isSupportMediaEncrypt: Boolean get() {
        return device.isSupportMediaEncrypt
    }

    override fun isSupportMergeMessage(): Boolean {
        return device.isSupportMergeMessage
    }

    override val isSupportMeshRepeater: Boolean get() {
        return device.isSupportMeshRepeater
    }

    override val isSupportModuleSpecProtocol: Boolean get() {
        return device.isSupportModuleSpecProtocol
    }

    override val isSupportMultiMediaUploadCapability: Boolean get() {
        return device.isSupportMultiMediaUploadCapability
    }

    override val isSupportOfflineReonboarding: Boolean get() {
        return device.isSupportOfflineReonboarding
    }

    override val isSupportOneClickDiagnose: Boolean get() {
        return device.isSupportOneClickDiagnose
    }

    override val isSupportPanelCapability: Boolean get() {
        return device.isSupportPanelCapability
    }

    override val isSupportReonboarding: Boolean get() {
        return device.isSupportReonboarding
    }

    override val isSupportSmartMsgPushCapability: Boolean get() {
        return device.isSupportSmartMsgPushCapability
    }

    override val isSupportSpeech: Boolean get() {
        return device.isSupportSpeech
    }

    override val isSupportStopAlarm: Boolean get() {
        return device.isSupportStopAlarm
    }

    override val isSupportThumbDownload: Boolean get() {
        return device.isSupportThumbDownload
    }

    override val isSupportUniversalEventType: Boolean get() {
        return device.isSupportUniversalEventType
    }

    override val isSupportVerificationChangePwd: Boolean get() {
        return device.isSupportVerificationChangePwd
    }

    override val isSupportWdsRelay: Boolean get() {
        return device.isSupportWdsRelay
    }

    /**
     * Accepts either a bean or another item; any other argument is ignored. An update whose MAC is
     * empty is skipped entirely, so the current bean stays.
     */
    override fun updateDevice(device: Any) {
        if (device is DeviceBean) {
            if (device.mac.isNotEmpty()) {
                replaceDevice(device)
            }
        } else if (device is DeviceListItem) {
            // Kotlin lets this read the other instance's private device. Both items then hold the
            // same bean object, because replaceDevice assigns the reference.
            if (device.device.mac.isNotEmpty()) {
                replaceDevice(device.device)
            }
        }
    }
}
