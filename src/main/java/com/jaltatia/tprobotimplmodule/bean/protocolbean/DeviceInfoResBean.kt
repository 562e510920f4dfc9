/*
 * Outer layer holding a nullable DeviceInfoBean read from the device_info key.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceInfoResBean(
    @SerializedName("device_info")
    val deviceInfo: DeviceInfoBean? = null
)
