/*
 * Sets out what a device entry must provide to appear in the device list: identity, capability
 * flags, status fields, router and sensor details, channel access, and share and alarm settings.
 * Channels come back as ChannelForList, which is the interface's type argument and also the type
 * used by getChannelList, getChannelBeanByID and setChannelList. A string-keyed tag store (getTag,
 * setTag, clearTag, copyTags, copyTagsFrom) carries extra data. smartLockInfo is the only member
 * declared here with a body, and it keeps its value in that store. Implementations must supply
 * every other member declared here, including a setter for each var.
 */
package com.jaltatia.devicelistmanagerexport.bean

import android.content.Context
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.MultiMediaUploadCapability
import com.jaltatia.tplibcomm.bean.RouterCustomBandInfo
import com.jaltatia.tplibcomm.bean.RouterHostInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import com.jaltatia.tplibcomm.bean.RouterWanStatus
import com.jaltatia.tplibcomm.bean.SmbRouterApInfo
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The type argument ChannelForList ties the list item to the same channel type that getChannelList
 * returns and setChannelList accepts.
 */
interface DeviceForList : DeviceForCover, ListNodeInterface.CheckableGroupItem<ChannelForList> {
    val deviceID: Long

    val isRealDevice: Boolean

    val isRelayVersionBiggerThan12: Boolean

    val isSingleChannel: Boolean

    val isIPC:Boolean

    val isDoorBell:Boolean

    val isDoorbellDualDevice:Boolean

    val isStrictIPCDevice:Boolean

    val isNVRFactory:Boolean

    val isCameraDisplay:Boolean

    /**
     * Looks up one channel by id. The variant that also takes a parent id is
     * getAlarmConfigByGroup.
     */
    fun getAlarmConfig(channelId: Int):Boolean

    val isSupportWifison: Boolean

    val deviceModel: String

    val deviceHostUuid: String

    /**
     * Because this is a var, each implementation must give it a setter as well as a getter. The
     * same holds for every var in this interface.
     */
    var chargingStationStatus: Int

    val isSmartAdaptor: Boolean

    val isRemoteInLocal: Boolean

    fun isDeviceSupportShare(channelId: Int): Boolean

    val isSupportPlaybackThumb: Boolean

    fun clearTag(key: String)

    var chargingStationErrorStatus: Int

    var isChargingStationPlanning: Boolean

    val isSupportMsgPicCloudStorage: Boolean

    val isBatteryDoorbellInitiatized: Boolean

    var gasSensorWorkingStatus: String?

    val isSupportStopAlarm: Boolean

    fun isSupportCallRecord(channelIndex: Int): Boolean

    val isShowHardDiskWarning: Boolean

    var sensorAlarmState: Boolean

    /**
     * The parameter is typed Any, so the signature places no limit on what callers pass. Each
     * implementation decides what it accepts.
     */
    fun updateDevice(newDevice: Any)

    val firmwareVersion: String

    var smartLightStatus: Boolean

    val wdsRelay2gStatus: String

    val wdsRelay5gStatus: String

    val isSupportWdsRelay: Boolean

    val wdsRelay5g1Status: String

    val wdsRelay5g4Status: String

    val isSupportBatteryCapability: Boolean

    /**
     * This is nullable, so callers must handle a device with no such array. getChannelSensorIDList
     * also returns an IntArray? for each channel.
     */
    val doubleSensorChannelID: IntArray?

    val sensorBatteryPercentage: Int

    var smartRelayStatus: Boolean

    var smartRelayMemberCount: Int

    var lightGroupMemberCount: Int

    var lightOnMemberCount: Int

    // Kept in the tag map; a default status is created and stored on first read.
    var smartLockInfo: SmartLockStatus
        get() {
            // The safe cast gives null both when the key is absent and when it holds something
            // other than a SmartLockStatus. In either case a fresh default replaces the stored
            // value.
            var status = getTag("key_for_device_smart_lock_info") as? SmartLockStatus
            if (status == null) {
                status = SmartLockStatus()
                // Assigning through the property's own setter writes the new default with setTag
                // under the same key this getter reads.
                smartLockInfo = status
            }
            // The getter returns the local instance, so the caller gets a status whatever the tag
            // store does with the written value.
            return status
        }
        set(value) {
            setTag("key_for_device_smart_lock_info", value)
        }

    fun buildBeanForMove(): DeviceForList

    fun getDeviceIdUnderChannel(channelIndex: Int): Long

    fun getChannelBeanByID(channelId: Int): ChannelForList?

    val httpPort: Int

    val deviceUuid:String

    val activeChannelNum: Int

    val channelNum: Int

    fun setAlias(alias: String)

    fun setExpandable(expandable: Boolean)

