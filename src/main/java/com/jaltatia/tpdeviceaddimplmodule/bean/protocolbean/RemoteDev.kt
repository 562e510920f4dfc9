/*
 * Holds a remote device's credentials and identity; Gson maps keys like device_id onto camelCase
 * properties.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Only cameraType and repeaterDeviceId default to null; the rest default to empty strings.
 */
data class RemoteDev(
    val qrcode:String = "",
    val type:String = "",
    val username:String = "",
    val password:String = "",

    @SerializedName("device_id")
    val deviceID:String = "",

    @SerializedName("device_name")
    val deviceName:String = "",
    val mac:String = "",
    val manufacturers:String = "",
    @SerializedName("camera_type")
    val cameraType:String? = null,
    @SerializedName("repeater_device_id")
    val repeaterDeviceId:String? = null,
)
