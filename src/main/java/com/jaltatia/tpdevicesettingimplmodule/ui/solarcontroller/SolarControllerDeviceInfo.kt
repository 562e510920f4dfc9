/*
 * Gson model holding the optional solar controller status read from "sc_device_status".
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName

data class SolarControllerDeviceInfo(
    @SerializedName("sc_device_status")
    val deviceStatus: SolarControllerDeviceStatus? = null
)
