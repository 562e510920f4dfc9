/*
 * Holds a door lock's status code and two battery levels as Gson-mapped nullable strings, and
 * turns them into display text. The status code is parsed with toIntSafe and mapped to localized
 * strings fetched through BaseApplication.getInstance() on every read of lockStatusDesc. isWarning
 * is true only for codes 1, 3, 4 and 7. The percent-formatted battery strings are private and
 * appear only in toString output.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.app.BaseApplication
import res.R

/**
 * 门锁设备的状态信息
 */
data class SmartLockStatus(
    @SerializedName("lock_status")
    val lockStatus: String? = null,
    @SerializedName("power_level")
    val powerLevel: String?= null,
    @SerializedName("power_level_li")
    val powerLevelLi: String? = null)
{
    /**
     * A null or empty level becomes "-", and "80" becomes "80%". The value is not checked for
     * being numeric.
     */
    private val powerPercentStr: String
        get() = if (powerLevel.isNullOrEmpty()) {
            "-"
        } else "${powerLevel}%"

    private val powerLiPercentStr: String
        get() = if (powerLevelLi.isNullOrEmpty()) {
            "-"
        } else "${powerLevelLi}%"

    /**
     * 根据门锁状态转换出具体状态描述
     */
    val lockStatusDesc: String
        get() = if (lockStatus.isNullOrEmpty()) {
            BaseApplication.getInstance().getString(R.string.base_face_status_default)
        } else when (lockStatus.toIntSafe()) {
            0 -> BaseApplication.getInstance().getString(R.string.base_face_status_closed)
            1 -> BaseApplication.getInstance().getString(R.string.base_face_status_jammed)
            2 -> BaseApplication.getInstance().getString(R.string.base_face_status_opening)
            3 -> BaseApplication.getInstance().getString(R.string.base_face_status_power_low)
            4 -> BaseApplication.getInstance().getString(R.string.base_face_status_alarm)
            5 -> BaseApplication.getInstance().getString(R.string.base_face_status_broken)
            // Code 6 is not listed, so it falls to the default text like any other unlisted code.
            7 -> BaseApplication.getInstance().getString(R.string.base_face_status_abnormal)
            else -> BaseApplication.getInstance().getString(R.string.base_face_status_default)
        }

    /**
     * 是否为警告状态
     */
    val isWarning: Boolean
        get() = !lockStatus.isNullOrEmpty() && lockStatus.toIntSafe().let { it == 1 || it == 3 || it == 4 || it == 7 }

    override fun toString(): String {
        // Overriding replaces the generated data class toString, so the derived percent strings
        // also appear in the output.
        return "SmartLockStatus(lockStatus='$lockStatus', powerLevel='$powerLevel', powerPercentStr='$powerPercentStr', powerLevelLi='$powerLevelLi', powerLiPercentStr='$powerLiPercentStr')"
    }
}
