/*
 * Extension functions that attach per-device state to DeviceForList through its string-keyed tag
 * store (setTag, getTag, clearTag). The stored state covers group IDs, local and per-group cloud
 * info, robot and solar status, per-group channel lists and cached visible-channel lists. Most
 * getters create an empty container on first read and store it, so later callers change the stored
 * object. The refresh functions copy state from the robot and device-setting services into tags,
 * and the icon and text getters read it back. Channel sort order is saved in SPUtils as
 * comma-joined channel IDs and applied by getSortedChannels, which falls back to the default
 * order.
 */
@file:JvmName("DeviceListExtKt")

package app.devicelist

import android.annotation.SuppressLint
import android.text.TextUtils
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.string as ResourceIds
import com.jaltatia.devicelistmanagerexport.bean.AlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceOfCloud
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.util.TPTimeUtils
import devicelist.accessAccountService
import devicelist.accessDeviceSettingService
import devicelist.accessRobotService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Replaces the stored list; getGroupIdList hands back this same object when it applies no channel
 * filter.
 */
fun DeviceForList.setGroupIdList(info: ArrayList<String>) {
    setTag("key_for_group_id_list", info)
}

/**
 * getLocalInfo reads this tag and falls back to an empty-ID placeholder when it is absent.
 */
fun DeviceForList.setLocalInfo(info: DeviceOfCloud) {
    setTag("key_for_local_info", info)
}

/**
 * The robot icon and text getters below read this tag; refreshRobotBasicState is the writer in
 * this file.
 */
fun DeviceForList.setRobotBasicState(robotBasicState: RobotBasicStateBean) {
    setTag("key_for_device_robot_basic_state", robotBasicState)
}

fun DeviceForList.setSolarBatteryPercentage(solarBatteryPercentage: String) {
    setTag("key_for_device_solar_percentage", solarBatteryPercentage)
}

fun DeviceForList.setSolarBatteryStatus(solarBatteryStatus: String) {
    setTag("key_for_device_solar_status", solarBatteryStatus)
}

/**
 * Only robots query the robot service; for other devices the tag keeps whatever it held before.
 */
fun DeviceForList.refreshRobotBasicState() {
    if (isRobot()) {
        val robotState = accessRobotService().getBasicStateOf(getDevID())
        setRobotBasicState(robotState)
    }
}

/**
 * Both solar tags stay unchanged for non-solar devices or a null result; the pair's first item is
 * the percentage and the second the status.
 */
fun DeviceForList.refreshSolarBattery() {
    if (isSolarController()) {
        val result = accessDeviceSettingService().getDeviceSolarControllerStatus(getDevID(), getChannelID(), listType)
        if (result != null) {
            setSolarBatteryPercentage(result.first)
            setSolarBatteryStatus(result.second)
        }
    }
}

/**
 * Looks up by the cloud device ID, not by getDevID.
 */
fun DeviceForList.getCloudDeviceName(): String {
    return accessDeviceSettingService().getDeviceAddress(getCloudDeviceID())
}

/**
 * Gives '0' when the string is null or too short: "1" at index 1 gives '0', while "01" at index 1
 * gives '1'.
 */
fun String?.charAtOrDefault(index: Int): Char {
    return if (this != null && this.length > index) {
        this[index]
    } else {
        '0'
    }
}

/**
 * The new map is stored before it is returned, so putCloudInfo and getOrCreateCloudInfo write into
 * the map held in the tag; its keys are group IDs.
 */
fun DeviceForList.getCloudInfoMap(): MutableMap<String, DeviceOfCloud> {
    var map = getTag("key_for_cloud_info_map") as? MutableMap<String, DeviceOfCloud>
    if (map == null) {
        map = mutableMapOf()
        setTag("key_for_cloud_info_map", map)
    }
    return map
}

/**
 * Overwrites any entry already held for the same group ID.
 */
fun DeviceForList.putCloudInfo(groupID: String, dev: DeviceOfCloud) {
    getCloudInfoMap().put(groupID, dev)
}

