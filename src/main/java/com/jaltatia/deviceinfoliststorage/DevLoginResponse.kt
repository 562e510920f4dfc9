/*
 * Holds a login reply's error code, time counters and numeric device ID.
 */
package com.jaltatia.deviceinfoliststorage

data class DevLoginResponse(
    val error:Int,
    val maxTime:Int,
    val remainTime:Int,
    val deviceID: Long
)
