/*
 * Holds the validity flag of battery data as a string.
 */
package com.jaltatia.tplibcomm.bean

/**
 * description: 获取电池数据合法性返回数据类
 */
data class BatteryInfoVaildResponseBean(
    val valid: String,
) {
    fun isBatteryInfoVaild(): Boolean {
        // Only the exact string "1" counts as valid; any other value gives false.
        return valid == "1"
    }
}
