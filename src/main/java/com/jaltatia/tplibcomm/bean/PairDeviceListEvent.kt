/*
 * Event naming a single device by its required deviceId string.
 */
package com.jaltatia.tplibcomm.bean

data class PairDeviceListEvent(
    val deviceId:String
)
