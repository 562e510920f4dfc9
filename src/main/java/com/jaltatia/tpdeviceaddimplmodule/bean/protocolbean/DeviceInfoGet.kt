package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Get request for the device info.
 *
 * @param deviceInfo The device info.
 */
data class DeviceInfoGet(@field:c_2("device_info") val deviceInfo: DeviceInfo? = null) : Method("get")
