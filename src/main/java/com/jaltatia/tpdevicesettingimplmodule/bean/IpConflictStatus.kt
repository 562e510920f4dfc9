/*
 * Immutable value holding a conflict flag and an NVR IP, once plain and once for Lan2.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class IpConflictStatus(
    val conflictStatus: Boolean,
    val conflictStatusLan2: Boolean,
    val nvrIp: String,
    val nvrIpLan2: String
)
