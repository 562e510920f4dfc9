/*
 * Immutable PoE limits and reboot support, each defaulting to zero or false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class PoeCapabilityBean(
    val poePortCount: Int = 0,
    val poeTotalPowerLimit: Int = 0,
    val poeSinglePowerLimit: Int = 0,
    val poeSupportReboot: Boolean = false
)
