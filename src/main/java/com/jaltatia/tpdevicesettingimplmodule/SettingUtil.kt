package com.jaltatia.tpdevicesettingimplmodule

import app.filter.codes.StorageStatus
import androidx.core.content.ContextCompat
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R
import org.json.JSONObject
import java.util.Locale

object SettingUtil {

    /**
     * The settings hold the sub-types of the cloud's two event message types in one list: message
     * type 1's (the device's alarm events) under their own numbers, message type 12's (events that
     * carry their own names) from this base up.
     */
    private const val EXTENDED_EVENT_SUB_TYPE_BASE = 1000

    /** A cloud message sub-type as the settings hold it. */
    fun getSettingSubType(msgType: Int, subType: Int): Int =
        if (msgType == 12) EXTENDED_EVENT_SUB_TYPE_BASE + subType else subType

    /** Setting sub-types back into the cloud's sub-types: first message type 1's, then message type 12's. */
    fun splitPushEventTypes(types: List<Int>): Pair<ArrayList<Int>, ArrayList<Int>> {
        val (extended, alarms) = types.partition { it >= EXTENDED_EVENT_SUB_TYPE_BASE }
        return Pair(ArrayList(alarms), ArrayList(extended.map { it - EXTENDED_EVENT_SUB_TYPE_BASE }))
    }

    /**
     * The setting sub-types a channel's messages can be subscribed to. No file tells which event
     * types a channel offers, so none are known yet.
     */
    fun getSubscribableSubTypeList(cid: Int): List<Int> = emptyList()

    /** Whether the list holds a storage slot at index that names a disk, the disk a request can address. */
    fun hasStorageAt(list: List<DeviceStorageInfo>?, index: Int): Boolean {
        val item = list?.getOrNull(index) ?: return false
        return !item.diskName.isNullOrEmpty()
    }

    private fun text(id: Int, vararg args: Any): String = BaseApplication.getApp().getString(id, *args)

    /** A storage status (StorageStatus in order: 0 none ... 10 hibernation) as the screens show it. */
    fun getDiskStatusString(status: Int): String = when (StorageStatus.values().getOrNull(status)) {
        StorageStatus.NONE -> text(R.string.setting_disk_status_none)
        StorageStatus.UNFORMATTED -> text(R.string.setting_disk_status_unformatted)
        StorageStatus.NORMAL -> text(R.string.setting_disk_status_normal)
        StorageStatus.INSUFFICIENT -> text(R.string.setting_disk_status_insufficient)
        StorageStatus.FORMATTING -> text(R.string.setting_disk_status_formatting)
        StorageStatus.OFFLINE -> text(R.string.setting_disk_status_offline)
        StorageStatus.FULL -> text(R.string.setting_disk_status_full)
        StorageStatus.MISS -> text(R.string.setting_disk_status_miss)
        StorageStatus.DATA_ERROR -> text(R.string.setting_disk_status_data_error)
        StorageStatus.HIBERNATION -> text(R.string.setting_disk_status_hibernation)
        else -> text(R.string.setting_disk_status_abnormal)
    }

    /** The colour of a storage status: normal, formatting and full read plainly, the others as a fault. */
    fun getDiskStatusColor(status: Int): Int = ContextCompat.getColor(
        BaseApplication.getApp(),
        if (status in intArrayOf(2, 4, 7, 10)) R.color.setting_disk_status_normal else R.color.setting_disk_status_abnormal
    )