/**
 * The placeholder is stored, so edits made to the returned object are kept.
 */
fun DeviceForList.getLocalInfo(): DeviceOfCloud {
    var localInfo = getTag("key_for_local_info") as? DeviceOfCloud
    if (localInfo == null) {
        localInfo = DeviceOfCloud("")
        setLocalInfo(localInfo)
    }
    return localInfo
}

/**
 * A missing group gets an empty-ID placeholder, which is stored under groupID so later edits to it
 * are kept.
 */
fun DeviceForList.getOrCreateCloudInfo(groupID: String): DeviceOfCloud {
    var cloudInfo = getCloudInfoMap()[groupID]
    if (cloudInfo == null) {
        cloudInfo = DeviceOfCloud("")
        putCloudInfo(groupID, cloudInfo)
    }
    return cloudInfo
}

/**
 * The fallback placeholder is not stored here. For a map created by getCloudInfoMap (mutableMapOf
 * keeps insertion order), "first" means the first group that was put.
 */
fun DeviceForList.getPrimaryCloudInfo(): DeviceOfCloud {
    val map = getCloudInfoMap()
    return map.values.firstOrNull() ?: DeviceOfCloud("")
}

/**
 * With the default -1, or for a device that is not an NVR, this returns the stored mutable list
 * itself. For an NVR with a channel it returns a new list of the groups whose channel list holds
 * that channel: groups ["a","b"] with channel 3 only in b give ["b"].
 */
@SuppressLint("NewApi")
fun DeviceForList.getGroupIdList(channelID: Int = -1): ArrayList<String> {
    var idList = getTag("key_for_group_id_list") as? ArrayList<String>
    if (idList == null) {
        idList = arrayListOf()
        setTag("key_for_group_id_list", idList)
    }
    if (this.isNVR() && (channelID != -1)) {
        idList = idList.filter { groupID ->
            getChannelListInGroup(groupID).firstOrNull {
                val isInGroup = it.getChannelID() == channelID
                isInGroup
            } != null
        }.toCollection(arrayListOf())
    }

    return idList
}

/**
 * Only a non-empty group ID with list type 0 gets its own list, created empty on first use and
 * stored under a key that includes the group ID. Every other case returns the device's whole
 * channel list.
 */
fun DeviceForList.getChannelListInGroup(groupID: String) : CopyOnWriteArrayList<ChannelForList> {
    val isGroup = groupID.isNotEmpty() && listType == 0
    if (!isGroup) {
        return getChannelList()
    }

    val key = "key_for_channel_in_group_" + groupID
    return (getTag(key) as? CopyOnWriteArrayList<ChannelForList> ?: CopyOnWriteArrayList<ChannelForList>().apply {
        setTag(key, this)
    })
}

fun DeviceForList.getVisibleChannelsInGroup(groupID: String): ArrayList<ChannelForList> {
    // For list types other than 0 the group ID is dropped, so the cache key ends in "" and the
    // channels come from getChannelList.
    val realGroupID = if (isDefaultListType()) groupID else ""
    val key = "key_for_channel_not_hidden_in_group_" + realGroupID
    // A cached list is returned as it is and stays unchanged until clearVisibleChannelCache is
    // called with the same key group ID.
    val result = getTag(key) as? ArrayList<ChannelForList>
    if (result != null) return result
    val channelListOfGroup = getChannelListInGroup(realGroupID)
    val list = ArrayList<ChannelForList>().apply {
        channelListOfGroup.forEach {
            if (!it.isHidden()) {
                add(it)
            }
        }
    }
    setTag(key, list)
    return list
}

/**
 * The group ID must match the one used in the key; for list types other than 0 that is "", because
 * getVisibleChannelsInGroup replaces it.
 */
fun DeviceForList.clearVisibleChannelCache(groupID: String) {
    val key = "key_for_channel_not_hidden_in_group_" + groupID
    clearTag(key)
}

/**
 * Uses the offline timestamp of the primary cloud info in the "yyyy-MM-dd HH:mm" pattern and
 * returns "" when there is no timestamp.
 */
