package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * @param lightMode The light mode of the device.
 */
data class LightDataBean(
    @c_2("light_mode")
    val lightMode: String
)
