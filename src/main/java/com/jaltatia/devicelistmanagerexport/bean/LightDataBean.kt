package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * @param lightMode The light mode of the device.
 */
data class LightDataBean(
    @SerializedName("light_mode")
    val lightMode: String
)
