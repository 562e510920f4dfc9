/*
 * Describes an app release; size, upgrade level and version code stay private strings and are read
 * as Ints through the getters.
 */
package com.jaltatia.tplibcomm.bean

data class IPCAppVersionInfo(
    val versionLog: String?,
    private val size: String?,
    private val upgradeLevel: String?,
    val appUrl: String?,
    val versionName: String?,
    private val versionCode: String?,
    val platform: String?,
    val md5: String?,
    val needNotify: Int = 0
) {
    fun getAppSize(): Int {
        // Null or non-numeric text, such as "1.2", gives 0.
        return size?.toIntOrNull() ?: 0
    }

    fun getAppUpgradeLevel(): Int {
        return upgradeLevel?.toIntOrNull() ?: 0
    }

    fun getAppVersionCode(): Int {
        return versionCode?.toIntOrNull() ?: 0
    }
}
