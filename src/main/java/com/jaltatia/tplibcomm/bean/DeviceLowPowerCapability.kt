/*
 * Describes a device's low-power features and turns its power-mode list into labels and a display
 * list. Mode labels come from app string resources through BaseApplication.BASEINSTANCE.
 * supportAutoSwitchStyle is a bit field: the isSupportAutoSwitchStyle* checks read it, and those
 * checks choose the auto-mode label. displayPowerModeList sorts powerModeList in place and can
 * append an auto item, so it changes the list that isSupportPowerMode and
 * isOnlySupportNightVisionMode read afterwards. Types not in the list fall back to
 * getDefaultLowPowerModeStr.
 */
package com.jaltatia.tplibcomm.bean

import android.content.Context
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringRes

class DeviceLowPowerCapability(
    val wakeUpSupport: Boolean = false,
    val wakeUpTime: Int = 0,
    val powerModeListSupport: Boolean = false,  // 是否支持低功耗模式列表
    val powerModePlanMaxNum: Int = 0,
    val protectionSupport: Boolean = false,
    val supportAutoSwitchStyle: Int = 0,    // 支持的自动切换触发方式，按电量(1)和按时间(2)可组合
    val workModeSupport: Boolean = false,   // 是否支持工作模式
    val powerModeList: ArrayList<PowerModeListItem> = ArrayList(),  // 低功耗模式列表
    val unSupportLanWakeup: Boolean = false,    // 不支持局域网唤醒，默认为false
    val aovSleepIntervalRange: IntArray = intArrayOf(),
    val supportAovConfig: Boolean = false,
    val supportAovSwitchResolution: Boolean = false,
    val aovRecordTimeList: IntArray = intArrayOf(),
    val aovDetIntervalList: IntArray = intArrayOf()
) {

    /**
     * Sorts powerModeList in place and returns that same list, not a copy. For types [2, 9, 1, 0]
     * the sort keys are 2, 1.5, 1 and MAX, giving [1, 9, 2, 0]. Type 0 always sorts last.
     */
    val displayPowerModeList: ArrayList<PowerModeListItem>
        get() {
            // 排序，类型9排在类型1和类型2之间
            powerModeList.sortWith(compareBy<PowerModeListItem> {
                if (it.type == 9) 1.5 else if (it.type == 0) Double.MAX_VALUE else it.type.toDouble()
            })
            // The none check means repeated reads add at most one auto item. The item's label is
            // fixed when it is added, because it copies powerModeAutoStr at that moment.
            if (supportAutoSwitchStyle != 0 && powerModeList.none { it.type == 0 }) {
                //存在自动模式，在列表末尾添加自动选项
                powerModeList.add(PowerModeListItem(
                    0,
                    ArrayList(),
                    0,
                    powerModeAutoStr,
                    false
                ))
            }

            return powerModeList
        }

    val powerModeAutoStr: String
        get() {
            // With supportAutoSwitchStyle = 2 only the time bit is set, so the time-specific label
            // is used. With 1 or 3 the generic auto label is used.
            val resId = if (isOnlySupportAutoSwitchStyleTime()) StringRes.power_mode_auto_time else StringRes.power_mode_auto
            return BaseApplication.BASEINSTANCE.getString(resId)
        }

    /**
     * Type 0 returns before the list is searched. Otherwise the first item whose type matches
     * supplies the name. A type missing from the list gets the default mapping, which is empty for
     * types above 3.
     */
    fun getPowerModeStr(powerMode: Int): String {
        if (powerMode == 0) {
            return powerModeAutoStr
        }
        powerModeList.forEachIndexed { index, powerModeListItem ->
            if (powerMode == powerModeList[index].type) {
                return powerModeList[index].getNameStr()
            }
        }
        return getDefaultLowPowerModeStr(powerMode)
    }

    // 只支持自动切换方式（按时间）
    fun isOnlySupportAutoSwitchStyleTime(): Boolean {
        return isSupportAutoSwitchStyleTime() && !isSupportAutoSwitchStylePower()
    }

    /**
     * Ignores types 0 and 1, then requires exactly one remaining item of type 7. For example, [1,
     * 7, 0] leaves [7] and returns true, while [1, 2, 7] returns false.
     */
    fun isOnlySupportNightVisionMode(): Boolean {
        return ArrayList<PowerModeListItem>().apply {
            powerModeList.forEach {
                if (it.type != 0 && it.type != 1) {
                    add(it)
                }
            }
        }.run {
            this.size == 1 && this.first().type == 7
        }
    }

    // 按电量切换
    fun isSupportAutoSwitchStylePower(): Boolean {
        // The infix and binds tighter than >, so this tests (style and 1) > 0. A value of 3 sets
        // both the power bit and the time bit.
        return supportAutoSwitchStyle and 1 > 0
    }

    // 按时间切换
    fun isSupportAutoSwitchStyleTime(): Boolean {
        return supportAutoSwitchStyle and 2 > 0
    }


    /**
     * After displayPowerModeList has appended its auto item, this returns true for type 0 as well.
     */
    fun isSupportPowerMode(powerMode: Int): Boolean {
        powerModeList.forEachIndexed { index, powerModeListItem ->
            if (powerMode == powerModeList[index].type) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        return "DeviceLowPowerCapability(wakeUpSupport=$wakeUpSupport, wakeUpTime=$wakeUpTime, powerModeListSupport=$powerModeListSupport, powerModePlanMaxNum=$powerModePlanMaxNum, protectionSupport=$protectionSupport, supportAutoSwitchStyle=$supportAutoSwitchStyle, workModeSupport=$workModeSupport, powerModeList=$powerModeList, unSupportLanWakeup=$unSupportLanWakeup, aovSleepIntervalRange=$aovSleepIntervalRange, supportAovConfig=$supportAovConfig, supportAovSwitchResolution=$supportAovSwitchResolution, aovRecordTimeList=$aovRecordTimeList, aovDetIntervalList=$aovDetIntervalList)"
    }

}

/**
 * Maps types 0 to 3 to fixed string resources. Any other value returns an empty string without
 * reading a resource.
 */
internal fun getDefaultLowPowerModeStr(powerMode: Int): String {
    val context: Context = BaseApplication.BASEINSTANCE
    val resId = if (powerMode == 0) {
        StringRes.power_mode_auto
    } else if (powerMode == 1) {
        StringRes.power_mode_full
    } else if (powerMode == 2) {
        StringRes.power_mode_pir
    } else if (powerMode == 3) {
        StringRes.power_mode_standby
    } else {
        return ""
    }
    return context.getString(resId)
}
