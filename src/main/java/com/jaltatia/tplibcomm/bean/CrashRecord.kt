/*
 * Mutable crash-tracking state whose fields default to zero or false and update in place.
 */
package com.jaltatia.tplibcomm.bean

data class CrashRecord(
    var lastLaunchTimestamp: Long = 0,
    var lastSuccessTimestamp: Long = 0,
    var consecutiveCrashCount: Int = 0,
    var recoveryFlag: Boolean = false
)
