/*
 * Carries one device's status; errorCode is read from the JSON key error_code.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class DeviceStatusBean(
    val deviceId: String,
    @SerializedName("error_code")
    val errorCode: Int = -1,
    val status: Int? = null
)
