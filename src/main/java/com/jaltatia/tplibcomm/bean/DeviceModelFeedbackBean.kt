/*
 * Holds a device's model, hardware version and firmware version strings, each empty by default.
 */
package com.jaltatia.tplibcomm.bean

data class DeviceModelFeedbackBean (
    val deviceModel: String = "",
    val deviceHwVer: String ="",
    val fwVer:String = ""
)