fun DeviceForList.getOfflineTimeText(): String {
    val offlineTimestamp = this.getPrimaryCloudInfo().offlineTimestamp
    val timeString = offlineTimestamp?.let {
        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm").format(offlineTimestamp)
    }
    return timeString ?: ""
}

/** The first group the device is listed in, which orders it among the account's groups. */
val DeviceForList.subDevGroupId: String?
    get() = getGroupIdList().firstOrNull()

/** The order the cloud keeps for the device. */
val DeviceForList.displayOrder: Int?
    get() = getPrimaryCloudInfo().order

/**
 * Same timestamp as getOfflineTimeText, unformatted, and null when absent.
 */
fun DeviceForList.getOfflineTimestamp2(): Long? {
    return this.getPrimaryCloudInfo().offlineTimestamp
}

/**
 * Returns 0 when there is no robot state tag or mainState matches no branch. Any non-zero value
 * among the four auxiliary states takes precedence over mainState: collectDustState 1 with
 * mainState 4 gives the working icon, not the charging one.
 */
fun DeviceForList.getRobotStateIcon(): Int {
    var drawableId = 0
    val robotState = getTag("key_for_device_robot_basic_state") as? RobotBasicStateBean
    if (robotState != null) {
        if (robotState.collectDustState == 0 && robotState.washMopState == 0 && robotState.pumpWaterState == 0 && robotState.cleanSinkState == 0) {
            drawableId = when (robotState.mainState) {
                0, 1, 2, 6, 8, 9 -> DrawableIds.iconRobotWorking
                3, 5 -> DrawableIds.iconRobotReturning
                4 -> DrawableIds.iconRobotCharging
                7 -> DrawableIds.iconRobotRemoteControl
                else -> 0
            }
        } else {
            drawableId = DrawableIds.iconRobotWorking
        }
    }
    return drawableId
}

/**
 * A missing tag is replaced by a default bean, so isDefault() selects the progressIgnored string;
 * otherwise the battery level is formatted into robotBatteryLevel.
 */
fun DeviceForList.getRobotStateText(): String {
    val robotState = this.getTag("key_for_device_robot_basic_state") as? RobotBasicStateBean ?: RobotBasicStateBean()
    val text = if (robotState.isDefault()) {
        BaseApplication.getApp().getString(ResourceIds.progressIgnored)
    } else {
        BaseApplication.getApp().getString(ResourceIds.robotBatteryLevel, robotState.batteryLevel)
    }
    return text
}

/**
 * A missing tag or a null or empty state text falls back to the progressIgnored string.
 */
fun DeviceForList.getRobotBasicStateText(): String? {
    var basicStateText = (this.getTag("key_for_device_robot_basic_state") as? RobotBasicStateBean)?.getBasicStateText()
    if (basicStateText.isNullOrEmpty()) {
        basicStateText = BaseApplication.getApp().getString(ResourceIds.progressIgnored)
    }
    return basicStateText
}

/**
 * Null until refreshSolarBattery or setSolarBatteryPercentage has stored a value.
 */
fun DeviceForList.getSolarBatteryPercentage(): String? {
    return getTag("key_for_device_solar_percentage") as? String
}

/**
 * Null until refreshSolarBattery or setSolarBatteryStatus has stored a value.
 */
fun DeviceForList.getSolarBatteryStatus(): String? {
    return getTag("key_for_device_solar_status") as? String
}

/**
 * The saved order is used only when it is non-empty and its size equals the number of children. A
 * saved ID with no matching child makes the whole result revert to defaultChannelList. IDs that
 * match a child but are missing from defaultChannelList are skipped. Saved [3,1,2] with children
 * 1, 2, 3 and default [1,3] gives [3,1].
 */
