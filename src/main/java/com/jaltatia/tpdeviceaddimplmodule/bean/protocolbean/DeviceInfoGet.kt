package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Get request for the device info.
 *
 * @param deviceInfo The device info.
 */
data class DeviceInfoGet(@field:SerializedName("device_info") val deviceInfo: DeviceInfo? = null) : Method("get")
