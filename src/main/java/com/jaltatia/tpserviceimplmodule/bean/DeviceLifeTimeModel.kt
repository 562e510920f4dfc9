/*
 * Immutable device record with ID, brand and lifetime flag, each defaulting to empty or false.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class DeviceLifeTimeModel (
    val deviceId: String = "",
    val devBrand: String = "",
    val isLifeTime: Boolean = false
)
