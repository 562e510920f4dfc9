package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The bean of channel device version info.
 *
 * @param id The id of the channel device.
 * @param model The model of the device.
 * @param hardwareVersion The hardware version of the device.
 * @param firmwareVersion The firmware version of the device.
 */
data class ChnDevVersionInfoBean(
    val id: Int = -1,
    val model: String = "",
    @field:SerializedName("hardware_version")
    val hardwareVersion: String = "",
    @field:SerializedName("firmware_version")
    val firmwareVersion: String = ""
)