    fun setLowPowerSleep(isSleep: Boolean)

    val lowPowerCapability: DeviceLowPowerCapability

    fun needUpgrade(): Boolean

    fun setIsBind(isBind: Boolean)

    val isBind: Boolean

    fun setPanelSwitchNum(switchNum: Int)

    val isSmartHardware: Boolean

    val isDuoBattery: Boolean

    fun setIsOnline(isOnline: Boolean)

    fun setGroupCameraInfo(groupId: String, groupNum: Int, groupActiveChannel: Int)

    fun setGroupCameraAlarmInfo(
        groupId: String,
        channelId: Int,
        alarmEnable: Boolean,
        pushEnable: Boolean,
        lensMaskEnable: Boolean,
        configType: Int
    )

    /**
     * copyTags exposes a Map of the same shape that copyTagsFrom takes. The output of one entry
     * can therefore be passed to another.
     */
    fun copyTagsFrom(tags: Map<String, Any>)

    val copyTags: Map<String, Any>

    val isAppCloudIsolate: Boolean

    fun setBelongGroupId(belongGroupId: String)

    /**
     * Both share-status methods need a Context, unlike the plain deviceShare value.
     */
    fun getShareStatusString(context:Context): String

    fun getShareStatus(context: Context): DeviceShareStatus

    val isHideInactiveChannels: Boolean

    fun setChannelList(channelList: List<ChannelForList>)

    fun getChannelSensorIDList(channelId: Int): IntArray?

    val smbRouterMwanCount: Int

    val smbRouterApInfoList: List<SmbRouterApInfo>

    val smbRouterExtApCount: Int

    val smbRouterExtRouterCount: Int

    val routerInternetCurrentType: String

    val routerWanStatus: RouterWanStatus?

    val routerWan2Status: RouterWanStatus?

    val routerMobileWanStatus: RouterWanStatus?

    val discoverFeatureType: Int

    val routerHostList: List<RouterHostInfo>

    val discoverUsername: String

    val isP2PVersionBiggerThan10: Boolean

    /**
     * getTag and setTag are the only storage the smartLockInfo accessor uses. An implementation
     * must return a value set under a key when that key is read again; otherwise each read of
     * smartLockInfo creates a new default.
     */
    fun getTag(key: String): Any?

    fun setTag(key: String, value: Any?)

    var customType: String

    var userIcon: String

    var SSID: String

    var model: String

    var isMessagePushOn: Boolean

    val isSupportMessagePush: Boolean

    val isSupportThumbDownload: Boolean

    val isFactory: Boolean

    val isShareDeviceSupportSyncPreview: Boolean

    val isDepositFromOthers: Boolean

    val isShareFromOthers: Boolean

    val deviceShare: Int

    var needRefreshCover: Boolean

    val unFormatHardDiskNum: Int

    var shareInfo: ShareInfoForDevList?

    val isUnFormatSD: Boolean

    val isLocalStorageAbnormal: Boolean

    val isShowSDCardWarning: Boolean

    val isSupportShare: Boolean

    val multiMediaUploadCapability: MultiMediaUploadCapability

    val routerWifiInfoList: List<RouterHostWifiInfo>

