package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps BasicInfoRes; basicInfo stays null unless a value is given.
 */
data class DeviceBasicInfo(@field:c_2("device_info") val basicInfo: BasicInfoRes? = null)
