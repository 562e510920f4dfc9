/*
 * Holds a hard disk's total and remaining capacity as integers.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class HardDiskCapabilityStatus(
    val totalCapability: Int,
    val leftCapability: Int
)