    val routerAppVersion: String
    val smbRouterMwanStateList: List<String>
    val isSupportDoubleWanPort: Boolean
    val routerCustomBandInfoList: List<RouterCustomBandInfo>
    val isMultipleSIMCardDevice: Boolean
    val routerHyfiExtList: MutableList<Int>
    val isSupportHyfi: Boolean
    val isDiscover: Boolean
    var isMeshDiscover: Boolean
    val routerMeshDiscoverDeviceList: MutableList<RouterMeshDiscoverDevice>
    /**
     * This is a var with a concrete ArrayList type, so the whole list can be replaced.
     * routerMeshDiscoverDeviceList, by contrast, is a val MutableList and can only be changed in
     * place.
     */
    var meshDiscoverMainRouterWifiList: ArrayList<RouterHostWifiInfoForMeshAdding>
    val isSupportMeshRepeater: Boolean
    val wds2gEnable: Boolean
    val wds5g1Enable: Boolean
    val wds5g4Enable: Boolean
    val wds5gEnable: Boolean
    val isDoubleWanPortEnabled: Boolean
    val wiredRelayStatus: Int
    val isSupportWiredRelay: Boolean
    val isSupportMesh3: Boolean
    val fwID: String
    val hwID:String
    val HWVersion:String
    val isSupportNetworkSpeaker: Boolean
    val isDeviceSupportVAD: Boolean
    val isMultiSensorStrictIPC: Boolean
    val isSupportGameRouter: Boolean
    fun batteryDoorbellWeakRepeaterNeedUpgrade():Boolean
    val batteryDoorbellWeakRepeaterFirmwareVersion:String
    val isSupportCustomBand: Boolean
    val isSupportUniversalEventType: Boolean
    fun isSupportLensMask(): Boolean
    fun getLenMaskConfig(channelId: Int): Boolean
    fun getAlarmConfigByGroup(parentId: String, channelId: Int): Boolean
    var selectedMask: Int
    fun getLenMaskConfigByGroup(parentId: String, channelId: Int): Boolean
    val isSupportRemotePlay: Boolean
    fun getAlarmPushConfig(channelId: Int): Boolean
    fun getAlarmPushConfigByGroup(parentId: String, channelId: Int): Boolean
    val isSupportLowPower: Boolean
    val isSupportPreviewKeyFromDevice: Boolean
    /**
     * ConcurrentHashMap allows reads and updates from several threads at once, but it rejects null
     * keys and null values.
     */
    val alarmConfigMap: ConcurrentHashMap<String, AlarmConfig>
    /**
     * It takes the same alarm flag, push flag and config type as setGroupCameraAlarmInfo, plus a
     * channel flag. The id is a String, the same key type alarmConfigMap uses.
     */
    fun updateAlarmConfigMap(
        deviceID: String,
        configType: Int,
        alarmEnable: Boolean,
        pushEnable: Boolean,
        channelEnable: Boolean
    )
    val audioPermissionStr: String
    val isDeviceHasAudioPermission: Boolean
    val isSupportModuleSpecProtocol: Boolean
    val isPanoramaCloseupDevice: Boolean
    val isHNATEnabled: Boolean
    val isSupportHNAT: Boolean
    fun isSupportConnectWifi(): Boolean
    val isSupportSoftApOfflineReonboarding: Boolean
    val ip: String
    val mac: String
    /** The device's own Wi-Fi (its hotspot's name), where it has one. */
    val ssid: String
    fun isSupportLinkageCapability(): Boolean
    val coverUri: String
    val isUnsupportLinkagePlayback: Boolean
    fun isSupportAIAssistant(): Boolean
    fun isSupportPlaybackScale(): Boolean
    var deviceType: ArrayList<String>
    val listType: Int
    var isSwitchEndUpdate:Boolean
    /**
     * A CopyOnWriteArrayList lets callers iterate over a snapshot while another thread changes the
     * list, with no ConcurrentModificationException. Every write copies the backing array, so
     * frequent updates cost more than reads.
     */
    fun getChannelList(): CopyOnWriteArrayList<ChannelForList>
    val powerSource: Int
    val isSupportVerificationChangePwd: Boolean
    val token: String
    val password: String
    val isSupportWlan2g5g14: Boolean
    val isSupportWlan2g5g: Boolean
    fun isSupportMergeMessage(): Boolean
    val hardwareVersion: String
    val hasLogin: Boolean
    /**
     * Kotlin treats IP and ip as separate properties, and the same goes for SSID and ssid.
     * Implementations must supply each one.
     */
    val IP: String
    val maxChannelNumber: Int
    val mediaEncryptSwitchStatus: Boolean
    val newFirmwareVersion: String
    val QRCode: String
    val sysMode: Int
    val type: Int
    val isChargingStationSupport4G: Boolean
    val isDeviceGroup: Boolean
    fun isDeviceHasMsgPermission(channelId: Int): Boolean
    val isDeviceWakeUpEnable: Boolean
    val isDoorbellDevice: Boolean
    val isDoorbellMate: Boolean
    val isSmartLockSupportDisplayAdd: Boolean
    val isStrictNVRDevice: Boolean
    val isSupportAllPatternDeviceAlarm: Boolean
    val isSupportAppMall: Boolean
    val isSupportDoorbellCapability: Boolean
    val isSupportHardDiskExtend: Boolean
    val isSupportInternetAutoSwitch: Boolean
    val isSupportLTE: Boolean
    val isSupportMediaEncrypt: Boolean
    val isSupportMesh: Boolean
    val isSupportMultiMediaUploadCapability: Boolean
    val isSupportOfflineReonboarding: Boolean
    val isSupportOneClickDiagnose: Boolean
    val isSupportPanelCapability: Boolean
    fun isSupportPlayback(channelId: Int): Boolean
    val isSupportReonboarding: Boolean
    val isSupportShadow: Boolean
    val isSupportSmartMsgPushCapability: Boolean
    val isSupportSpeech: Boolean
    val isSupportWlanBS: Boolean
    val isUnSupportBatteryStatus: Boolean
    val isVirtualDevice: Boolean
    val isWlanBsEnabled: Boolean
    val isZoomDualDevice: Boolean

}
