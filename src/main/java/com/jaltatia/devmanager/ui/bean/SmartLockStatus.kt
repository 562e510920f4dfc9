/*
 * Wraps a smart lock's status strings, parsed from the JSON keys lock_status, power_level and
 * power_level_li, and turns them into display text. powerStatus derives a SmartlockBatteryStatus
 * from the two power levels on every access. The two state-string methods map that status to
 * localized text through the application instance, and the lock-status and warning methods read
 * the lock code the same way. Every numeric check goes through ConvertUtils.toIntSafe, so the
 * fields stay strings and an empty field marks a missing value.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

import com.jaltatia.tplibcomm.app.BaseApplication

import devmanager.R

import utils.ConvertUtils

class SmartLockStatus(
    @SerializedName("lock_status")
    val lockStatus: String = "",

    @SerializedName("power_level")
    val powerLevel: String = "",

    @SerializedName("power_level_li")
    val powerLevelLi: String = ""
) {
    /**
     * If both levels are empty the result is DEFAULT, and if only powerLevelLi is present it is
     * NORMAL. With only powerLevel, "15" gives LOW and "50" gives NORMAL. With both present, a
     * powerLevelLi of 6 or more defers to powerLevel: under 20 gives LOW_DRY, otherwise NORMAL. A
     * lower powerLevelLi gives LOW when powerLevel is under 20, else LOW_LI, so powerLevelLi "3"
     * with powerLevel "50" yields LOW_LI.
     */
    val powerStatus: SmartlockBatteryStatus
        get() = if (powerLevelLi.isNotEmpty()) {
            if (powerLevel.isNotEmpty()) {
                when {
                    ConvertUtils.toIntSafe(powerLevelLi) >= 6 -> {
                        if (ConvertUtils.toIntSafe(powerLevelLi) <= 2) {
                            if (ConvertUtils.toIntSafe(powerLevel) <= 2) SmartlockBatteryStatus.NO_POWER
                            else SmartlockBatteryStatus.NO_POWER_LI
                        } else {
                            if (ConvertUtils.toIntSafe(powerLevel) < 20) SmartlockBatteryStatus.LOW_DRY
                            else if (ConvertUtils.toIntSafe(powerLevel) <= 2) SmartlockBatteryStatus.NO_POWER_DRY
                            else SmartlockBatteryStatus.NORMAL
                        }
                    }
                    ConvertUtils.toIntSafe(powerLevel) < 20 -> SmartlockBatteryStatus.LOW
                    else -> SmartlockBatteryStatus.LOW_LI
                }
            } else {
                SmartlockBatteryStatus.NORMAL
            }
        } else {
            if (powerLevel.isNotEmpty()) {
                if (ConvertUtils.toIntSafe(powerLevel) < 20) {
                    SmartlockBatteryStatus.LOW
                } else if (ConvertUtils.toIntSafe(powerLevel) <= 2) {
                    SmartlockBatteryStatus.NO_POWER
                } else SmartlockBatteryStatus.NORMAL
            } else SmartlockBatteryStatus.DEFAULT
        }

    //各类低电量状态统一提示低电量
    fun getPowerStateStr(): String = BaseApplication.BASEINSTANCE.run {
        // The when has no else, so it must list every SmartlockBatteryStatus constant; a new
        // constant has to be added here and in getPowerStateDetailStr. NORMAL and DEFAULT map to
        // different strings.
        when (powerStatus) {
            SmartlockBatteryStatus.NO_POWER,
            SmartlockBatteryStatus.LOW,
            SmartlockBatteryStatus.LOW_LI,
            SmartlockBatteryStatus.NO_POWER_LI,
            SmartlockBatteryStatus.NO_POWER_DRY,
            SmartlockBatteryStatus.LOW_DRY -> getString(R.string.smart_lock_battery_state_low)
            SmartlockBatteryStatus.NORMAL -> getString(R.string.smart_lock_battery_normal)
            SmartlockBatteryStatus.DEFAULT -> getString(R.string.smart_lock_battery_state_normal)
        }
    }

    //各类低电量状态统一提示低电量
    fun getPowerStateDetailStr(): String = BaseApplication.BASEINSTANCE.run {
        when (powerStatus) {
            SmartlockBatteryStatus.NO_POWER,
            SmartlockBatteryStatus.LOW,
            SmartlockBatteryStatus.LOW_LI,
            SmartlockBatteryStatus.NO_POWER_LI,
            SmartlockBatteryStatus.NO_POWER_DRY,
            SmartlockBatteryStatus.LOW_DRY -> getString(R.string.smart_lock_battery_detail_low)
            SmartlockBatteryStatus.NORMAL -> getString(R.string.smart_lock_battery_normal)
            SmartlockBatteryStatus.DEFAULT -> getString(R.string.smart_lock_battery_detail_normal)
        }
    }

    /**
     * An empty level shows "-"; otherwise the raw value gets a percent sign, so "85" becomes
     * "85%".
     */
    fun getPowerPercentStr(): String =
        if (powerLevel.isEmpty()) "-" else "$powerLevel%"

    fun getPowerLiPercentStr(): String =
        if (powerLevelLi.isEmpty()) "-" else "$powerLevelLi%"

    fun getLockStatusDesc(): String {
        if (lockStatus.isEmpty()) return BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_default)
        // Codes 0 to 5 and 7 each have their own string; 6 and any other value fall back to the
        // default text, the same text used for an empty status.
        return when (ConvertUtils.toIntSafe(lockStatus)) {
            0 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_0)
            1 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_1)
            2 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_2)
            3 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_3)
            4 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_4)
            5 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_5)
            7 -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_code_7)
            else -> BaseApplication.BASEINSTANCE.getString(R.string.smart_lock_status_default)
        }
    }

    fun isWarning(): Boolean {
        if (lockStatus.isEmpty()) return false
        // Only codes 1, 3, 4 and 7 count as warnings, and an empty status never does.
        return when (ConvertUtils.toIntSafe(lockStatus)) {
            1, 3, 4, 7 -> true
            else -> false
        }
    }

    override fun toString(): String {
        return "SmartLockStatus(lockStatus='$lockStatus', powerLevel='$powerLevel', powerPercentStr='${getPowerPercentStr()}', powerLevelLi='$powerLevelLi', powerLiPercentStr='${getPowerLiPercentStr()}')"
    }

}
