/*
 * Gson response root whose optional "device_info" field holds the solar controller device info.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName

data class SolarControllerDeviceInfoResponse(
    @SerializedName("device_info")
    val deviceInfo: SolarControllerDeviceInfo? = null
)