    /** Bytes in the largest unit that keeps a value of at least 1, one decimal (e.g. 1.5 GB). */
    fun getStorageSizeString(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    fun getTimeString(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    /**
     * Same rule as DeviceSettingServiceImpl.isStorageAbnormal: a status outside the usable ones, a
     * write-protected or read-only card, or a failed detection.
     */
    fun isStorageAbnormal(info: DeviceStorageInfo): Boolean =
        info.status !in intArrayOf(1, 2, 3, 4, 7, 10) || info.isWriteProtect || info.isReadOnly ||
            info.detectStatus in intArrayOf(2, 3, 4, 7, 8)

    /** The image switch in a device's image answer: on unless the section's flip_type is "off". */
    fun isImageSwitchOn(data: String, sectionName: String): Boolean {
        val section = runCatching { JSONObject(data).optJSONObject("image")?.optJSONObject(sectionName) }.getOrNull()
            ?: return false
        return section.optString("flip_type", "off") != "off"
    }

    fun getBatteryPercentText(percent: Int): String =
        if (percent < 0) text(R.string.batteryPercentUnavailable) else "$percent%"

    /**
     * A battery's state as text: status 1 is charging; a battery at 100 that isn't a solar
     * controller's is fully charged; anything else is not charging.
     */
    fun getBatteryStatusText(status: Int, percent: Int, isSolarController: Boolean): String = when {
        status == 1 -> text(R.string.batteryStatusCharging)
        percent >= 100 && !isSolarController -> text(R.string.setting_battery_full)
        else -> text(R.string.batteryStatusNotCharging)
    }

    /** The battery icon for a level (0-100, in steps of the icons), charging ones while charging. */
    fun getBatteryIconRes(batteryPercent: Int, batteryStatus: Int, isCharging: Boolean, batteryType: Int): Int {
        val level = intArrayOf(100, 80, 60, 40, 20, 10).firstOrNull { batteryPercent >= it } ?: 0
        val charging = isCharging || batteryStatus == 1
        return when (level) {
            100 -> if (charging) R.drawable.robot_battery_charging_100 else R.drawable.robot_battery_100
            80 -> if (charging) R.drawable.robot_battery_charging_80 else R.drawable.robot_battery_80
            60 -> if (charging) R.drawable.robot_battery_charging_60 else R.drawable.robot_battery_60
            40 -> if (charging) R.drawable.robot_battery_charging_40 else R.drawable.robot_battery_40
            20 -> if (charging) R.drawable.robot_battery_charging_20 else R.drawable.robot_battery_20
            10 -> if (charging) R.drawable.robot_battery_charging_10 else R.drawable.robot_battery_10
            else -> if (charging) R.drawable.robot_battery_charging_0 else R.drawable.robot_battery_0
        }
    }

    // dsimage (image setting pages).

    /**
     * The distance level (0 near, 1 middle, 2 far) of a detection's distance percentage. The
     * distance page sends 100, 50 and 0 (or the device's three percentages) for the levels, so each
     * level takes the third of the range around its value.
     */
    fun getDistanceLevel(percentage: Int): Int = when {
        percentage > 66 -> 0
        percentage > 33 -> 1
        else -> 2
    }

    /** The label of the distance level that a distance percentage falls in. */
    fun getDistanceText(percentage: Int): String = BaseApplication.BASEINSTANCE.getString(
        when (getDistanceLevel(percentage)) {
            0 -> R.string.detection_distance_near_label
            1 -> R.string.detection_distance_middle_label
            else -> R.string.detection_distance_far_label
        }
    )

    /** Whole hours of a time of day given in seconds since midnight. */
    fun toHours(secondsOfDay: Long): Int = (secondsOfDay / 3600).toInt()

    /** The minutes past the hour of a time of day given in seconds since midnight. */
    fun toMinutesPart(secondsOfDay: Long): Int = ((secondsOfDay % 3600) / 60).toInt()

    /** A time of day given in seconds since midnight as "HH:mm". */
    fun formatHourMinute(secondsOfDay: Long): String =
        String.format(Locale.getDefault(), "%02d:%02d", toHours(secondsOfDay), toMinutesPart(secondsOfDay))

    /**
     * The name of a gesture's trigger function: "1" is the phone call (as GestureRecognitionInfoBean
     * reads it); a function no file names is shown as the device gives it.
     */
    fun getFuncText(func: String): String =
        if (func == "1") BaseApplication.BASEINSTANCE.getString(R.string.devset_dsimage_gesture_phone_call) else func

    /**
     * The linkage capability's event id of a detection type (the table DeviceSettingHelper's
     * isSupportEventNotify uses: 2 is 4, 4 is 3, 19 is 31, ...); -1, which no capability bit holds,
     * for a type it doesn't list.
     */
    fun convertToChannel(detectionType: Int): Int = when (detectionType) {
        0 -> 1
        1 -> 2
        2 -> 4
        3 -> 18
        4 -> 3
        in 5..17 -> detectionType
        18 -> 19
        19 -> 31
        24 -> 46
        25 -> 38
        31 -> 57
        32 -> 51
        else -> -1
    }
}
