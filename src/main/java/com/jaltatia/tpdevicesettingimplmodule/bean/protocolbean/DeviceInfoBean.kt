/*
 * Wraps an optional DevInfo taken from the device_info key; it defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceInfoBean(
    @SerializedName("device_info")
    val deviceInfo: DevInfo? = null
)
