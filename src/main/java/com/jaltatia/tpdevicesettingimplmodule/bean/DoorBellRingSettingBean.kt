/*
 * Holds a doorbell ring's volume, type and ID, defaulting to zero or empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class DoorBellRingSettingBean(
    val ringVolume: Int = 0,
    val ringType: Int = 0,
    val ringID: String = ""
)
