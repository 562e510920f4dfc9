/*
 * Wraps an optional BasicInfo taken from the device_info key; it defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceBasicInfo(
    @SerializedName("device_info")
    val basicInfo: BasicInfo? = null
)