fun getSortedChannels(deviceForList: DeviceForList, defaultChannelList: List<ChannelForList>) : ArrayList<ChannelForList> {
    val  resultChannels = ArrayList<ChannelForList>()
    val sortOfChannel = loadChannelSortOrder(deviceForList, deviceForList.listType)
    val channelIdArray = defaultChannelList.map { it.getChannelID() }
    if (sortOfChannel.isEmpty() || sortOfChannel.size != deviceForList.children.size) {
        resultChannels.addAll(defaultChannelList)
    } else {
        sortOfChannel.forEach {
            val channel = deviceForList.children.find { channel -> channel.getChannelID() == it }
            if (channel == null) {
                resultChannels.clear()
                resultChannels.addAll(defaultChannelList)
                return resultChannels
            }
            if (channelIdArray.contains(it)) {
                resultChannels.add(channel)
            }
        }
    }
    return resultChannels
}

fun DeviceForList.isDefaultListType(): Boolean {
    return this.listType == 0
}

/**
 * Example: device "D1" with type 2 gives "D1-2", and type 0 gives "D1-0-" followed by the account
 * ID.
 */
fun getSortPreferenceKey(list: DeviceForList, listType: Int): String {
    val base = list.getDevID() + "-" + listType
    if (listType == 0) return base + "-" + accessAccountService().getAccountId()
    return base
}

/**
 * Only subType 1 has a saved order; any other subType, or an empty saved string, gives an empty
 * list, which getSortedChannels treats as "use the default order". Each item is parsed with
 * toIntSafe.
 */
fun loadChannelSortOrder(list: DeviceForList, listType: Int): ArrayList<Int> {
    if (list.getSubType() != 1) return ArrayList(0)
    val order = SPUtils.getString(BaseApplication.getApp(), getSortPreferenceKey(list, listType), "")
    if (TextUtils.isEmpty(order)) return ArrayList(0)
    return ArrayList<Int>(0).apply {
        order.split(",").forEach {
            add(it.toIntSafe())
        }
    }
}

/**
 * Writes [3,1,2] as "3,1,2" under the same key that loadChannelSortOrder reads; any subType other
 * than 1 is ignored.
 */
fun saveChannelSortOrder(deviceForList: DeviceForList, listType: Int, sortOfChannel: ArrayList<Int>) {
    if (deviceForList.getSubType() != 1) return
    val stringBuffer = TextUtils.join(",", sortOfChannel)
    SPUtils.putString(BaseApplication.getApp(), getSortPreferenceKey(deviceForList, listType), stringBuffer)
}
/**
 * Overwrites any alarm config already held for this group ID.
 */
fun ChannelForList.putAlarmConfig(groupID: String, alarmConfig: AlarmConfig) {
    getAlarmConfigMap().put(groupID, alarmConfig)
}

// Keeps only the character at position cloudAccount of each switch string.
fun ChannelForList.putMaskedAlarmConfig(groupID: String, cloudAccount: Int, alarmConfig: AlarmConfig) {
    val maskedAlarmConfig = AlarmConfig(
        alarmSwitchAtHome = alarmConfig.alarmSwitchAtHome.charAtOrDefault(cloudAccount).toString(),
        cameraAlarmSwitchAtHome = alarmConfig.cameraAlarmSwitchAtHome.charAtOrDefault(cloudAccount).toString(),
        videoBlockSwitchAtHome = alarmConfig.videoBlockSwitchAtHome.charAtOrDefault(cloudAccount).toString(),
        alarmSwitchOutDoor = alarmConfig.alarmSwitchOutDoor.charAtOrDefault(cloudAccount).toString(),
        cameraAlarmSwitchOutDoor = alarmConfig.cameraAlarmSwitchOutDoor.charAtOrDefault(cloudAccount).toString(),
        videoBlockSwitchOutDoor = alarmConfig.videoBlockSwitchOutDoor.charAtOrDefault(cloudAccount).toString()
    )
    putAlarmConfig(groupID, maskedAlarmConfig)
}

/**
 * The channels of the list that are in use (isActive), in list order; the NVR screens compare
 * their counts before and after a refresh.
 */
fun List<ChannelForList>.filterActiveChannels(): List<ChannelForList> = filter { it.isActive() }
