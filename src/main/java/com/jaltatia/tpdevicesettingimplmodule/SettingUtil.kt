package com.jaltatia.tpdevicesettingimplmodule

import app.filter.codes.StorageStatus
import androidx.core.content.ContextCompat
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R
import org.json.JSONObject
import java.util.Locale
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean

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

    /**
     * Whether a battery doorbell model charges in a way of its own, which the charge help draws
     * with its own picture. No file names such a model, so none is.
     */
    fun isSpecialDeviceModel(model: String): Boolean = false

    /** A cloud event type as a detection's index in the settings (type 1's sub-types keep their numbers, as in [getSettingSubType]). */
    fun toDetectionIndex(eventType: Int): Int = eventType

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

    /** The third-party call's on/off text (as last read); off when not asked for the call. */
    fun getCloudStatusText(isThirdCall: Boolean): String =
        text(if (isThirdCall && SettingManagerContext.getThreeCallConfig()) R.string.switchOn else R.string.switchOff)

    /** The doorbell's ring schedule as DoorbellSettingManager.setRingSchedule writes it ("HHMM-HHMM" periods, comma-separated). */
    fun parseDoorbellSchedule(schedule: String): ArrayList<DoorbellRingScheduleBean> {
        val list = ArrayList<DoorbellRingScheduleBean>()
        schedule.split(",").map { it.trim() }.filter { it.length == 9 && it[4] == '-' }.forEach {
            list.add(DoorbellRingScheduleBean(it.substring(0, 2).toInt(), it.substring(2, 4).toInt(), it.substring(5, 7).toInt(), it.substring(7, 9).toInt()))
        }
        return list
    }

    /** The panel's brightness level as the device gives it, as the seek bar's level (1-5). */
    fun levelToIndex(level: String): Int = level.toIntOrNull() ?: 0

    /** The seek bar's index (0-4) as the panel's brightness level. */
    fun brightnessLevelToValue(index: Int): Int = index + 1

    /**
     * A low-power AOV recording time (seconds) as the pages show it. For a choice list
     * (asOption) a time under one second gives "", which the list drops.
     */
    fun getDurationText(seconds: Int, asOption: Boolean): String = when {
        seconds <= 0 && asOption -> ""
        seconds >= 60 && seconds % 60 == 0 -> text(R.string.minutesFormat, seconds / 60)
        else -> text(R.string.secondsFormat, seconds)
    }

    /** A low-power AOV detection interval (seconds), shown as getDurationText shows a time. */
    fun getIntervalText(seconds: Int, asOption: Boolean): String = getDurationText(seconds, asOption)

    /**
     * The day plans of a low-power power-mode schedule: each day holds URL-encoded "HHMM-HHMM"
     * spans (as a JSON array); an all-zero span is no plan. Each span becomes a plan on its day.
     */
    fun buildRecordPlans(schedule: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule): ArrayList<com.jaltatia.ipc.bean.PlanBean> {
        val days = listOf(
            com.jaltatia.ipc.bean.PlanBean.MASK_MONDAY to schedule.monday,
            com.jaltatia.ipc.bean.PlanBean.MASK_TUESDAY to schedule.tuesday,
            com.jaltatia.ipc.bean.PlanBean.MASK_WEDNESDAY to schedule.wednesday,
            com.jaltatia.ipc.bean.PlanBean.MASK_THURSDAY to schedule.thursday,
            com.jaltatia.ipc.bean.PlanBean.MASK_FRIDAY to schedule.friday,
            com.jaltatia.ipc.bean.PlanBean.MASK_SATURDAY to schedule.saturday,
            com.jaltatia.ipc.bean.PlanBean.MASK_SUNDAY to schedule.sunday
        )
        val enable = if (schedule.enabled == "off") 0 else 1
        val plans = ArrayList<com.jaltatia.ipc.bean.PlanBean>()
        for ((mask, encoded) in days) {
            val spans = runCatching { org.json.JSONArray(java.net.URLDecoder.decode(encoded, "UTF-8")) }.getOrNull() ?: continue
            for (i in 0 until spans.length()) {
                val span = spans.optString(i)
                if (span.length < 9 || span == "0000-0000") continue
                plans.add(com.jaltatia.ipc.bean.PlanBean("$span,$mask", enable))
            }
        }
        return plans
    }

    /** A number of watts with at most one decimal, e.g. 2.5f as "2.5" and 3f as "3". */
    fun formatFloat(value: Float): String {
        val rounded = Math.round(value * 10) / 10f
        return if (rounded % 1f == 0f) rounded.toInt().toString() else String.format(Locale.US, "%.1f", rounded)
    }

    /** An NVR PoE port's supply mode ("full_100", "full_10") as the port list shows it. */
    fun getPoeTypeTitle(mode: String): String = when (mode) {
        "full_100" -> text(R.string.devset_power_poe_mode_full_100)
        "full_10" -> text(R.string.devset_power_poe_mode_full_10)
        else -> ""
    }

    /** An NVR PoE port's power priority (0: alert when over the limit, else permit). */
    fun getPoePriorityText(priority: Int): String =
        text(if (priority == 0) R.string.device_setting_nvr_poe_port_priority_alert else R.string.device_setting_nvr_poe_port_priority_permit)

    // detection (the detection pages): message permission, the sensitivity levels and the texts the
    // detection settings show. The three sensitivity levels are low, medium and high
    // (labelLow/Medium/High); the threshold sent for each level and the ranges read back are not
    // given by any file: 20/50/80 and the midpoints between them are inferred.
    private val SENSITIVITY_THRESHOLDS = intArrayOf(20, 50, 80)
    private val SENSITIVITY_LEVEL_TEXTS = intArrayOf(R.string.labelLow, R.string.labelMedium, R.string.labelHigh)

    /** Whether the user may receive this channel's messages (own devices always; shared ones by their share rights). */
    fun hasMsgPermission(cloudDeviceId: String, channelId: Int): Boolean =
        app.filter.codes.ServiceLocator.getDevInfoForList().getDeviceByChannel(cloudDeviceId, channelId, 0)
            .isDeviceHasMsgPermission(channelId)

    /** The threshold the device takes for a sensitivity level (0 low, 1 medium, 2 high). */
    fun getThresholdByLevel(level: Int): Int = SENSITIVITY_THRESHOLDS[level.coerceIn(0, 2)]

    /** The level (0 low, 1 medium, 2 high) whose range holds a threshold. */
    private fun getLevelByThreshold(threshold: Int): Int = when {
        threshold < (SENSITIVITY_THRESHOLDS[0] + SENSITIVITY_THRESHOLDS[1]) / 2 -> 0
        threshold < (SENSITIVITY_THRESHOLDS[1] + SENSITIVITY_THRESHOLDS[2]) / 2 -> 1
        else -> 2
    }

    /** The level text of a threshold. */
    fun getSensitivityText(threshold: Int): String = text(SENSITIVITY_LEVEL_TEXTS[getLevelByThreshold(threshold)])

    /** The level text of a level index (the detections that keep the index itself, as package detection). */
    fun getDetectionSensitivityText(level: Int): String = text(SENSITIVITY_LEVEL_TEXTS[level.coerceIn(0, 2)])

    fun getPackageSensitivityText(level: Int): String = getDetectionSensitivityText(level)

    /**
     * The event type under which the capability strings (LinkageCapabilityBean, the region
     * display types) hold a detection: the detection type counted from 1 (inferred).
     */
    fun getDetectionCategory(detectionType: Int): Int = detectionType + 1

    /** Whether the channel sets this detection per PTZ region (its linkage capability's PTZ region bit). */
    fun isEventPtzRegionSupported(channelId: Int, detectionType: Int): Boolean =
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.getLinkageCapability(channelId)
            .isSupportEventPTZRegion(getDetectionCategory(detectionType))

    /** The target a detection's enhancement notifies about: vehicles (18), non-motor vehicles (24), else people. */
    fun getEnhanceTargetName(detectionType: Int): String = text(
        when (detectionType) {
            18 -> R.string.setting_enhance_vehicle
            24 -> R.string.setting_enhance_nonvehicle
            else -> R.string.setting_enhance_people
        }
    )

    fun getMainEnhanceTitle(detectionType: Int, isPeople: Boolean): String =
        text(if (isPeople) R.string.setting_main_enhance_people_title else R.string.setting_main_enhance_vehicle_title)

    fun getMainEnhanceSubtitle(detectionType: Int, isPeople: Boolean): String =
        text(if (isPeople) R.string.setting_main_enhance_people_desc else R.string.setting_main_enhance_vehicle_desc)

    // storage: the SD card record page's record plan text.
    /** Off for plan type 0, on for a plan (1 or more); empty before the device has told it (below 0). */
    fun getRecordPlanText(recordPlan: Int): String = when {
        recordPlan < 0 -> ""
        recordPlan == 0 -> text(R.string.setting_record_plan_off)
        else -> text(R.string.setting_record_plan_on)
    }

    // audio (personalized audio page): the name the channel's alarm audio capability gives an
    // audio type; empty when the capability or the type is unknown.
    fun getAudioAlarmName(audioType: Int, channelId: Int): String =
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.getAlarmAudioTypeCapability(channelId)
            ?.getAudioNameByType(audioType) ?: ""

    // image (image setting pages).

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
     * reads it); any other function is shown as the device gives it.
     */
    fun getFuncText(func: String): String =
        if (func == "1") BaseApplication.BASEINSTANCE.getString(R.string.devset_image_gesture_phone_call) else func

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

    /** A lens mask plan as the device's schedule entry: "on"/"off" and the plan's time string. */
    fun planBeanToLensMaskScheduleInfo(plan: com.jaltatia.ipc.bean.PlanBean) =
        com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoBean(
            if (plan.isPlanEnable) "on" else "off", plan.planBean2String()
        )

    /**
     * The cloud's offline-alarm config (getOfflineMsgConfig: enabled, allTime, intervals of
     * repeated days 1-7 and "HH:mm" times) as the bean the offline-alarm pages show; the days map
     * back to the weekday bits as CloudOfflineSettingImpl.reportOfflineAlarm writes them (day 7 the
     * highest bit, day i bit 6 - i).
     */
    fun parseOfflineAlarmBean(res: String?): com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean {
        val config = com.jaltatia.gson.TPGson.fromJson(res, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OfflineConfigBean::class.java)
        val plans = ArrayList<com.jaltatia.ipc.bean.PlanBean>()
        config?.intervals?.forEach { interval ->
            var weekdays = 0
            interval.repeatedDay?.forEach { day -> weekdays = weekdays or (1 shl (if (day == 7) 6 else 6 - day)) }
            val start = (interval.startTime ?: "").split(":").map { it.toIntOrNull() ?: 0 }
            val end = (interval.endTime ?: "").split(":").map { it.toIntOrNull() ?: 0 }
            plans.add(com.jaltatia.ipc.bean.PlanBean(start[0], start.getOrElse(1) { 0 }, end[0], end.getOrElse(1) { 0 }, weekdays, 1))
        }
        return com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean(config?.enabled ?: false, config?.allTime ?: false, plans, true)
    }

    /**
     * The push-interval choices the notification pages offer: no limit, then each interval in
     * minutes as DeviceSettingHelper.getMsgPushLimitText shows a limit of that many minutes.
     */
    fun getDefaultDurationOptions(): ArrayList<String> {
        val options = arrayListOf(text(R.string.common_no_limit_for_time))
        intArrayOf(1, 3, 5, 10, 30).forEach { options.add(text(R.string.common_time_minute, it)) }
        return options
    }

    /**
     * An image level the device sends as a percentage (the infrared overexposure and white-light
     * digital levels) as one of the five levels the level pages offer: 1-20 is level 1, 21-40
     * level 2, ... 81-100 level 5 (0 reads as level 1); null when the device sent none.
     */
    fun percentToLevel(percent: Int?): Int? = percent?.let { ((it + 19) / 20).coerceIn(1, 5) }

    /** The name a device's channel shows in the share info: the channel's alias, else the device's. */
    fun getChannelName(device: com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting, channelId: Int): String =
        device.getChannelBeanByID(channelId)?.getAlias()?.takeIf { it.isNotEmpty() } ?: device.getAlias()

    /*
     * A shared device's share period (ShareInfoForSetting.shareTimePeriodString, as
     * ShareDeviceUtils.formatSharePeriods writes it: the "start-end" periods joined by ", ", then
     * the weekdays), split back into its periods and weekdays. With all false only the first entry
     * is kept (the folded share info); a text with no period (the whole-time summaries) is one
     * weekday entry.
     */
    private val sharePeriodPattern = Regex("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")

    fun splitPeriodTimes(periodString: String?, all: Boolean): List<String> {
        val periods = sharePeriodPattern.findAll(periodString ?: "").map { it.value }.toList()
        return if (all) periods else periods.take(1)
    }

    fun getStartTimeList(periodString: String?, all: Boolean): ArrayList<String> =
        ArrayList(splitPeriodTimes(periodString, all).map { it.substringBefore('-') })

    fun getEndTimeList(periodString: String?, all: Boolean): ArrayList<String> =
        ArrayList(splitPeriodTimes(periodString, all).map { it.substringAfter('-') })

    fun buildJointTimeList(periodString: String?, all: Boolean): List<String> {
        val text = periodString ?: ""
        val last = sharePeriodPattern.findAll(text).lastOrNull()
        val days = if (last == null) listOf(text.trim()).filter { it.isNotEmpty() }
        else text.substring(last.range.last + 1).split(' ', ',').filter { it.isNotBlank() }
        return if (all) days else days.take(1)
    }

    fun getJointTimeText(periodString: String?, expanded: Boolean): String =
        buildJointTimeList(periodString, expanded).joinToString(" ")

    /**
     * A shared device's message push as the settings list shows it: on when the push of any of
     * its channels that push messages (the device's own channel otherwise) is on, as the share
     * push config last answered (list type 0).
     */
    fun getMsgPushStatusText(device: com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting): String {
        val channels = if (device.isMultiSensorStrictIPC) {
            device.channelList.filter { it.isSupportMessagePush() }.map { it.getChannelID() }
        } else {
            listOf(device.getChannelID())
        }
        val on = channels.any { SettingManagerContext.isMsgPushEnabled(device.getCloudDeviceID(), it, 0) }
        return text(if (on) R.string.common_on else R.string.common_off)
    }

    /**
     * A schedule's days as record plans: each day's URL-encoded array of "HHMM-HHMM:type" entries
     * ("0130-1700:2" is 01:30 to 17:00 with record type 2; no type is type 1), Sunday as day 0, the
     * rule the record plan pages read the device's plans by; empty or malformed entries are skipped.
     */
    fun parseRecordPlanList(schedule: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean> {
        val plans = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>()
        val days = arrayOf(schedule.sunday, schedule.monday, schedule.tuesday, schedule.wednesday,
            schedule.thursday, schedule.friday, schedule.saturday)
        days.forEachIndexed { day, value ->
            val entries = runCatching { org.json.JSONArray(java.net.URLDecoder.decode(value, "UTF-8")) }.getOrNull()
            for (i in 0 until (entries?.length() ?: 0)) {
                val entry = entries!!.optString(i)
                val times = entry.substringBefore(':').split('-')
                if (times.size != 2 || times[0].length != 4 || times[1].length != 4) continue
                val start = (times[0].take(2).toIntOrNull() ?: continue) * 60 + (times[0].takeLast(2).toIntOrNull() ?: continue)
                val end = (times[1].take(2).toIntOrNull() ?: continue) * 60 + (times[1].takeLast(2).toIntOrNull() ?: continue)
                val type = entry.substringAfter(':', "1").toIntOrNull() ?: 1
                if (end > start) plans.add(com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean(type, day, start, end))
            }
        }
        return plans
    }

    /**
     * Whether the settings load's answer for a setting (the load's request id, the settings main
     * screen's flag index) came back parsed for this channel: the screen enables that setting's
     * item only then. The answer's sections are read by the screen's own apply methods; the
     * channel's event capabilities it carries (linkage_capability, smart_msg_push_capability) are
     * kept for the channel, as the cloud's answer keeps them for a shared one: the pushed events
     * go into the channel's detection info, whose detection features the device library keeps; so
     * are the channel's detections it carries (parseDetections).
     */
    fun parseSettingInfo(
        flag: Int, data: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean?,
        device: com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting, channelId: Int, listType: Int
    ): Boolean {
        if (data == null) return false
        val name = com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext.buildMultiSensorName(device.getCloudDeviceID(), channelId, listType, false, "capability")
        data.smartMsgPushCapability?.get(name)?.support?.let {
            SettingManagerContext.getDetectionInfoMap()[channelId]?.updateMsgPush(it)
                ?: SettingManagerContext.getDetectionInfoMap().put(channelId, com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean(it))
        }
        data.linkageCapability?.get(name)?.run {
            SettingManagerContext.getLinkageCapabilityMap()[channelId] = com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean(
                msgPushCapability.orEmpty(), soundAlarmCapability.orEmpty(), lightAlarmCapability.orEmpty(), linkageTrackCapability.orEmpty(),
                targetTrackCapability.orEmpty(), trackScaleCapability.orEmpty(), trackTimeCapability.orEmpty(), rbLightAlarmCapability.orEmpty(),
                trackBackTimeCapability.orEmpty(), ptzRegionCapability.orEmpty())
        }
        parseDetections(data, device, channelId, listType)
        return true
    }

    /**
     * The channel's detections an answer carries, each kept under its detection key: its state
     * (motion detection's motion_det in the SmartDet map, another's tamper_det, fod_det or
     * detection in the smart detection map) and its alarm switches (its notify list).
     */
    private fun parseDetections(
        data: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean,
        device: com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting, channelId: Int, listType: Int
    ) {
        val cloudId = device.getCloudDeviceID()
        mapOf(0 to data.motionDetection, 1 to data.tamperDetection, 2 to data.intrusionDetection, 3 to data.peopleDetection,
            4 to data.lineCrossingDetection, 5 to data.regionentranceDetection, 6 to data.regionexitingDetection,
            7 to data.loiteringDetection, 8 to data.gatheringDetection, 9 to data.fastmovingDetection, 10 to data.parkingDetection,
            11 to data.unattendedbaggageDetection, 12 to data.objectremoveDetection, 13 to data.abandonandtakenDetection,
            14 to data.defocusDetection, 15 to data.scenechangeDetection, 16 to data.audioexceptionDetection,
            17 to data.faceDetection, 18 to data.vehicleDetection, 19 to data.cryDetection,
            24 to data.ebikeDetection, 25 to data.fallingobjectDetection, 32 to data.fallRecognition
        ).forEach { (type, sections) ->
            if (sections == null) return@forEach
            val key = app.devicesetting.DeviceSettingHelper.getDetectionKey(device.getDevID(), channelId, listType, type)
            val stateName = when (type) { 0 -> "motion_det"; 1 -> "tamper_det"; 25 -> "fod_det"; else -> "detection" }
            sections[com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext.buildMultiSensorName(cloudId, channelId, listType, false, stateName)]?.let {
                if (type == 0) SettingManagerContext.getSmartDetMap()?.put(key, it)
                else SettingManagerContext.getSmartDetectionMap()?.put(key, com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean(
                    it.enabled == "on", it.sensitivity?.toIntOrNull() ?: 0, it.digitalSensitivity ?: 0, it.type.orEmpty(), it.percentage?.toIntOrNull() ?: 0))
            }
            val notifyName = when (type) { 0 -> "motion_notif_list"; 1 -> "tamper_notif_list"; else -> "notify_list" }
            sections[com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext.buildMultiSensorName(cloudId, channelId, listType, true, notifyName)]?.let {
                SettingManagerContext.getDetectionNotifyMap()?.getOrPut(key) { com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean() }?.apply {
                    soundAlarmEnabled = it.soundAlarmEnabled == "on"
                    lightAlarmEnabled = it.lightAlarmEnabled == "on"
                }
            }
        }
    }


    /** The carrier of a 4G device's SIM card as last read (SettingManagerContext's networkModeInfo); empty for an unknown code. */
    fun getPhoneInfo(): String = when (SettingManagerContext.networkModeInfo.isp) {
        0 -> text(R.string.flow_card_isp_none)
        1 -> text(R.string.flow_card_isp_mobile)
        2 -> text(R.string.flow_card_isp_unicom)
        3 -> text(R.string.flow_card_isp_telecom)
        else -> ""
    }

    /** The recording time still free on a disk of the list (the first when [diskIndex] is out of range); empty for an empty list. */
    fun getStorageEstimateText(storageList: List<DeviceStorageInfo>, diskIndex: Int): String =
        (storageList.getOrNull(diskIndex) ?: storageList.firstOrNull())?.recordFreeDurationTime ?: ""

    /** A recording time (milliseconds) as the days the SD-card estimate shows ("About %s days"), with at most one decimal. */
    fun formatEstimateDuration(millis: Float): String = formatFloat(millis / 86400000f)

    /**
     * Whether the channel is one another account shares with this one (the account's device list,
     * list type 0): its message push is then the share's, kept by the cloud.
     */
    fun isChannelShared(cloudDeviceID: String, channelId: Int): Boolean =
        app.filter.codes.ServiceLocator.getDevInfoForList().getDeviceByChannel(cloudDeviceID, channelId, 0).isShareFromOthers

    /**
     * The name of a detection event type as the settings screen's detection items title it
     * (detection_item_N_title); empty for a type that has no item.
     */
    fun getEventTypeName(eventType: Int): String = when (eventType) {
        0 -> text(R.string.detection_item_0_title)
        1 -> text(R.string.detection_item_1_title)
        2 -> text(R.string.detection_item_2_title)
        3 -> text(R.string.detection_item_3_title)
        4 -> text(R.string.detection_item_4_title)
        5 -> text(R.string.detection_item_5_title)
        6 -> text(R.string.detection_item_6_title)
        7 -> text(R.string.detection_item_7_title)
        8 -> text(R.string.detection_item_8_title)
        9 -> text(R.string.detection_item_9_title)
        10 -> text(R.string.detection_item_10_title)
        11 -> text(R.string.detection_item_11_title)
        12 -> text(R.string.detection_item_12_title)
        13 -> text(R.string.detection_item_13_title)
        14 -> text(R.string.detection_item_14_title)
        15 -> text(R.string.detection_item_15_title)
        16 -> text(R.string.detection_item_16_title)
        17 -> text(R.string.detection_item_17_title)
        18 -> text(R.string.detection_item_18_title)
        19 -> text(R.string.detection_item_19_title)
        20 -> text(R.string.detection_item_20_title)
        24 -> text(R.string.detection_item_24_title)
        25 -> text(R.string.detection_item_25_title)
        26 -> text(R.string.detection_item_26_title)
        32 -> text(R.string.detection_item_32_title)
        else -> ""
    }

    /**
     * A SIM card of the device's card map (SettingManagerContext's): "inUse" the card in use,
     * "unUse" the first card not in use, any other value the first card of that type ("builtin",
     * "external"); an empty card when none fits.
     */
    fun findSimCard(kind: String): com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean {
        val cards = SettingManagerContext.getSimCardMap().values.sortedBy { it.cardIndex }
        return when (kind) {
            "inUse" -> cards.firstOrNull { it.inUse }
            "unUse" -> cards.firstOrNull { !it.inUse }
            else -> cards.firstOrNull { it.type == kind }
        } ?: com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean()
    }

    /** Marks the card of [cardIndex] as the one in use and the others as not. */
    fun markSimCardInUse(cardIndex: Int) {
        SettingManagerContext.getSimCardMap().values.forEach { it.inUse = it.cardIndex == cardIndex }
    }

    /** The in-use card's title ([resId] with the card's index); empty when no card is in use. */
    fun getInUseCardText(resId: Int): String =
        findSimCard("inUse").takeIf { it.inUse }?.let { text(resId, it.cardIndex) } ?: ""

    /** Whether the device holds two built-in SIM cards. */
    fun hasTwoBuiltinSim(): Boolean = SettingManagerContext.getSimCardMap().values.count { it.isBuiltinCard() } >= 2

    /** The kind of a SIM card by its type ("builtin" or "external"); empty for another type. */
    fun getCardTypeDescription(type: String): String = when (type) {
        "builtin" -> text(R.string.setting_sim_card_type_builtin)
        "external" -> text(R.string.setting_sim_card_type_external)
        else -> ""
    }

    /** A detection's name (its settings page title) by detection type; empty for a type with no page. */
    fun getDetectionTypeName(detectionType: Int): String = when (detectionType) {
        0 -> text(R.string.setting_detection_motion_title)
        1 -> text(R.string.setting_detection_type1_title)
        2 -> text(R.string.setting_detection_type2_title)
        3 -> text(R.string.setting_detection_people_title)
        4 -> text(R.string.setting_detection_line_crossing_title)
        5 -> text(R.string.setting_detection_type5_title)
        6 -> text(R.string.setting_detection_type6_title)
        7 -> text(R.string.setting_detection_type7_title)
        8 -> text(R.string.setting_detection_type8_title)
        9 -> text(R.string.setting_detection_type9_title)
        10 -> text(R.string.setting_detection_type10_title)
        11 -> text(R.string.setting_detection_type11_title)
        12 -> text(R.string.setting_detection_type12_title)
        13 -> text(R.string.setting_detection_type13_title)
        14 -> text(R.string.setting_detection_type14_title)
        15 -> text(R.string.setting_detection_type15_title)
        16 -> text(R.string.setting_detection_type16_title)
        17 -> text(R.string.setting_detection_type17_title)
        18 -> text(R.string.setting_detection_vehicle_title)
        19 -> text(R.string.setting_detection_type19_title)
        23 -> text(R.string.mc_setting_detection_type_pet_detection)
        24 -> text(R.string.setting_detection_type24_title)
        25 -> text(R.string.setting_detection_type25_title)
        26 -> text(R.string.setting_detection_type26_title)
        31 -> text(R.string.setting_detection_package_title)
        32 -> text(R.string.setting_detection_type32_title)
        else -> ""
    }

    /**
     * The event types a channel's push leaves out, as the cloud's unsubscribe lists take them: the
     * channel's subscribable types ([getSubscribableSubTypeList]) that are not among the selected.
     */
    fun excludeEventTypes(channelId: Int, selectedTypes: List<Int>): ArrayList<Int> =
        getSubscribableSubTypeList(channelId).filterTo(ArrayList()) { it !in selectedTypes }

    /** An event of the event type page as the cloud's pushed event types hold it (message type 1's sub-type). */
    fun mapEventType(eventType: Int): Int = getSettingSubType(1, eventType)

    /** The name of the exposure optimisation mode the device keeps ("smart_face" or "hdr"); empty for another mode. */
    fun getExposeOptimizeTypeText(type: String): String = when (type) {
        "smart_face" -> text(R.string.devset_main_expose_smart_face)
        "hdr" -> text(R.string.devset_main_expose_hdr)
        else -> ""
    }

    /**
     * The cloud storage row's tip for a device whose channels answered with these services: the
     * colour and text of the best state among them (1 in service, then 2 and 3 as the single
     * channel row shows them), or the badge text when no channel has a service.
     */
    fun getCloudStorageTip(infos: List<com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo>): Pair<Int, String> = when {
        infos.any { it.hasGetInfo() && it.state == 1 } -> Pair(R.color.setting_text_normal, text(R.string.cloud_storage_state_1))
        infos.any { it.hasGetInfo() && it.state == 2 } -> Pair(R.color.setting_text_warning, text(R.string.cloud_storage_state_2))
        infos.any { it.hasGetInfo() && it.state == 3 } -> Pair(R.color.setting_text_warning, text(R.string.cloud_storage_state_3))
        else -> Pair(R.color.setting_text_normal, text(R.string.cloud_storage_badge_text))
    }

    /**
     * A new region's sensitivity for a detection type, in the form the sensitivity page stores
     * it: the medium level, as its threshold ([getThresholdByLevel], as a new line's 50), and for
     * type 31 (package detection) as the level index itself.
     */
    fun getDefaultSensitivity(detectionType: Int): String =
        if (detectionType == 31) "1" else getThresholdByLevel(1).toString()

    /** A line-crossing direction (the line view's 0 A to B, 1 B to A, else both ways) as the device names it. */
    fun getRecordTypeName(direction: Int): String = when (direction) {
        0 -> "AtoB"
        1 -> "BtoA"
        else -> "AtoB&BtoA"
    }

    /** The line view's direction for a device direction name (see getRecordTypeName). */
    fun getDirectionOrdinal(direction: String): Int = when (direction) {
        "AtoB" -> 0
        "BtoA" -> 1
        else -> 2
    }

    /** A sensitivity as the cloud sends it (a number in text); 0 when it holds none. */
    fun parseSensitivity(sensitivity: String): Int = sensitivity.toIntOrNull() ?: 0
}
